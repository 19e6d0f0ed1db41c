// Stand-in for Google Maps' GroundOverlay: an in-memory overlay of the stand-in GoogleMap.
package com.google.android.gms.maps.model;

import java.util.List;

public final class GroundOverlay {
    final GroundOverlayOptions options;
    private final List<Object> map;

    public GroundOverlay(GroundOverlayOptions options, List<Object> map) {
        this.options = options;
        this.map = map;
    }

    public void remove() {
        map.remove(this);
    }
}
