package app.subway;

import java.util.ArrayList;

import t6.a_2;
import t6.c_2;

public class StationSearchResult {
    @a_2
    @c_2("station_search")
    private ArrayList<StationInfo> stationSearch = null;

    /**
     * The field starts as null and is returned as is, not copied, so callers must check for null.
     */
    public ArrayList getStationSearch() {
        return stationSearch;
    }
}
