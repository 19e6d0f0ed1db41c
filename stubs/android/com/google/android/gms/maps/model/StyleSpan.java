// Stand-in for Google Maps' StyleSpan: a polyline segment's stroke style.
package com.google.android.gms.maps.model;

public final class StyleSpan {
    final StrokeStyle style;

    public StyleSpan(StrokeStyle style) {
        this.style = style;
    }
}
