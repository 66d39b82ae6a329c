package prefs;

import android.preference.PreferenceActivity;

/**
 * Base of the settings screen: the framework's preference activity, with the AppCompat delegate
 * that gives it its action bar.
 */
public abstract class BaseSettingsActivity extends PreferenceActivity {
    private e.j_2 delegate;

    public e.j_2 getDelegate() {
        if (delegate == null)
            delegate = new e.j_2(this);
        return delegate;
    }
}
