// Stand-in for Google Maps' StrokeStyle: a colour with an optional stamp.
package com.google.android.gms.maps.model;

public final class StrokeStyle {
    final int color;
    final StampStyle stamp;

    private StrokeStyle(int color, StampStyle stamp) {
        this.color = color;
        this.stamp = stamp;
    }

    public static Builder colorBuilder(int color) {
        return new Builder(color);
    }

    public static final class Builder {
        private final int color;
        private StampStyle stamp;

        private Builder(int color) {
            this.color = color;
        }

        public Builder stamp(StampStyle stamp) {
            this.stamp = stamp;
            return this;
        }

        public StrokeStyle build() {
            return new StrokeStyle(color, stamp);
        }
    }
}
