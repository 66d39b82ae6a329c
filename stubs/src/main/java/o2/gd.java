// Stand-in for Firebase auth's internal API request: d = app, e = user, f = result callback; a(api) does the work.
package o2;

public abstract class gd {
    public com.google.firebase.FirebaseApp app;
    public com.google.firebase.auth.FirebaseUser user;
    public k4.m0_2 f;

    public void d(com.google.firebase.FirebaseApp app) { this.app = app; }

    public void e(com.google.firebase.auth.FirebaseUser user) { this.user = user; }

    public void f(k4.m0_2 callback) { f = callback; }

    protected abstract Object a(fb api) throws Exception;
}
