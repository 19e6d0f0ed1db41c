package telemetry;

import android.content.Context;

import k5.i_2;

import o4.r_2;
import o4.t_2;
import o4.u_2;

public final class TelemetryClient extends m4.e_2 implements t_2 {
  /**
   * Static fields initialise in textual order, so clientKey and serviceFactory must stay above api
   * or api gets nulls.
   */
  public static final m4.a_2.g_2 clientKey = new m4.a_2.g_2();

  public static final m4.a_2.a_3 serviceFactory = new TelemetryClientFactory();

  public static final m4.a_2 api =
          new m4.a_2("ClientTelemetry.API", serviceFactory, clientKey);

  public TelemetryClient(Context context, u_2 config) {
    super(context, api, config, m4.e_2.a_2.c);
  }

  @Override
  public i_2 e(r_2 telemetryData) {
    n4.r_2.a_2 builder;
    builder = n4.r_2.a();
    builder.d(z4.d_2.a);
    builder.c(false);
    builder.b(new TelemetryRemoteCall(telemetryData));
    return g(builder.a());
  }
}
