// Stand-in for androidx.drawerlayout.widget.DrawerLayout: a FrameLayout whose layout_gravity start/end children are drawers, shown when open; listeners in x.
package androidx.drawerlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class DrawerLayout extends FrameLayout {

    /** DrawerListener. */
    public interface DrawerListener {
        void onDrawerSlide(View drawerView, float slideOffset);

        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);
    }

    public List<DrawerListener> x;

    public DrawerLayout(Context context) {
        super(context);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Drawers start closed. */
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Closed drawers are GONE here and open at once; the real DrawerLayout keeps closed
        // drawers laid out offscreen and slides them in.
        if (side(child) != 0) child.setVisibility(GONE);
    }

    private int side(View child) {
        int g = child.getLayoutParams() instanceof LayoutParams ? ((LayoutParams) child.getLayoutParams()).gravity : 0;
        return Gravity.getAbsoluteGravity(g == -1 ? 0 : g, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
    }

    private View drawer(int gravity) {
        int want = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        for (int i = 0; i < getChildCount(); i++) {
            if (side(getChildAt(i)) == want) return getChildAt(i);
        }
        return null;
    }

    public boolean isDrawerOpen(int gravity) {
        View d = drawer(gravity);
        return d != null && d.getVisibility() == VISIBLE;
    }

    public void openDrawer(int gravity) {
        View d = drawer(gravity);
        if (d != null && d.getVisibility() != VISIBLE) setOpen(d, true);
    }

    public void closeDrawer(int gravity) {
        View d = drawer(gravity);
        if (d != null && d.getVisibility() == VISIBLE) setOpen(d, false);
    }

    /** Closes every open drawer. */
    public void closeDrawers(boolean peekingOnly) {
        // peekingOnly is ignored: every open drawer closes.
        for (int i = 0; i < getChildCount(); i++) {
            View d = getChildAt(i);
            if (side(d) != 0 && d.getVisibility() == VISIBLE) setOpen(d, false);
        }
    }

    private void setOpen(View d, boolean open) {
        d.setVisibility(open ? VISIBLE : GONE);
        if (open) d.bringToFront();
        if (x == null) return;
        for (DrawerListener l : new ArrayList<>(x)) {
            // The offset jumps straight to 1 or 0 with no animation, and no state-change callback
            // is sent.
            l.onDrawerSlide(d, open ? 1f : 0f);
            if (open) l.onDrawerOpened(d);
            else l.onDrawerClosed(d);
        }
    }
}
