/*
 * Two notifications, data received and finished, for a callback that BusService holds through
 * setCallback.
 */
package app.bus;

public interface BusCallback {
    void onDataReceived();
    void onFinish();
}
