// Stand-in for Google Maps' Circle: an in-memory circle of the stand-in GoogleMap.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Circle {
    final CircleOptions options;
    private final List<Object> map;

    public Circle(CircleOptions options, List<Object> map) {
        this.options = options;
        this.map = map;
    }

    public void remove() {
        map.remove(this);
    }
}
