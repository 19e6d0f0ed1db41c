// Stand-in for Google Maps' Polyline: an in-memory line of the stand-in GoogleMap.
package com.google.android.gms.maps.model;

public final class Polyline {
    final PolylineOptions options;

    public Polyline(PolylineOptions options) {
        this.options = options;
    }
}
