/*
 * Opens registration from the drawer menu's register entry and then closes the drawer, reaching
 * the activity and the DrawerLayout through the MyDrawerMenu it was built with.
 */
package app.drawer.listeners;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import uk.co.dormebex.myfitpage.layout.BaseDrawerActivity;
import uk.co.dormebex.myfitpage.layout.MyDrawerMenu;

public class RegisterMenuClickListener implements android.view.View.OnClickListener{
	
	public final MyDrawerMenu menu;
	
	public RegisterMenuClickListener(MyDrawerMenu menu) {
		this.menu = menu;
	}

	@Override
	public void onClick(View v) {
		// Whatever menu.r() returns must be a BaseDrawerActivity, or the cast throws
		// ClassCastException before registration opens.
		BaseDrawerActivity activity = (BaseDrawerActivity) menu.r();
		// Opens the registration screen before the drawer calls; the parent cast requires the root
		// view to sit in a DrawerLayout.
		activity.openRegistration();
		DrawerLayout layout = (DrawerLayout) menu.rootView.getParent();
		layout.closeDrawers(false);
		//close the drawer too
		((DrawerLayout) menu.rootView.getParent()).closeDrawers(false);
	}

}
