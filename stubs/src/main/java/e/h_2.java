// Stand-in for androidx.appcompat AppCompatActivity (obfuscated e.h_2), on android.app.Activity: its action bar is the framework's.
package e;

public class h_2 extends p0.d_2 {

    private j_2 delegate;

    public j_2 getDelegate() {
        if (delegate == null) delegate = new j_2(this);
        return delegate;
    }

    public a_2 getSupportActionBar() {
        return getDelegate().i();
    }
}
