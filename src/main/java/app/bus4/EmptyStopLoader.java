/*
 * Reports an empty result for any route: requestLocation records the route, clears routeMap and
 * calls onDataReceived at once on the calling thread, so setCallback must come first.
 */
package app.bus4;

import app.bus.BusCallback;
import app.bus.BusService;
import okhttp3.ResponseBody;

public class EmptyStopLoader extends BusService {

    public String routeId ="";


    @Override
    public void requestLocation(String area_code, String routeId, String route_name, String full_name) {
        this.routeId = routeId;
        finishEmpty(null);
    }

    @Override
    public void requestRoute(String route, String no, String routeNo) {}


    @Override
    public void setCallback(BusCallback callback) {
        this.callback = callback;
    }

    public void finishEmpty(final ResponseBody response) {
        routeMap.clear();
        callback.onDataReceived();
    }
}
