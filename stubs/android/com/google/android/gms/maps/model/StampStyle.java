// Stand-in for Google Maps' StampStyle: an image stamped along a line.
package com.google.android.gms.maps.model;

public abstract class StampStyle {
    final BitmapDescriptor image;

    StampStyle(BitmapDescriptor image) {
        this.image = image;
    }
}
