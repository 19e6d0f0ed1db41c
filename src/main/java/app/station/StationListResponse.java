package app.station;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.subway.StationInfo;

/** Reply of service/NearStationSearch_v2.jsp: the stops within the distance, each with its routes. */
public class StationListResponse {
    @Expose
    @SerializedName("near_station")
    private ArrayList<StationInfo> stations;

    public ArrayList<StationInfo> getStations() {
        return stations;
    }
}
