// Stand-in for androidx.appcompat ActionBarDrawerToggle.
package androidx.appcompat.app;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {

    public final Activity activity;
    public final DrawerLayout drawerLayout;
    public final Drawable indicator;
    public boolean drawerIndicatorEnabled = true;
    public final int openDescription;
    public final int closeDescription;
    /** how far the drawer is open, 0..1 */
    public float position;

    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawer, int openRes, int closeRes) {
        this.activity = activity;
        drawerLayout = drawer;
        // A framework menu icon is used where appcompat builds an arrow drawable.
        indicator = activity.getDrawable(android.R.drawable.ic_menu_sort_by_size);
        openDescription = openRes;
        closeDescription = closeRes;
    }

    /** Shows the indicator with the given description as the action bar's up button. */
    public void setActionBarUpIndicator(Drawable indicator, int descriptionRes) {
        ActionBar bar = activity.getActionBar();
        if (bar == null) return;
        bar.setHomeAsUpIndicator(indicator);
        bar.setHomeActionContentDescription(descriptionRes);
    }

    public void setPosition(float position) {
        // Only stores the value; appcompat also moves the arrow drawable's progress.
        this.position = position;
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        setPosition(Math.min(1f, Math.max(0f, slideOffset)));
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        setPosition(1f);
        if (drawerIndicatorEnabled) setActionBarUpIndicator(indicator, closeDescription);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        setPosition(0f);
        if (drawerIndicatorEnabled) setActionBarUpIndicator(indicator, openDescription);
    }
}
