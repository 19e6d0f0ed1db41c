/*
 * Base class for API requests that holds their shared state: a parameter map, a BusApi handler, a
 * Retrofit instance, the pending Call, a progress listener and the last status.
 */
package app.network;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Retrofit;

public abstract class BaseApiRequest {
    public HashMap<String, ArrivalInfo> params = new HashMap<>();
    public BusApi handler;
    public Retrofit retrofit;
    public ProgressListener listener;
    public Call call;
    public int status;

    public HashMap getParams() {
        return this.params;
    }

    public abstract void setListener(ProgressListener listener);

    /**
     * Stores the status before delegating so that handleResult can read it.
     */
    public void onResult(int status, String first, String second, String third) {
        this.status = status;
        this.handleResult(first, second, third);
    }

    public void onResponseData(String type, String code, ArrayList data) { }

    public abstract void handleResult(String first, String second, String third);
}
