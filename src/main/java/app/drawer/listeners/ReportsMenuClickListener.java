/*
 * Calls finishReturningEdit on the hosting BaseDrawerActivity and then closes the drawers, the
 * same steps TrackerMenuClickListener takes.
 */
package app.drawer.listeners;

import android.view.View;
import android.view.View.OnClickListener;

import androidx.drawerlayout.widget.DrawerLayout;

import uk.co.dormebex.myfitpage.layout.BaseDrawerActivity;
import uk.co.dormebex.myfitpage.layout.MyDrawerMenu;

public class ReportsMenuClickListener implements OnClickListener {
	
	public final MyDrawerMenu menu;
	public ReportsMenuClickListener(MyDrawerMenu menu) {
		this.menu = menu;
	}

	@Override
	public void onClick(View v) {
		BaseDrawerActivity activity = (BaseDrawerActivity) menu.r();
		activity.finishReturningEdit();
		// The menu root view must be a direct child of a DrawerLayout.
		DrawerLayout layout = (DrawerLayout) menu.rootView.getParent();
		layout.closeDrawers(false);
	}

}
