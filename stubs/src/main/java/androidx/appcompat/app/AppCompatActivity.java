// Stand-in for androidx.appcompat AppCompatActivity, on android.app.Activity: its action bar is the framework's.
package androidx.appcompat.app;

public class AppCompatActivity extends androidx.fragment.app.FragmentActivity {

    private AppCompatDelegate delegate;

    public AppCompatDelegate getDelegate() {
        if (delegate == null) delegate = new AppCompatDelegate(this);
        return delegate;
    }

    public ActionBar getSupportActionBar() {
        return getDelegate().i();
    }
}
