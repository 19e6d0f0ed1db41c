package g6;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import b1.c_2;

import c6.q_2;

import l5.b_2;
import l5.k_2;
import l5.l_2;

import o.t_2;

public class a_2 extends t_2 {

    // Enabled/checked state combinations, matched by index to the tint colors.
    public static final int[][] o =
            new int[][] {
                    new int[] {android.R.attr.state_enabled, android.R.attr.state_checked},
                    new int[] {android.R.attr.state_enabled, -android.R.attr.state_checked},
                    new int[] {-android.R.attr.state_enabled, android.R.attr.state_checked},
                    new int[] {-android.R.attr.state_enabled, -android.R.attr.state_checked}
            };

    public static final int n = k_2.Widget_MaterialComponents_CompoundButton_RadioButton;

    public ColorStateList l;
    public boolean m;

    public a_2(Context context, AttributeSet attrs) {
        this(context, attrs, h.a_2.radioButtonStyle);
    }

    public a_2(
            Context baseContext, AttributeSet attrs, int defStyleAttr) {
        super(
                q6.a_2.d(baseContext, attrs, defStyleAttr, n), attrs, defStyleAttr);

        Context context = getContext();
        TypedArray attributes =
                q_2.i(
                        context,
                        attrs,
                        l_2.MaterialRadioButton,
                        defStyleAttr,
                        n);

        // The tint is applied only when the attribute is present; otherwise whatever the style
        // supplies stays in place.
        if (attributes.hasValue(
                l_2.MaterialRadioButton_buttonTint)) {
            c_2.d(
                    this,
                    h6.c_2.a(
                            context,
                            attributes,
                            l_2.MaterialRadioButton_buttonTint));
        }

        // Defaults to false when the attribute is absent.
        m =
                attributes.getBoolean(
                        l_2.MaterialRadioButton_useMaterialThemeColors, false);

        attributes.recycle();
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        // Built once per instance and cached in l. Colors resolved from the theme at the first
        // call are reused afterwards.
        if (l == null) {
            int colorControlActivated = w5.a_2.d(this, h.a_2.colorControlActivated);
            int colorOnSurface = w5.a_2.d(this, b_2.colorOnSurface);
            int colorSurface = w5.a_2.d(this, b_2.colorSurface);

            // Sized from o so that each color index lines up with the state row of the same index.
            int[] colors = new int[o.length];
            // Row 0 (enabled, checked) uses the activated color at factor 1. Row 1 uses on-surface
            // at 0.54. Both disabled rows use 0.38, so checked state does not change their tint.
            colors[0] = w5.a_2.j(colorSurface, colorControlActivated, 1f);
            colors[1] = w5.a_2.j(colorSurface, colorOnSurface, 0.54f);
            colors[2] = w5.a_2.j(colorSurface, colorOnSurface, 0.38f);
            colors[3] = w5.a_2.j(colorSurface, colorOnSurface, 0.38f);

            l = new ColorStateList(o, colors);
        }
        return l;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Applied at attach time and skipped when c_2.b already returns a value for this view.
        if (m
                && c_2.b(this) == null) {
            setUseMaterialThemeColors(true);
        }
    }

    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.m = useMaterialThemeColors;
        if (useMaterialThemeColors) {
            c_2.d(this, getMaterialThemeColorsTintList());
        } else {
            // The cached list in l is kept, so re-enabling reuses it without rebuilding.
            c_2.d(this, null);
        }
    }
}
