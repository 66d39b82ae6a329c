// Stand-in for ActionBarDrawerToggle under the app's name: androidx.appcompat.app.ActionBarDrawerToggle plus syncState, toggle, drawerIndicatorEnabled and f(boolean) = setDrawerIndicatorEnabled.
package ui;

import android.app.Activity;
import android.view.Gravity;

import androidx.drawerlayout.widget.DrawerLayout;

public class DrawerToggle extends androidx.appcompat.app.ActionBarDrawerToggle {

    public boolean drawerIndicatorEnabled = true;

    public DrawerToggle(Activity activity, DrawerLayout drawer, int openRes, int closeRes) {
        super(activity, drawer, openRes, closeRes);
    }

    /** Puts the indicator in line with the drawer's state. */
    public void syncState(boolean unused) {
        boolean open = b != null && b.m(Gravity.START);
        g(open ? 1f : 0f);
        if (e_4) e(c, open ? g : f);
    }

    public void toggle() {
        if (b == null) return;
        if (b.m(Gravity.START)) b.closeDrawer(Gravity.START);
        else b.r(Gravity.START);
    }

    public void f(boolean enabled) {
        drawerIndicatorEnabled = enabled;
        e_4 = enabled;
        if (enabled) syncState(true);
        else e(null, 0);
    }
}
