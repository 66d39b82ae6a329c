// Stand-in for FirebaseUser under a descriptive name (k4.n_2 extends it): I = e-mail, N = anonymous, reload, confirmVerified.
package app.auth;

public abstract class User extends user.User {
    public abstract String I();

    public abstract boolean N();

    public abstract com.google.android.gms.tasks.Task<Void> reload();

    public abstract void confirmVerified();
}
