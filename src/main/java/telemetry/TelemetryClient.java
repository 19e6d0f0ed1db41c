/*
 * Google Play services API client that sends TelemetryData to the client telemetry service. The
 * static client key, builder and Api descriptor link this client to TelemetryClientFactory, which
 * creates the TelemetryServiceClient connection. log wraps the data in a TelemetryRemoteCall and
 * submits it as a write task, returning a Task the caller can watch.
 */
package telemetry;

import android.content.Context;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.common.internal.TelemetryLoggingClient;
import com.google.android.gms.common.internal.TelemetryLoggingOptions;
import com.google.android.gms.tasks.Task;

public final class TelemetryClient extends GoogleApi<TelemetryLoggingOptions> implements TelemetryLoggingClient {
  public static final Api.ClientKey clientKey = new Api.ClientKey();

  public static final Api.AbstractClientBuilder serviceFactory = new TelemetryClientFactory();

  public static final Api api =
          new Api("ClientTelemetry.API", serviceFactory, clientKey);

  public TelemetryClient(Context context, TelemetryLoggingOptions config) {
    super(context, api, config, GoogleApi.Settings.DEFAULT_SETTINGS);
  }

  @Override
  public Task log(TelemetryData telemetryData) {
    TaskApiCall.Builder builder;
    builder = TaskApiCall.builder();
    builder.setFeatures(com.google.android.gms.internal.base.zaf.zaa);
    // With automatic resolution turned off, a device that lacks the required feature does not try
    // to resolve it first.
    builder.setAutoResolveMissingFeatures(false);
    builder.run(new TelemetryRemoteCall(telemetryData));
    // The Task completes when TelemetryRemoteCall sets its result after sending the data to the
    // connected service.
    return doBestEffortWrite(builder.build());
  }
}
