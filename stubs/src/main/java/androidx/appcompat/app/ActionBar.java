// Stand-in for androidx.appcompat ActionBar, on the framework's action bar.
package androidx.appcompat.app;

/**
 * Concrete here; androidx's ActionBar is abstract.
 */
public class ActionBar {

    public final android.app.ActionBar bar;

    public ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    public void hide() {
        bar.hide();
    }

    public void setDisplayHomeAsUpEnabled(boolean enabled) {
        bar.setDisplayHomeAsUpEnabled(enabled);
    }
}
