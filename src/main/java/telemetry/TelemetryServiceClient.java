/*
 * Play services connection for the client telemetry service. GmsClient binds using the start
 * action and descriptor returned here, and sends the extras bundle taken from the stored options
 * with the service request. Once bound, createServiceInterface turns the binder into the
 * TelemetryServiceStub that TelemetryRemoteCall calls. getApiFeatures declares the features the
 * client requires.
 */
package telemetry;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;
import com.google.android.gms.common.internal.TelemetryLoggingOptions;

public final class TelemetryServiceClient extends GmsClient {
  public final TelemetryLoggingOptions config;

  public TelemetryServiceClient(Context context, Looper looper,
                         ClientSettings clientSettings, TelemetryLoggingOptions config,
                         ConnectionCallbacks connectionCallbacks, OnConnectionFailedListener connectionFailedListener) {
    // The int argument fills GmsClient's service id parameter.
    super(context, looper, 270, clientSettings, connectionCallbacks, connectionFailedListener);
    this.config = config;
  }

  @Override
  public final Bundle getGetServiceRequestExtraArgs() {
    // The request extras come from the options supplied through TelemetryClientFactory.
    return this.config.zaa();
  }

  @Override
  public final String getServiceDescriptor() {
    // This descriptor must match the one passed to queryLocalInterface in createServiceInterface().
    return "com.google.android.gms.common.internal.service.IClientTelemetryService";
  }

  @Override
  public final String getStartServiceAction() {
    // Intent action GmsClient uses to find and bind the service.
    return "com.google.android.gms.common.telemetry.service.START";
  }

  @Override
  public final boolean getUseDynamicLookup() {
    return true;
  }

  @Override
  public final int getMinApkVersion() {
    return 203400000;
  }

  @Override
  public final IInterface createServiceInterface(IBinder iBinder) {
    // A null binder yields no interface.
    if (iBinder == null) {
      return null;
    }
    IInterface iInterface =
        iBinder.queryLocalInterface("com.google.android.gms.common.internal.service.IClientTelemetryService");
    // queryLocalInterface returns an object only when the service lives in this same process;
    // otherwise a new stub wraps the remote binder as a proxy.
    if (iInterface instanceof TelemetryServiceStub) {
      return (TelemetryServiceStub) iInterface;
    } else {
      return new TelemetryServiceStub(iBinder);
    }
  }

  @Override
  public final Feature[] getApiFeatures() {
    return com.google.android.gms.internal.base.zaf.zab;
  }
}
