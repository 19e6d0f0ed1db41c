// Stand-in for Google Maps' Marker: an in-memory marker of the stand-in GoogleMap, which it tells of each change.
package com.google.android.gms.maps.model;

import java.util.function.Consumer;

public final class Marker {
    final LatLng position;
    final String title;
    final String snippet;
    final Consumer<Marker> changed;
    BitmapDescriptor icon;
    Object tag;
    boolean infoWindowShown;

    public Marker(MarkerOptions options, Consumer<Marker> changed) {
        position = options.position;
        title = options.title;
        snippet = options.snippet;
        icon = options.icon;
        this.changed = changed;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    /** The stand-in's own: the hue of a default marker icon, or null for another icon. */
    public Float getHue() {
        return icon != null && icon.image instanceof Float hue ? hue : null;
    }

    public void setIcon(BitmapDescriptor iconDescriptor) {
        icon = iconDescriptor;
        changed.accept(this);
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
        changed.accept(this);
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}
