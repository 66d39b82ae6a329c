/*
 * Decides what a Logout click does. It refuses while a workout is ongoing and logs out directly
 * when internet is available. Otherwise it asks for confirmation in a question dialog whose result
 * goes to a DrawerMenuResultListener.
 */
package app.drawer.listeners;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import app.intro.Navigator;
import uk.co.dormebex.myfitpage.R;
import uk.co.dormebex.myfitpage.layout.DrawerMenuResultListener;
import uk.co.dormebex.myfitpage.layout.MessageDialogPresenter;
import uk.co.dormebex.myfitpage.layout.MessageSupportDialogFragment;
import uk.co.dormebex.myfitpage.layout.MyDrawerMenu;
import uk.co.dormebex.myfitpage.layout.workout.MyWorkoutActivity;

/**
 * This is a click listener for Logout menu
 */
public class LogoutClickListener implements OnClickListener {
	
	public final MyDrawerMenu menu;
	
	public LogoutClickListener(MyDrawerMenu menu) {
		this.menu = menu;
	}

	@Override
	public void onClick(View v) { 
		
		//prevent logout if any service operation is ongoing
		if (menu.r() instanceof MyWorkoutActivity
				&& (((MyWorkoutActivity) menu.r()).getExecutionFragment().isOngoingWorkout())) {
			// The ongoing-workout check applies only when menu.r() is a MyWorkoutActivity; the
			// toast is the only effect and no logout happens.
			Toast.makeText(menu.context, R.string.toast_cannot_logout, Toast.LENGTH_SHORT).show();
		} else if (Navigator.ensureInternet(menu.context)) {
			//go ahead with logout
			menu.onLoggedOut();
		} else {
			//ask user whether to logout if internet is inaccessible
			MessageSupportDialogFragment dialogFragment = MessageSupportDialogFragment
					.newInstanceWithOptions(MessageDialogPresenter.MessageType.QUESTION, 
							menu.getString(R.string.dlg_title_logout_warning), 
							menu.getString(R.string.dlg_subtitle_no_internet), 
							menu.getString(R.string.dlg_err_if_logout_no_internet), 
							menu.getString(R.string.dlg_btn_cancel), 
							menu.getString(R.string.btn_drawer_logout));
			// The result listener is attached before show(), so the button the user picks, cancel
			// or logout, is delivered to a listener built from this menu.
			DrawerMenuResultListener link = new DrawerMenuResultListener(menu);
			dialogFragment.getPresenter().resultListener = link;
			dialogFragment.show(menu.r().getSupportFragmentManager(), 
					MessageSupportDialogFragment.TAG);
		}
		
	}
}
