package telemetry;

import android.os.IBinder;
import android.os.Parcel;

import app.ipc.BinderProxy;

import com.google.android.gms.common.internal.TelemetryData;

/**
 * Proxy of the remote IClientTelemetryService: a1 sends the data one way, as transaction 1.
 */
public final class TelemetryServiceStub extends BinderProxy {
  public TelemetryServiceStub(IBinder remote) {
    super(remote, "com.google.android.gms.common.internal.service.IClientTelemetryService");
  }

  public final void a1(TelemetryData data) {
    Parcel parcel = obtainRequestParcel();
    parcel.writeInt(1);
    data.writeToParcel(parcel, 0);
    transactOneway(1, parcel);
  }
}
