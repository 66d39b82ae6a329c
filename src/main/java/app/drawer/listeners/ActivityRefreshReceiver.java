/*
 * Broadcast receiver bound to one BaseDrawerActivity; every broadcast it receives makes that
 * activity reload its workout program, whatever the intent holds.
 */
package app.drawer.listeners;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import uk.co.dormebex.myfitpage.layout.BaseDrawerActivity;

public class ActivityRefreshReceiver extends BroadcastReceiver {
	
	public final BaseDrawerActivity activity;
	
	public ActivityRefreshReceiver(BaseDrawerActivity activity) {
		this.activity = activity;
	}
	
	@Override
    public void onReceive(Context context, Intent intent) {
		// Both the context and the intent are ignored.
		activity.loadWorkoutProgram();
	}

}
