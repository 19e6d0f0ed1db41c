/*
 * Declares the constants for two sign-in API entries. API pairs CLIENT_KEY with
 * SignInClientFactory, and INTERNAL_API pairs INTERNAL_CLIENT_KEY with
 * UnsupportedSignInClientFactory, whose buildClient always throws. The profile and email scopes
 * are exposed as well.
 */
package app.signin;

import com.google.android.gms.common.api.Api;

import com.google.android.gms.common.api.Scope;

public abstract class SignIn {
    public static final Api.ClientKey CLIENT_KEY = new Api.ClientKey();
    public static final Api.ClientKey INTERNAL_CLIENT_KEY = new Api.ClientKey();
    public static final Api.AbstractClientBuilder CLIENT_BUILDER = new SignInClientFactory();
    public static final Api.AbstractClientBuilder INTERNAL_CLIENT_BUILDER = new UnsupportedSignInClientFactory();
    public static final Scope PROFILE_SCOPE = new Scope("profile");
    public static final Scope EMAIL_SCOPE = new Scope("email");
    /**
     * Static fields initialise in textual order, so these two must stay below the builders and
     * keys they read, or they would receive null.
     */
    public static final Api API = new Api("SignIn.API", SignIn.CLIENT_BUILDER, SignIn.CLIENT_KEY);
    public static final Api INTERNAL_API = new Api("SignIn.INTERNAL_API", SignIn.INTERNAL_CLIENT_BUILDER, SignIn.INTERNAL_CLIENT_KEY);
}
