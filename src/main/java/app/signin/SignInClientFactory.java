package app.signin;

import android.content.Context;
import android.os.Looper;

/**
 * The factory behind SignIn.API. The options are checked only by the cast. The client is built
 * from clientSettings.
 */
public final class SignInClientFactory extends m4.a_2.a_3 {
    @Override
    public final m4.a_2.f_2 a(Context context, Looper looper, o4.e_2 clientSettings, Object options, m4.f_2.a_2 callbacks, m4.f_2.b_2 listener) {
        // Fails with a ClassCastException for options of another type.
        SignInOptions signInOptions = (SignInOptions) options;
        return new j5.a_2(context, looper, true, clientSettings, j5.a_2.l0(clientSettings), callbacks, listener);
    }
}
