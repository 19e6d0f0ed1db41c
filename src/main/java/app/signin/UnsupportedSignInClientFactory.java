/*
 * Client builder registered for SignIn.INTERNAL_API whose buildClient never returns a client.
 */
package app.signin;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;

import android.content.Context;
import android.os.Looper;

public final class UnsupportedSignInClientFactory extends Api.AbstractClientBuilder {
    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object options, GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener listener) {
        // The cast runs first, so options of another type fail with ClassCastException; otherwise
        // the throw below raises NullPointerException.
        com.google.android.gms.signin.zac checkedOptions = (com.google.android.gms.signin.zac) options;
        // Building this client always fails.
        throw null;
    }
}
