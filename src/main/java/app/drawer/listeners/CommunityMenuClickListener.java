/*
 * Opens the community page through Navigator.openAuthenticatedUrl when its drawer item is clicked,
 * then closes the drawers.
 */
package app.drawer.listeners;

import android.view.View;
import android.view.View.OnClickListener;

import androidx.drawerlayout.widget.DrawerLayout;

import app.intro.Navigator;
import uk.co.dormebex.myfitpage.R;
import uk.co.dormebex.myfitpage.layout.BaseDrawerActivity;
import uk.co.dormebex.myfitpage.layout.MyDrawerMenu;

/**
* This is a click listener for Community menu
*/
public class CommunityMenuClickListener implements OnClickListener {
	
	public final MyDrawerMenu menu;
	
	public CommunityMenuClickListener(MyDrawerMenu menu) {
		this.menu = menu;
	}

	@Override
	public void onClick(View v) {
		BaseDrawerActivity activity = (BaseDrawerActivity) menu.r();
		// The full address is a fixed host prefix joined to the host-less path taken from the
		// url_community_no_host string resource.
		Navigator.openAuthenticatedUrl(activity,
				"https://www.app-vendor.example"+menu.getString(R.string.url_community_no_host), null);
		// As in the other drawer listeners, the menu root view's parent must be a DrawerLayout for
		// this cast.
		DrawerLayout layout = (DrawerLayout) menu.rootView.getParent();
		layout.closeDrawers(false);
	}

}
