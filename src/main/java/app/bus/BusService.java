package app.bus;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Retrofit;

// Base class of the per-city bus services created by BusServiceFactory.
public abstract class BusService {

    public Retrofit retrofit;
    public Retrofit secondRetrofit;
    public BusRouteApi api;
    public BusRouteApi secondApi;
    public Call call;
    public Call secondCall;
    public BusCallback callback;

    public abstract void requestRoute(String routeId, String routeSubId, String ownerRegionCd);
    public abstract void requestLocation(String routeNum, String routeId, String routeSubId, String ownerRegionCd);
    public abstract void setCallback(BusCallback x);

    // Each instance gets its own maps: stop key -> buses, stop key -> speed between stops.
    public HashMap<String, BusArrival> routeMap = new HashMap<>();
    public HashMap<String, BusRouteInfo> stationMap = new HashMap<>();

    /**
     * Returns the live map, not a copy, so changes made by the caller show up in the service.
     */
    public HashMap<String, BusArrival> getRouteMap() {
        return routeMap;
    }
    public HashMap<String, BusRouteInfo> getStationMap() {
        return stationMap;
    }

    // Does nothing unless a subclass overrides it.
    public void prepareRequest(String url, String baseUrl, String cityId,
               String busRegNo, String stopNo, String used, String who) {}
}
