// Stand-in for Google Maps' Circle: an in-memory circle of the stand-in GoogleMap.
package com.google.android.gms.maps.model;

import java.util.function.Consumer;

public final class Circle {
    final CircleOptions options;
    private final Consumer<Object> removed;

    public Circle(CircleOptions options, Consumer<Object> removed) {
        this.options = options;
        this.removed = removed;
    }

    public double getRadius() {
        return options.radius;
    }

    public void remove() {
        removed.accept(this);
    }
}
