/*
 * Starts MySettingsActivity for a result when the Settings drawer item is clicked, then closes the
 * drawers.
 */
package app.drawer.listeners;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import androidx.drawerlayout.widget.DrawerLayout;

import androidx.fragment.app.FragmentActivity;
import uk.co.dormebex.myfitpage.layout.MyDrawerMenu;
import uk.co.dormebex.myfitpage.layout.settings.MySettingsActivity;

/**
 * This is a click listener for Settings menu
 */
public class SettingsMenuClickListener implements OnClickListener {
	
	public final MyDrawerMenu menu;
	
	public SettingsMenuClickListener(MyDrawerMenu menu) {
		this.menu = menu;
	}

	@Override
	public void onClick(View v) {
		FragmentActivity activity = menu.r();
		Intent intent = new Intent(activity, MySettingsActivity.class);
    	// Request code 4 comes back in the launching activity's onActivityResult, which lets it
    	// tell this launch apart.
    	activity.startActivityForResult(intent, 4);
    	// The drawers are closed after the launch; the menu root view's parent must be a
    	// DrawerLayout.
    	DrawerLayout layout = (DrawerLayout) menu.rootView.getParent();
		layout.closeDrawers(false);
	}
}
