/*
 * Builds the client behind SignIn.API: a SignInClientImpl made from the context, looper, client
 * settings and connection callbacks.
 */
package app.signin;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.signin.internal.SignInClientImpl;

import android.content.Context;
import android.os.Looper;

public final class SignInClientFactory extends Api.AbstractClientBuilder {
    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object options, GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener listener) {
        // Fails with a ClassCastException for options of another type.
        SignInOptions signInOptions = (SignInOptions) options;
        // Only the cast touches options. The client receives clientSettings, a bundle derived from
        // them and a fixed true flag.
        return new SignInClientImpl(context, looper, true, clientSettings, SignInClientImpl.createBundleFromClientSettings(clientSettings), callbacks, listener);
    }
}
