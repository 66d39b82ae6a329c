/*
 * Gives the preference-based settings activity an AppCompatDelegate that is created lazily.
 */
package prefs;

import android.preference.PreferenceActivity;

/**
 * Base of the settings screen: the framework's preference activity, with the AppCompat delegate
 * that gives it its action bar.
 */
public abstract class BaseSettingsActivity extends PreferenceActivity {
    private androidx.appcompat.app.AppCompatDelegate delegate;

    public androidx.appcompat.app.AppCompatDelegate getDelegate() {
        // Created on the first call and reused afterwards, so every caller shares one delegate.
        if (delegate == null)
            delegate = new androidx.appcompat.app.AppCompatDelegate(this);
        return delegate;
    }
}
