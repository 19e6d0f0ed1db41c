/*
 * Builds the connection object for the telemetry Api. Play services passes in the options object
 * given to TelemetryClient's constructor, untyped. It is cast back to TelemetryLoggingOptions and
 * handed, with the looper, settings and callbacks, to a new TelemetryServiceClient.
 */
package telemetry;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.TelemetryLoggingOptions;

public final class TelemetryClientFactory extends Api.AbstractClientBuilder {

  @Override
  public Api.Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object object, ConnectionCallbacks connectionCallbacks, OnConnectionFailedListener connectionFailedListener) {
    // Anything other than TelemetryLoggingOptions fails here with a ClassCastException.
    TelemetryLoggingOptions config = (TelemetryLoggingOptions) object;
    return new TelemetryServiceClient(context, looper, clientSettings, config, connectionCallbacks, connectionFailedListener);
  }
}
