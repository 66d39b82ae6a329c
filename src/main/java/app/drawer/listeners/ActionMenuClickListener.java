/*
 * Handles a drawer menu click by asking the hosting BaseDrawerActivity to finish its flow, then
 * closing the drawers.
 */
package app.drawer.listeners;

import android.view.View;
import android.view.View.OnClickListener;

import androidx.drawerlayout.widget.DrawerLayout;

import uk.co.dormebex.myfitpage.layout.BaseDrawerActivity;
import uk.co.dormebex.myfitpage.layout.MyDrawerMenu;

public class ActionMenuClickListener implements OnClickListener {
	
	public final MyDrawerMenu menu;
	
	public ActionMenuClickListener(MyDrawerMenu menu) {
		this.menu = menu;
	}

	@Override
	public void onClick(View v) {
		BaseDrawerActivity activity = (BaseDrawerActivity) menu.r();
		activity.finishFlow();
		// The menu's root view must sit directly inside a DrawerLayout, or this cast fails.
		DrawerLayout layout = (DrawerLayout) menu.rootView.getParent();
		layout.closeDrawers(false);
	}
}
