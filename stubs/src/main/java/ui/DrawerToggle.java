// Stand-in for ActionBarDrawerToggle under the app's name: androidx.appcompat.app.ActionBarDrawerToggle plus syncState, toggle and setDrawerIndicatorEnabled.
package ui;

import android.app.Activity;
import android.view.Gravity;

import androidx.drawerlayout.widget.DrawerLayout;

public class DrawerToggle extends androidx.appcompat.app.ActionBarDrawerToggle {

    public DrawerToggle(Activity activity, DrawerLayout drawer, int openRes, int closeRes) {
        super(activity, drawer, openRes, closeRes);
    }

    /** Puts the indicator in line with the drawer's state. */
    public void syncState(boolean unused) {
        // The boolean argument is ignored; the library's syncState takes none.
        boolean open = drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START);
        setPosition(open ? 1f : 0f);
        if (drawerIndicatorEnabled) setActionBarUpIndicator(indicator, open ? closeDescription : openDescription);
    }

    public void toggle() {
        if (drawerLayout == null) return;
        if (drawerLayout.isDrawerOpen(Gravity.START)) drawerLayout.closeDrawer(Gravity.START);
        else drawerLayout.openDrawer(Gravity.START);
    }

    public void setDrawerIndicatorEnabled(boolean enabled) {
        drawerIndicatorEnabled = enabled;
        // When disabling, this stub sets a null indicator, unlike the library, which restores the
        // saved home-as-up indicator.
        if (enabled) syncState(true);
        else setActionBarUpIndicator(null, 0);
    }
}
