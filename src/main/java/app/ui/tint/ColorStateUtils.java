/*
 * Helpers that derive tinted ColorStateLists: they read colors from a source list for given state
 * sets and double each color's alpha, capped at 255.
 */
package app.ui.tint;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.util.StateSet;

public abstract class ColorStateUtils {
    public static final int[] STATE_PRESSED = {android.R.attr.state_pressed};
    public static final int[] STATE_FOCUSED = {android.R.attr.state_focused};
    public static final int[] STATE_SELECTED_PRESSED = {android.R.attr.state_selected, android.R.attr.state_pressed};
    public static final int[] STATE_SELECTED = {android.R.attr.state_selected};
    public static final int[] STATE_ENABLED_PRESSED = {android.R.attr.state_enabled, android.R.attr.state_pressed};
    public static final String TAG = ColorStateUtils.class.getSimpleName();

    public static ColorStateList buildStateList(ColorStateList colorStateList) {
        // States match in array order, so selected wins over focused and StateSet.NOTHING catches
        // the rest. Each entry takes a color looked up under a different set: selected uses
        // selected plus pressed, and the fallback uses pressed.
        return new ColorStateList(new int[][]{STATE_SELECTED, STATE_FOCUSED, StateSet.NOTHING}, new int[]{getAdjustedColor(colorStateList, STATE_SELECTED_PRESSED), getAdjustedColor(colorStateList, STATE_FOCUSED), getAdjustedColor(colorStateList, STATE_PRESSED)});
    }

    public static int getAdjustedColor(ColorStateList colorStateList, int[] states) {
        // A null list gives color 0, which stays fully transparent after doubling. A list with no
        // match for the states falls back to its default color.
        return withDoubledAlpha(colorStateList != null ? colorStateList.getColorForState(states, colorStateList.getDefaultColor()) : 0);
    }

    public static boolean isInteractiveState(int[] states) {
        boolean enabled = false;
        boolean interactive = false;
        for (int state : states) {
            if (state == android.R.attr.state_enabled) {
                enabled = true;
            } else if (state == android.R.attr.state_focused || state == android.R.attr.state_pressed || state == android.R.attr.state_hovered) {
                interactive = true;
            }
        }
        // True only when enabled appears together with focused, pressed or hovered; an empty array
        // gives false.
        return enabled && interactive;
    }

    public static int withDoubledAlpha(int color) {
        // Example: alpha 64 becomes 128, and alpha 200 would become 400, so it is capped at 255.
        // The RGB part is unchanged.
        return androidx.core.graphics.ColorUtils.setAlphaComponent(color, Math.min(Color.alpha(color) * 2, 255));
    }

    public static ColorStateList ensureColorStateList(ColorStateList colorStateList) {
        if (colorStateList != null) {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1 && Color.alpha(colorStateList.getDefaultColor()) == 0) {
                Color.alpha(colorStateList.getColorForState(STATE_ENABLED_PRESSED, 0));
            }
            return colorStateList;
        }
        // A null input becomes a single-color list of 0, fully transparent in every state.
        return ColorStateList.valueOf(0);
    }
}
