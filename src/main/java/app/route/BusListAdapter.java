/*
 * Feeds a list view with route rows. Each element of items is cast to RouteSearch, and getView
 * fills a reused or newly inflated row with the route number, a region and type label, and the
 * start and end stops. The number's colour and the type label come from one shared BusRouteStyle,
 * asked for "COLOR" and then for "BUS_TYPE_NAME" with the same region code and route type.
 */
package app.route;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import app.jallalin.BusRouteStyle;

import kr.co.zalvizo.seoul_bus.R;

import route.RouteSearch;

/**
 * Lists route search results (and route history) as RouteSearch rows: the number in its type's
 * colour, the type and region, and the start and end stops.
 */
public class BusListAdapter extends BaseAdapter {
    public int layoutResId;
    /**
     * Raw list. Every element must be a RouteSearch, or getItem and getView throw
     * ClassCastException.
     */
    public ArrayList items;
    public LayoutInflater inflater;
    public BusRouteStyle colorResolver = new BusRouteStyle();

    public BusListAdapter(Context context, int layoutResId, ArrayList items) {
        this.inflater = LayoutInflater.from(context);
        this.layoutResId = layoutResId;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return (RouteSearch) items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused row keeps its views. Every text and the colour below are set again, so nothing
        // from the previous route stays.
        if (convertView == null) {
            convertView = inflater.inflate(layoutResId, parent, false);
        }
        RouteSearch item = (RouteSearch) items.get(position);
        TextView routeNumber = (TextView) convertView.findViewById(R.id.bsl_route_num);
        routeNumber.setText(item.getRouteNumber());
        // Color.parseColor throws IllegalArgumentException when the style value is not a colour
        // string such as "#RRGGBB".
        routeNumber.setTextColor(Color.parseColor(colorResolver.getStyleValue(item.getRegionCode(), item.getRouteType(), "COLOR")));
        ((TextView) convertView.findViewById(R.id.bsl_route_type)).setText(item.getRegionName() + " " + colorResolver.getStyleValue(item.getRegionCode(), item.getRouteType(), "BUS_TYPE_NAME"));
        ((TextView) convertView.findViewById(R.id.bsl_start_end)).setText(item.getStartStationName() + " ↔ " + item.getEndStationName());
        return convertView;
    }
}
