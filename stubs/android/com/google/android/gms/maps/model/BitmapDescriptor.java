// Stand-in for Google Maps' BitmapDescriptor: holds a bitmap, a drawable resource id or a marker hue.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    final Object image;

    BitmapDescriptor(Object image) {
        this.image = image;
    }
}
