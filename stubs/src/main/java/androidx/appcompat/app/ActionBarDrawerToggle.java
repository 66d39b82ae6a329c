// Stand-in for androidx.appcompat ActionBarDrawerToggle: drawer b, indicator drawable c, e_4 = indicator enabled, f/g = open/close description ids; e = setActionBarUpIndicator, g = setPosition.
package androidx.appcompat.app;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {

    public final Activity a;
    public final DrawerLayout b;
    public final Drawable c;
    public boolean e_4 = true;
    public final int f;
    public final int g;
    /** how far the drawer is open, 0..1 */
    public float position;

    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawer, int openRes, int closeRes) {
        a = activity;
        b = drawer;
        c = activity.getDrawable(android.R.drawable.ic_menu_sort_by_size);
        f = openRes;
        g = closeRes;
    }

    /** Shows the indicator with the given description as the action bar's up button. */
    public void e(Drawable indicator, int descriptionRes) {
        ActionBar bar = a.getActionBar();
        if (bar == null) return;
        bar.setHomeAsUpIndicator(indicator);
        bar.setHomeActionContentDescription(descriptionRes);
    }

    public void g(float position) {
        this.position = position;
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        g(Math.min(1f, Math.max(0f, slideOffset)));
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        g(1f);
        if (e_4) e(c, g);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        g(0f);
        if (e_4) e(c, f);
    }
}
