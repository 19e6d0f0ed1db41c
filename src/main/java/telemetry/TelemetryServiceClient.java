package telemetry;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import n4.d_2;
import n4.m_2;

import o4.e_2;
import o4.h_2;
import o4.u_2;

public final class TelemetryServiceClient extends h_2 {
  public final u_2 config;

  public TelemetryServiceClient(Context context, Looper looper,
                         e_2 clientSettings, u_2 config,
                         d_2 connectionCallbacks, m_2 connectionFailedListener) {
    // The fixed 270 is handed to the base class together with the callbacks.
    super(context, looper, 270, clientSettings, connectionCallbacks, connectionFailedListener);
    this.config = config;
  }

  @Override
  public final Bundle A() {
    return this.config.b();
  }

  @Override
  public final String E() {
    // This descriptor must match the one passed to queryLocalInterface in s().
    return "com.google.android.gms.common.internal.service.IClientTelemetryService";
  }

  @Override
  public final String F() {
    // Action string returned to the base class as this service's start action.
    return "com.google.android.gms.common.telemetry.service.START";
  }

  @Override
  public final boolean I() {
    return true;
  }

  @Override
  public final int l() {
    return 203400000;
  }

  @Override
  public final IInterface s(IBinder iBinder) {
    if (iBinder == null) {
      return null;
    }
    // Inside the same process the local interface is reused; otherwise the binder is wrapped in a
    // new stub.
    IInterface iInterface =
        iBinder.queryLocalInterface("com.google.android.gms.common.internal.service.IClientTelemetryService");
    if (iInterface instanceof TelemetryServiceStub) {
      return (TelemetryServiceStub) iInterface;
    } else {
      return new TelemetryServiceStub(iBinder);
    }
  }

  @Override
  public final l4.d_2[] v() {
    return z4.d_2.b;
  }
}
