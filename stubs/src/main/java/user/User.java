// Stand-in for FirebaseUser under a descriptive name (base of app.auth.User and k4.n_2).
package user;

public abstract class User {
    public abstract String getUid();
}
