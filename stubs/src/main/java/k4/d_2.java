// Stand-in for AuthResult: k() = getUser.
package k4;

public class d_2 implements app.auth.AuthResult {
    private final n_2 user;

    public d_2(n_2 user) {
        this.user = user;
    }

    public n_2 k() {
        return user;
    }
}
