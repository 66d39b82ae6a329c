/*
 * On click, asks the hosting BaseDrawerActivity to finish through finishReturningDeleted, then
 * closes the drawers.
 */
package app.drawer.listeners;

import android.view.View;
import android.view.View.OnClickListener;

import androidx.drawerlayout.widget.DrawerLayout;

import uk.co.dormebex.myfitpage.layout.BaseDrawerActivity;
import uk.co.dormebex.myfitpage.layout.MyDrawerMenu;

public class PageMenuClickListener implements OnClickListener {
	
	public final MyDrawerMenu menu;
	
	public PageMenuClickListener(MyDrawerMenu menu) {
		this.menu = menu;
	}

	@Override
	public void onClick(View v) {
		BaseDrawerActivity activity = (BaseDrawerActivity) menu.r();
		activity.finishReturningDeleted();
		// The menu root view's parent must be a DrawerLayout, or this cast fails.
		DrawerLayout layout = (DrawerLayout) menu.rootView.getParent();
		layout.closeDrawers(false);
	}
}
