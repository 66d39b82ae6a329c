// Stand-in for Firebase auth's create-user request (email, password, tenant id): the new user is signed in.
package o2;

public class hb extends gd {
    private final String email;
    private final String password;

    public hb(String email, String password, String tenantId) {
        this.email = email;
        this.password = password;
    }

    /**
     * The tenant id given to the constructor is ignored, whereas Firebase sends it with the
     * request.
     */
    protected Object a(fb api) throws com.google.firebase.auth.FirebaseAuthException {
        com.google.firebase.auth.FirebaseUser user = api.create(email, password);
        if (f != null) f.a(user);
        return new com.google.firebase.auth.AuthResult(user);
    }
}
