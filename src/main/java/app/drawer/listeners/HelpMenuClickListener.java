/*
 * Opens the URL held in the help_url string resource through Navigator.openAuthenticatedUrl when
 * the Help drawer item is clicked.
 */
package app.drawer.listeners;

import android.view.View;
import android.view.View.OnClickListener;

import app.intro.Navigator;
import uk.co.dormebex.myfitpage.R;
import uk.co.dormebex.myfitpage.layout.BaseDrawerActivity;
import uk.co.dormebex.myfitpage.layout.MyDrawerMenu;

/**
* This is a click listener for Help menu
*/
public class HelpMenuClickListener implements OnClickListener {
	
	public final MyDrawerMenu menu;
	
	public HelpMenuClickListener(MyDrawerMenu menu) {
		this.menu = menu;
	}

	@Override
	public void onClick(View v) {
		BaseDrawerActivity activity = (BaseDrawerActivity) menu.r();
		// Unlike most of the other drawer listeners here, this one leaves the drawer open.
		Navigator.openAuthenticatedUrl(activity, 
				menu.getString(R.string.help_url), null);
	}
	
}
