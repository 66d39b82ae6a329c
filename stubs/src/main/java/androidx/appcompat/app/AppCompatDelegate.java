// Stand-in for androidx.appcompat AppCompatDelegate: e_4 = live delegates, i() = getSupportActionBar.
package androidx.appcompat.app;

import androidx.appcompat.app.WindowDecorActionBar;

import androidx.appcompat.app.ActionBar;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Concrete here; appcompat's AppCompatDelegate is abstract and is made through its create methods.
 */
public class AppCompatDelegate {

    public static final p.c_2<WeakReference<AppCompatDelegate>> e_4 = new p.c_2<>();

    private final Activity activity;
    private ActionBar actionBar;

    public AppCompatDelegate(Activity activity) {
        this.activity = activity;
        synchronized (e_4) {
            e_4.add(new WeakReference<>(this));
        }
    }

    /** The action bar, or null when the window has none. */
    public ActionBar i() {
        if (actionBar == null && activity.getActionBar() != null) actionBar = new WindowDecorActionBar(activity);
        return actionBar;
    }
}
