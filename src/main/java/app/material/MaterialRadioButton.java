/*
 * Radio button that can tint its button from the current theme. The constructor wraps the context
 * in the material theme overlay and reads this widget's styled attributes: an explicit buttonTint
 * is applied at once, and useMaterialThemeColors is only stored. onAttachedToWindow applies the
 * theme-derived tint when that flag is set and the view has no tint yet. setUseMaterialThemeColors
 * switches between the cached four-state list and no tint.
 */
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
    public static final int[][] ENABLED_CHECKED_STATES =
            new int[][] {
                    new int[] {android.R.attr.state_enabled, android.R.attr.state_checked},
                    new int[] {android.R.attr.state_enabled, -android.R.attr.state_checked},
                    new int[] {-android.R.attr.state_enabled, android.R.attr.state_checked},
                    new int[] {-android.R.attr.state_enabled, -android.R.attr.state_checked}
            };

    /**
     * This default style is used both when wrapping the context and as the fallback when reading
     * attributes, so both steps resolve against the same style.
     */
    public static final int DEF_STYLE_RES = com.google.android.material.R.style.Widget_MaterialComponents_CompoundButton_RadioButton;

    public ColorStateList materialThemeColorsTintList;
    public boolean useMaterialThemeColors;

    public MaterialRadioButton(Context context, AttributeSet attrs) {
        // The two-argument constructor supplies radioButtonStyle as the default style attribute.
        this(context, attrs, androidx.appcompat.R.attr.radioButtonStyle);
    }

    public MaterialRadioButton(
            Context baseContext, AttributeSet attrs, int defStyleAttr) {
        super(
                com.google.android.material.theme.overlay.MaterialThemeOverlay.wrap(baseContext, attrs, defStyleAttr, DEF_STYLE_RES), attrs, defStyleAttr);

        // Reads the context back after super, so attributes resolve against the overlaid theme
        // instead of the caller's base context.
        Context context = getContext();
        TypedArray attributes =
                ThemeEnforcement.obtainStyledAttributes(
                        context,
                        attrs,
                        com.google.android.material.R.styleable.MaterialRadioButton,
                        defStyleAttr,
                        DEF_STYLE_RES);

        // Only an explicitly set buttonTint is applied here. Without it the tint stays unset,
        // which lets onAttachedToWindow decide later.
        if (attributes.hasValue(
                com.google.android.material.R.styleable.MaterialRadioButton_buttonTint)) {
            CompoundButtonCompat.setButtonTintList(
                    this,
                    com.google.android.material.resources.MaterialResources.getColorStateList(
                            context,
                            attributes,
                            com.google.android.material.R.styleable.MaterialRadioButton_buttonTint));
        }

        // Defaults to false, so theme colors apply only when the attribute or
        // setUseMaterialThemeColors turns them on.
        useMaterialThemeColors =
                attributes.getBoolean(
                        com.google.android.material.R.styleable.MaterialRadioButton_useMaterialThemeColors, false);

        // The TypedArray is recycled only after every read. Reading from it afterwards is not
        // allowed.
        attributes.recycle();
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        // Built once per instance and cached in materialThemeColorsTintList. Colors resolved from the theme at the first
        // call are reused afterwards.
        if (materialThemeColorsTintList == null) {
            int colorControlActivated = com.google.android.material.color.MaterialColors.getColor(this, androidx.appcompat.R.attr.colorControlActivated);
            int colorOnSurface = com.google.android.material.color.MaterialColors.getColor(this, com.google.android.material.R.attr.colorOnSurface);
            int colorSurface = com.google.android.material.color.MaterialColors.getColor(this, com.google.android.material.R.attr.colorSurface);

            // Sized from ENABLED_CHECKED_STATES so that each color index lines up with the state row of the same index.
            int[] colors = new int[ENABLED_CHECKED_STATES.length];
            // MaterialColors.layer draws the second color over the first at the given alpha.
            // Enabled and checked uses the activated color at full strength. Enabled and unchecked
            // uses onSurface at 54 percent over surface. Both disabled rows use 38 percent.
            colors[0] = com.google.android.material.color.MaterialColors.layer(colorSurface, colorControlActivated, 1f);
            colors[1] = com.google.android.material.color.MaterialColors.layer(colorSurface, colorOnSurface, 0.54f);
            colors[2] = com.google.android.material.color.MaterialColors.layer(colorSurface, colorOnSurface, 0.38f);
            colors[3] = com.google.android.material.color.MaterialColors.layer(colorSurface, colorOnSurface, 0.38f);

            materialThemeColorsTintList = new ColorStateList(ENABLED_CHECKED_STATES, colors);
        }
        return materialThemeColorsTintList;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Applied at attach time and skipped when getButtonTintList already returns a value for this view.
        if (useMaterialThemeColors
                && CompoundButtonCompat.getButtonTintList(this) == null) {
            setUseMaterialThemeColors(true);
        }
    }

    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        // The flag is stored before the tint changes, so a later onAttachedToWindow sees the
        // current choice.
        this.useMaterialThemeColors = useMaterialThemeColors;
        if (useMaterialThemeColors) {
            CompoundButtonCompat.setButtonTintList(this, getMaterialThemeColorsTintList());
        } else {
            // The cached list in materialThemeColorsTintList is kept, so re-enabling reuses it without rebuilding.
            CompoundButtonCompat.setButtonTintList(this, null);
        }
    }
}
