package app.material;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.internal.ThemeEnforcement;

import androidx.appcompat.widget.AppCompatRadioButton;

public class MaterialRadioButton extends AppCompatRadioButton {

    // Enabled/checked state combinations, matched by index to the tint colors.
    public static final int[][] o =
            new int[][] {
                    new int[] {android.R.attr.state_enabled, android.R.attr.state_checked},
                    new int[] {android.R.attr.state_enabled, -android.R.attr.state_checked},
                    new int[] {-android.R.attr.state_enabled, android.R.attr.state_checked},
                    new int[] {-android.R.attr.state_enabled, -android.R.attr.state_checked}
            };

    public static final int n = com.google.android.material.R.style.Widget_MaterialComponents_CompoundButton_RadioButton;

    public ColorStateList l;
    public boolean m;

    public MaterialRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, androidx.appcompat.R.attr.radioButtonStyle);
    }

    public MaterialRadioButton(
            Context baseContext, AttributeSet attrs, int defStyleAttr) {
        super(
                com.google.android.material.theme.overlay.MaterialThemeOverlay.wrap(baseContext, attrs, defStyleAttr, n), attrs, defStyleAttr);

        Context context = getContext();
        TypedArray attributes =
                ThemeEnforcement.obtainStyledAttributes(
                        context,
                        attrs,
                        com.google.android.material.R.styleable.MaterialRadioButton,
                        defStyleAttr,
                        n);

        // The tint is applied only when the attribute is present; otherwise whatever the style
        // supplies stays in place.
        if (attributes.hasValue(
                com.google.android.material.R.styleable.MaterialRadioButton_buttonTint)) {
            CompoundButtonCompat.setButtonTintList(
                    this,
                    com.google.android.material.resources.MaterialResources.getColorStateList(
                            context,
                            attributes,
                            com.google.android.material.R.styleable.MaterialRadioButton_buttonTint));
        }

        // Defaults to false when the attribute is absent.
        m =
                attributes.getBoolean(
                        com.google.android.material.R.styleable.MaterialRadioButton_useMaterialThemeColors, false);

        attributes.recycle();
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        // Built once per instance and cached in l. Colors resolved from the theme at the first
        // call are reused afterwards.
        if (l == null) {
            int colorControlActivated = com.google.android.material.color.MaterialColors.getColor(this, androidx.appcompat.R.attr.colorControlActivated);
            int colorOnSurface = com.google.android.material.color.MaterialColors.getColor(this, com.google.android.material.R.attr.colorOnSurface);
            int colorSurface = com.google.android.material.color.MaterialColors.getColor(this, com.google.android.material.R.attr.colorSurface);

            // Sized from o so that each color index lines up with the state row of the same index.
            int[] colors = new int[o.length];
            // Row 0 (enabled, checked) uses the activated color at factor 1. Row 1 uses on-surface
            // at 0.54. Both disabled rows use 0.38, so checked state does not change their tint.
            colors[0] = com.google.android.material.color.MaterialColors.layer(colorSurface, colorControlActivated, 1f);
            colors[1] = com.google.android.material.color.MaterialColors.layer(colorSurface, colorOnSurface, 0.54f);
            colors[2] = com.google.android.material.color.MaterialColors.layer(colorSurface, colorOnSurface, 0.38f);
            colors[3] = com.google.android.material.color.MaterialColors.layer(colorSurface, colorOnSurface, 0.38f);

            l = new ColorStateList(o, colors);
        }
        return l;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Applied at attach time and skipped when getButtonTintList already returns a value for this view.
        if (m
                && CompoundButtonCompat.getButtonTintList(this) == null) {
            setUseMaterialThemeColors(true);
        }
    }

    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.m = useMaterialThemeColors;
        if (useMaterialThemeColors) {
            CompoundButtonCompat.setButtonTintList(this, getMaterialThemeColorsTintList());
        } else {
            // The cached list in l is kept, so re-enabling reuses it without rebuilding.
            CompoundButtonCompat.setButtonTintList(this, null);
        }
    }
}
