// Stand-in for Google Maps' GroundOverlay: an in-memory overlay of the stand-in GoogleMap.
package com.google.android.gms.maps.model;

import java.util.function.Consumer;

public final class GroundOverlay {
    final GroundOverlayOptions options;
    private final Consumer<Object> removed;

    public GroundOverlay(GroundOverlayOptions options, Consumer<Object> removed) {
        this.options = options;
        this.removed = removed;
    }

    /** The stand-in's own: the overlay's image, a bitmap or a drawable resource id. */
    public Object getImage() {
        return options.image.image;
    }

    public void remove() {
        removed.accept(this);
    }
}
