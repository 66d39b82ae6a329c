// Stand-in for FirebaseUser: H = display name, M = uid, O = reload, P = send verification e-mail, T = app.
package k4;

public abstract class n_2 extends app.auth.User {
    public abstract String getEmail();

    public abstract boolean isAnonymous();

    public abstract com.google.android.gms.tasks.Task<Void> delete();

    public abstract String H();

    public abstract String M();

    public abstract com.google.android.gms.tasks.Task<Void> O();

    public abstract com.google.android.gms.tasks.Task<Void> P();

    public abstract com.google.firebase.a_2 T();

    public abstract com.google.android.gms.tasks.Task<Void> updateEmail(String email);

    public abstract com.google.android.gms.tasks.Task<Void> reauthenticate(String email, String password);
}
