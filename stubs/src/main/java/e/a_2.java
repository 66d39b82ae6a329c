// Stand-in for androidx.appcompat ActionBar (obfuscated e.a_2), on the framework's action bar.
package e;

import android.app.ActionBar;

public class a_2 {

    public final ActionBar bar;

    public a_2(ActionBar bar) {
        this.bar = bar;
    }

    public void hide() {
        bar.hide();
    }

    public void setDisplayHomeAsUpEnabled(boolean enabled) {
        bar.setDisplayHomeAsUpEnabled(enabled);
    }
}
