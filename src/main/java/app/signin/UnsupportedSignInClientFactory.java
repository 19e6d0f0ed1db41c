package app.signin;

import android.content.Context;
import android.os.Looper;

/**
 * The factory behind SignIn.INTERNAL_API. The throw raises a NullPointerException, so no client is
 * returned.
 */
public final class UnsupportedSignInClientFactory extends m4.a_2.a_3 {
    @Override
    public final m4.a_2.f_2 a(Context context, Looper looper, o4.e_2 clientSettings, Object options, m4.f_2.a_2 callbacks, m4.f_2.b_2 listener) {
        android.support.v4.media.session.b_2.a(options);
        int unused = j5.a_2.M;
        // Building this client always fails.
        throw null;
    }
}
