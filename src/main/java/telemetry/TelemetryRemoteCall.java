package telemetry;

import k5.j_2;

import n4.p_2;

import o4.r_2;

/**
 * Runs the telemetry upload on the connected service. Both arguments are cast without checks, so
 * other types throw ClassCastException.
 */
public final class TelemetryRemoteCall implements p_2 {
    public final r_2 client;

    public TelemetryRemoteCall(r_2 client) {
        this.client = client;
    }

    @Override
    public void accept(Object o, Object o2) {
        m4.a_2.g_2 key = TelemetryClient.clientKey;
        ((TelemetryServiceStub) ((TelemetryServiceClient) o).D()).a1(this.client);
        ((j_2) o2).c(null);
    }
}
