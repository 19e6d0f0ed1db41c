/*
 * Maps a stored skin setting to layout resource ids for fragments, list rows and dialog lists. The
 * constructor reads the int once from the activity's private preferences into skinType, and every
 * getter switches on that cached value. A resolver built before the preference changes keeps
 * returning the old skin's layouts, so callers need a new instance to pick up a change.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatActivity;
import kr.co.zalvizo.seoul_bus.R;

// skin_type 설정값 (1: _m, 2: _l, 그 외: 기본)에 맞는 레이아웃 리소스를 돌려준다
public class SkinLayoutResolver {
    /**
     * Kept after construction, but the getters read only skinType, never the preferences again.
     */
    public SharedPreferences prefs;
    /**
     * The cached skin value: 0 and any value other than 1 or 2, such as 3 or -1, both lead to the
     * base layouts.
     */
    public int skinType = 0;

    public SkinLayoutResolver(AppCompatActivity activity) {
        prefs = activity.getSharedPreferences("seoul_bus", Context.MODE_PRIVATE);
        // A missing skin_type key yields 0, the base skin.
        skinType =  prefs.getInt("skin_type", 0);
    }

    /**
     * Case 0 and the trailing return give the same base layout, so only 1 and 2 change the result.
     */
    public int getFragmentBusLocationLayout() {
        switch (skinType) {
            case 0:
                return R.layout.fragment_bus_location;
            case 1:
                return R.layout.fragment_bus_location_m;
            case 2:
                return R.layout.fragment_bus_location_l;
        }
        return R.layout.fragment_bus_location;
    }

    /**
     * Resolves the station time fragment by the same rule: 2 gives the _l variant and 5 falls back
     * to the base.
     */
    public int getFragmentStationTimeLayout() {
        switch (skinType) {
            case 0:
                return R.layout.fragment_station_time;
            case 1:
                return R.layout.fragment_station_time_m;
            case 2:
                return R.layout.fragment_station_time_l;
        }
        return R.layout.fragment_station_time;
    }

    /**
     * Row layout for the station time list; 1 selects the _m variant.
     */
    public int getStationTimeListLayout() {
        switch (skinType) {
            case 0:
                return R.layout.station_time_list;
            case 1:
                return R.layout.station_time_list_m;
            case 2:
                return R.layout.station_time_list_l;
        }
        return R.layout.station_time_list;
    }

    /**
     * Row layout for the bus location list, chosen by the same cached value as its fragment.
     */
    public int getBusLocationListLayout() {
        switch (skinType) {
            case 0:
                return R.layout.bus_location_list;
            case 1:
                return R.layout.bus_location_list_m;
            case 2:
                return R.layout.bus_location_list_l;
        }
        return R.layout.bus_location_list;
    }

    /**
     * Row layout for bookmarked routes; unknown skin values fall back to the base row.
     */
    public int getBookmarkListRouteLayout() {
        switch (skinType) {
            case 0:
                return R.layout.bookmark_list_route;
            case 1:
                return R.layout.bookmark_list_route_m;
            case 2:
                return R.layout.bookmark_list_route_l;
        }
        return R.layout.bookmark_list_route;
    }

    /**
     * Row layout for bookmarked stations, following the same three-way choice.
     */
    public int getBookmarkListStationLayout() {
        switch (skinType) {
            case 0:
                return R.layout.bookmark_list_station;
            case 1:
                return R.layout.bookmark_list_station_m;
            case 2:
                return R.layout.bookmark_list_station_l;
        }
        return R.layout.bookmark_list_station;
    }

    /**
     * Row layout for routes shown under a bookmarked station.
     */
    public int getBookmarkListStationRouteLayout() {
        switch (skinType) {
            case 0:
                return R.layout.bookmark_list_station_route;
            case 1:
                return R.layout.bookmark_list_station_route_m;
            case 2:
                return R.layout.bookmark_list_station_route_l;
        }
        return R.layout.bookmark_list_station_route;
    }

    /**
     * List row used inside the bus list dialog.
     */
    public int getBusListDialogLayout() {
        switch (skinType) {
            case 0:
                return R.layout.bus_list_dlg_list;
            case 1:
                return R.layout.bus_list_dlg_list_m;
            case 2:
                return R.layout.bus_list_dlg_list_l;
        }
        return R.layout.bus_list_dlg_list;
    }

    /**
     * Widget variant of the bus list dialog row, resolved by the same skin rule.
     */
    public int getBusListDialogWidgetLayout() {
        switch (skinType) {
            case 0:
                return R.layout.bus_list_dlg_widget_list;
            case 1:
                return R.layout.bus_list_dlg_widget_list_m;
            case 2:
                return R.layout.bus_list_dlg_widget_list_l;
        }
        return R.layout.bus_list_dlg_widget_list;
    }

    /**
     * Row layout for bus search results.
     */
    public int getBusSearchListLayout() {
        switch (skinType) {
            case 0:
                return R.layout.bus_search_list;
            case 1:
                return R.layout.bus_search_list_m;
            case 2:
                return R.layout.bus_search_list_l;
        }
        return R.layout.bus_search_list;
    }

    /**
     * Row layout for station search results; skinType 0 or any unknown value returns the base
     * layout.
     */
    public int getStationSearchListLayout() {
        switch (skinType) {
            case 0:
                return R.layout.station_search_list;
            case 1:
                return R.layout.station_search_list_m;
            case 2:
                return R.layout.station_search_list_l;
        }
        return R.layout.station_search_list;
    }

}
