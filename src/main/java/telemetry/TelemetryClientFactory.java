package telemetry;

import android.content.Context;
import android.os.Looper;

import n4.d_2;
import n4.m_2;

import o4.e_2;
import o4.u_2;

public final class TelemetryClientFactory extends m4.a_2.a_3 {

  @Override
  public m4.a_2.f_2 b(Context context, Looper looper, e_2 clientSettings, Object object, d_2 connectionCallbacks, m_2 connectionFailedListener) {
    u_2 config = (u_2) object;
    return new TelemetryServiceClient(context, looper, clientSettings, config, connectionCallbacks, connectionFailedListener);
  }
}
