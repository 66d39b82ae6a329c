// Stand-in for androidx.appcompat WindowDecorActionBar, on the framework's action bar: q = hidden by the app, h(boolean) = updateVisibility, e = decor toolbar, d_5 = bar container view.
package androidx.appcompat.app;

import androidx.appcompat.app.ActionBar;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;

public class WindowDecorActionBar extends ActionBar {

    /** DecorToolbar: p(boolean) = setHomeButtonEnabled. */
    public class DecorToolbar {
        public void p(boolean enabled) {
            bar.setHomeButtonEnabled(enabled);
        }
    }

    public final DecorToolbar e = new DecorToolbar();
    public final View d_5;
    public boolean q;

    public WindowDecorActionBar(Activity activity) {
        super(activity.getActionBar());
        View container = activity.getWindow().getDecorView()
                .findViewById(Resources.getSystem().getIdentifier("action_bar_container", "id", "android"));
        d_5 = container != null ? container : new View(activity);
    }

    @Override
    public void hide() {
        if (!q) {
            q = true;
            h(false);
        }
    }

    public void h(boolean fromSystem) {
        // fromSystem is ignored, and the framework bar is hidden or shown at once, where appcompat
        // also weighs system-hidden state and animates.
        if (q) bar.hide();
        else bar.show();
    }
}
