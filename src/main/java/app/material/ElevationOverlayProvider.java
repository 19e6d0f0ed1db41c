package app.material;

import android.content.Context;
import android.graphics.Color;

/**
 * Provides support to surfaces presenting an overlay color proportional to its elevation.
 */
public class ElevationOverlayProvider {

    /**
     * Evaluates to 5 (Math.round(5.1)); its only use here is as the second argument when preparing
     * the accent color.
     */
    public static final int MAX_OVERLAY_ELEVATION_DIFF = (int) Math.round(5.1);

    public final int elevationOverlayColor;
    public final int elevationOverlayAccentColor;
    public final int surfaceColor;
    public final float displayDensity;
    public final boolean elevationOverlayEnabled;

    public ElevationOverlayProvider(Context context) {
        this(
                com.google.android.material.resources.MaterialAttributes.resolveBoolean(context, com.google.android.material.R.attr.elevationOverlayEnabled, false),
                com.google.android.material.color.MaterialColors.getColor(context, com.google.android.material.R.attr.elevationOverlayColor, Color.TRANSPARENT),
                com.google.android.material.color.MaterialColors.getColor(context, com.google.android.material.R.attr.elevationOverlayAccentColor, Color.TRANSPARENT),
                com.google.android.material.color.MaterialColors.getColor(context, com.google.android.material.R.attr.colorSurface, Color.TRANSPARENT),
                context.getResources().getDisplayMetrics().density);
    }

    public ElevationOverlayProvider(
            boolean elevationOverlayEnabled,
            int elevationOverlayColor,
            int elevationOverlayAccentColor,
            int surfaceColor,
            float displayDensity) {
        this.elevationOverlayEnabled = elevationOverlayEnabled;
        this.elevationOverlayColor = elevationOverlayColor;
        this.elevationOverlayAccentColor = elevationOverlayAccentColor;
        this.surfaceColor = surfaceColor;
        this.displayDensity = displayDensity;
    }

    /**
     * Returns whether the given color, with its alpha component ignored, is the surface color.
     */
    public final boolean isSurfaceColor(int color) {
        return androidx.core.graphics.ColorUtils.setAlphaComponent(color, 255) == surfaceColor;
    }

    /**
     * Composites the given color, overlay color, and elevation to determine the resulting overlay
     * color.
     *
     * <p>The given color will be composited over an overlay color with an alpha corresponding to the
     * given overlay opacity. The elevation is only taken into account if the given color is also the
     * surface color.
     *
     * @param color   The base color to composite
     * @return The composited color
     */
    public int compositeOverlayIfEnabled(int color, float elevation) {
        // Only the surface color gets an overlay; every other color is returned unchanged, even
        // when enabled.
        if (elevationOverlayEnabled && isSurfaceColor(color)) {
            return compositeOverlay(color, elevation);
        }
        return color;
    }

    public boolean isEnabled() {
        return elevationOverlayEnabled;
    }

    /**
     * Composites the given color, overlay color, and elevation to determine the resulting overlay
     * color.
     *
     * <p>The given color will be composited over an overlay color with an alpha corresponding to the
     * given elevation, keeping the alpha of the given color.
     *
     * @param color   The base color to composite
     * @param elevation The elevation of the surface being drawn
     * @return The composited color
     */
    public int compositeOverlay(int color, float elevation) {
        float overlayAlphaFraction = calculateOverlayAlpha(elevation);
        // Saved so the last step can pass it back in and the result keeps the input's alpha.
        int backgroundAlpha = Color.alpha(color);

        int compositedColor =
                com.google.android.material.color.MaterialColors.layer(
                        androidx.core.graphics.ColorUtils.setAlphaComponent(color, 255),
                        elevationOverlayColor,
                        overlayAlphaFraction);
        // Skipped when no accent color is configured or the elevation yields no overlay.
        if (elevationOverlayAccentColor != Color.TRANSPARENT && overlayAlphaFraction > 0f) {
            int accentColor = androidx.core.graphics.ColorUtils.setAlphaComponent(
                    elevationOverlayAccentColor, MAX_OVERLAY_ELEVATION_DIFF);
            compositedColor = com.google.android.material.color.MaterialColors.layer(compositedColor, accentColor);
        }

        return androidx.core.graphics.ColorUtils.setAlphaComponent(compositedColor, backgroundAlpha);
    }

    /**
     * Calculates the alpha value (as a float fraction) corresponding to an elevation.
     *
     * <p>An overlay is only needed if the given elevation and the display density are positive.
     *
     * @return The calculated alpha value (as a float fractional amount) for the overlay
     */
    public float calculateOverlayAlpha(float elevation) {
        // No overlay for zero or negative values; the density check also keeps the division below
        // from dividing by zero.
        if (displayDensity <= 0 || elevation <= 0) {
            return 0f;
        }

        float elevationDp = elevation / displayDensity;
        // First calculate the amount of overlay alpha required, in percent,
        // using the formula 4.5 * ln(elevationDp + 1) + 2
        float alphaRequired = (float) Math.log1p(elevationDp) * 4.5F + 2.0F;
        alphaRequired = alphaRequired / 100f;
        // The formula reaches 100% only near 2.9e9 dp, so the cap matters only for extreme inputs.
        return Math.min(alphaRequired, 1.0F);
    }

    /**
     * Returns the surface color composited by the elevation overlay color using {@link
     * #compositeOverlayIfEnabled(int, float)}.
     */
    public int compositeSurfaceOverlay(float elevation) {
        return compositeOverlayIfEnabled(surfaceColor, elevation);
    }
}
