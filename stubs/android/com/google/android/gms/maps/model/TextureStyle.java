// Stand-in for Google Maps' TextureStyle: a stamp image repeated along a line.
package com.google.android.gms.maps.model;

public class TextureStyle extends StampStyle {
    private TextureStyle(BitmapDescriptor image) {
        super(image);
    }

    public static Builder newBuilder(BitmapDescriptor image) {
        return new Builder(image);
    }

    public static final class Builder {
        private final BitmapDescriptor image;

        private Builder(BitmapDescriptor image) {
            this.image = image;
        }

        public TextureStyle build() {
            return new TextureStyle(image);
        }
    }
}
