/*
 * Performs one telemetry upload once the service connection exists. accept receives the connected
 * TelemetryServiceClient and the task's TaskCompletionSource. It passes the stored data to the
 * service stub and then completes the task with a null result.
 */
package telemetry;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class TelemetryRemoteCall implements RemoteCall {
    /**
     * The telemetry payload that accept sends.
     */
    public final TelemetryData client;

    public TelemetryRemoteCall(TelemetryData client) {
        this.client = client;
    }

    @Override
    public void accept(Object o, Object o2) throws RemoteException {
        Api.ClientKey key = TelemetryClient.clientKey;
        ((TelemetryServiceStub) ((TelemetryServiceClient) o).getService()).a1(this.client);
        ((TaskCompletionSource) o2).setResult(null);
    }
}
