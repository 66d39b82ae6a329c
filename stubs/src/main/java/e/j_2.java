// Stand-in for androidx.appcompat AppCompatDelegate (obfuscated e.j_2): e_4 = live delegates, i() = getSupportActionBar.
package e;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class j_2 {

    public static final p.c_2<WeakReference<j_2>> e_4 = new p.c_2<>();

    private final Activity activity;
    private a_2 actionBar;

    public j_2(Activity activity) {
        this.activity = activity;
        synchronized (e_4) {
            e_4.add(new WeakReference<>(this));
        }
    }

    /** The action bar, or null when the window has none. */
    public a_2 i() {
        if (actionBar == null && activity.getActionBar() != null) actionBar = new v_2(activity);
        return actionBar;
    }
}
