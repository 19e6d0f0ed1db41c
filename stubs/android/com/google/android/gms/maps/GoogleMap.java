// Stand-in for Google Maps' GoogleMap: keeps the shapes and the camera in memory. Its view shows what it holds as text:
// a row per marker (a tap on it is a marker tap), the open info window (a tap on it is an info-window tap), the radius
// of each circle, a row of the ground overlays' images (each image once), the my-location button and the zoom
// controls; a tap elsewhere on the view is a map tap at the camera's centre.
package com.google.android.gms.maps;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    final List<Object> shapes = new ArrayList<>();
    final UiSettings uiSettings = new UiSettings(this);
    CameraPosition camera = CameraPosition.fromLatLngZoom(new LatLng(0, 0), 2);
    LinearLayout view;
    boolean myLocationEnabled;
    OnCameraIdleListener onCameraIdleListener;
    OnMapClickListener onMapClickListener;
    OnMarkerClickListener onMarkerClickListener;
    OnInfoWindowClickListener onInfoWindowClickListener;
    OnMyLocationButtonClickListener onMyLocationButtonClickListener;

    GoogleMap() {}

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, this::changed);
        shapes.add(marker);
        show();
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options, this::remove);
        shapes.add(circle);
        show();
        return circle;
    }

    public GroundOverlay addGroundOverlay(GroundOverlayOptions options) {
        GroundOverlay overlay = new GroundOverlay(options, this::remove);
        shapes.add(overlay);
        show();
        return overlay;
    }

    /**
     * A polyline is kept in shapes but never listed on the view, unlike Google Maps, which draws
     * it.
     */
    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        shapes.add(polyline);
        return polyline;
    }

    public void clear() {
        shapes.clear();
        show();
    }

    void remove(Object shape) {
        shapes.remove(shape);
        show();
    }

    /** One info window at a time: a marker that opens its own closes the others. */
    void changed(Marker marker) {
        if (marker.isInfoWindowShown()) for (Object shape : shapes) if (shape != marker && shape instanceof Marker m) m.hideInfoWindow();
        show();
    }

    /** Rewrites the view from the shapes; marker rows take the colour of the marker's hue. */
    void show() {
        if (view == null) return;
        view.removeAllViews();
        LinearLayout images = new LinearLayout(view.getContext());
        for (Object shape : shapes) {
            if (shape instanceof Marker m) {
                TextView row = row(m.getTitle(), "marker", v -> {
                    if (onMarkerClickListener == null || !onMarkerClickListener.onMarkerClick(m)) {
                        m.showInfoWindow();
                        moveCamera(CameraUpdateFactory.newLatLng(m.getPosition()));
                    }
                });
                if (m.getHue() != null) row.setTextColor(Color.HSVToColor(new float[]{m.getHue(), 1, 0.7f}));
                if (m.isInfoWindowShown()) row(m.getSnippet() == null ? m.getTitle() : m.getTitle() + " / " + m.getSnippet(), "info window", v -> {
                    if (onInfoWindowClickListener != null) onInfoWindowClickListener.onInfoWindowClick(m);
                }).setBackgroundColor(Color.WHITE);
            } else if (shape instanceof Circle c) {
                row("circle " + Math.round(c.getRadius()) + " m", null, null);
            } else if (shape instanceof GroundOverlay o && o.getImage() instanceof Bitmap image && images.findViewWithTag(image) == null) {
                ImageView overlay = new ImageView(view.getContext());
                overlay.setImageBitmap(image);
                overlay.setTag(image);
                if (images.getChildCount() == 0) view.addView(images);
                images.addView(overlay);
            }
        }
        if (myLocationEnabled) row("My Location", "My Location", v -> {
            if (onMyLocationButtonClickListener != null) onMyLocationButtonClickListener.onMyLocationButtonClick();
        }).setBackgroundColor(Color.WHITE);
        if (uiSettings.zoomControlsEnabled) {
            row("+", "Zoom in", v -> moveCamera(CameraUpdateFactory.zoomTo(camera.zoom + 1))).setBackgroundColor(Color.WHITE);
            row("-", "Zoom out", v -> moveCamera(CameraUpdateFactory.zoomTo(camera.zoom - 1))).setBackgroundColor(Color.WHITE);
        }
    }

    TextView row(String text, String description, View.OnClickListener tap) {
        TextView row = new TextView(view.getContext());
        row.setText(text);
        row.setTextColor(Color.DKGRAY);
        row.setPadding(8, 4, 8, 4);
        row.setContentDescription(description);
        if (tap != null) row.setOnClickListener(tap);
        view.addView(row);
        return row;
    }

    void tapMap() {
        if (onMapClickListener != null) onMapClickListener.onMapClick(camera.target);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /** A bounds update centres on the bounds at the zoom that fits them in the view (256 dp world at zoom 0). */
    public void moveCamera(CameraUpdate update) {
        LatLng target = update.target != null ? update.target : camera.target;
        float zoom = Float.isNaN(update.zoom) ? camera.zoom : update.zoom;
        LatLngBounds b = update.bounds;
        if (b != null) {
            target = new LatLng((b.southwest.latitude + b.northeast.latitude) / 2, (b.southwest.longitude + b.northeast.longitude) / 2);
            double span = Math.max(b.northeast.latitude - b.southwest.latitude, b.northeast.longitude - b.southwest.longitude);
            // Before the view exists the fit uses a 1 px side; Google Maps throws
            // IllegalStateException for a bounds update before layout.
            int px = view == null ? 0 : Math.min(view.getWidth(), view.getHeight()) - 2 * update.padding;
            double dp = Math.max(1, px) / Resources.getSystem().getDisplayMetrics().density;
            zoom = (float) Math.min(21, Math.max(2, Math.log(dp * 360 / 256 / span) / Math.log(2)));
        }
        camera = CameraPosition.fromLatLngZoom(target, zoom);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (onCameraIdleListener != null) onCameraIdleListener.onCameraIdle();
        });
    }

    /**
     * Jumps at once with no animation, unlike Google Maps; the idle callback still follows, posted
     * by moveCamera.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /**
     * No permission check here; Google Maps throws SecurityException when the location permission
     * is missing.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        show();
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdleListener = listener;
    }

    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
        onMyLocationButtonClickListener = listener;
    }
}
