// Stand-in for Google Maps' Marker: an in-memory marker of the stand-in GoogleMap.
package com.google.android.gms.maps.model;

public final class Marker {
    final LatLng position;
    final String title;
    final String snippet;
    BitmapDescriptor icon;
    Object tag;
    boolean infoWindowShown;

    public Marker(MarkerOptions options) {
        position = options.position;
        title = options.title;
        snippet = options.snippet;
        icon = options.icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setIcon(BitmapDescriptor iconDescriptor) {
        icon = iconDescriptor;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }
}
