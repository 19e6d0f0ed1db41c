package app.signin;

/**
 * Both methods return nothing, so any outcome must come back through the callbacks argument.
 */
public interface SignInClient extends m4.a_2.f_2 {
    void signIn(j5.f_2 callbacks);

    void connectClient();
}
