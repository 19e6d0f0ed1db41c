package app.signin;

import com.google.android.gms.common.api.Scope;

public abstract class SignIn {
    /**
     * The two keys are separate instances, so API and INTERNAL_API clients are registered apart.
     */
    public static final m4.a_2.g_2 CLIENT_KEY = new m4.a_2.g_2();
    public static final m4.a_2.g_2 INTERNAL_CLIENT_KEY = new m4.a_2.g_2();
    public static final m4.a_2.a_3 CLIENT_BUILDER = new SignInClientFactory();
    public static final m4.a_2.a_3 INTERNAL_CLIENT_BUILDER = new UnsupportedSignInClientFactory();
    public static final Scope PROFILE_SCOPE = new Scope("profile");
    public static final Scope EMAIL_SCOPE = new Scope("email");
    public static final m4.a_2 API = new m4.a_2("SignIn.API", SignIn.CLIENT_BUILDER, SignIn.CLIENT_KEY);
    /**
     * Paired with UnsupportedSignInClientFactory, so building a client for this API always throws.
     */
    public static final m4.a_2 INTERNAL_API = new m4.a_2("SignIn.INTERNAL_API", SignIn.INTERNAL_CLIENT_BUILDER, SignIn.INTERNAL_CLIENT_KEY);
}
