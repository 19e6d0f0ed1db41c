/*
 * Client that can connect and start sign-in with a callbacks object.
 */
package app.signin;

import com.google.android.gms.common.api.Api;

public interface SignInClient extends Api.Client {
    void signIn(com.google.android.gms.signin.internal.zae callbacks);

    void connectClient();
}
