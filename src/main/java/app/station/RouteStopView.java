package app.station;

import android.graphics.Color;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;

import app.jallalin.BusRouteStyle;

/** A route number in its route type's colour, one per route in the nearby stop sheet. */
public class RouteStopView extends AppCompatTextView {
    public RouteStopView(AppCompatActivity activity, String regionCd, RouteStop routeStop) {
        super(activity);
        setText(routeStop.getRouteNumber());
        setTextColor(Color.parseColor(new BusRouteStyle().getStyleValue(regionCd, routeStop.getRouteType(), "COLOR")));
        setPadding(0, 0, 24, 0);
    }
}
