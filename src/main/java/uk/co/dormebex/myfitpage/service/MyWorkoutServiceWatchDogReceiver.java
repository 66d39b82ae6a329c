/*
 * Answers the watch-dog alarm by checking whether the workout service is running; if it is not but
 * a saved state exists, it starts the service again so that its onCreate restores the saved
 * workout.
 */
package uk.co.dormebex.myfitpage.service;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import app.websocket.ErrorLogger;
import app.workout.service.WorkoutStateStore;

/**
 * Listens to the watch dog alarm to make sure the service is started.
 */
public class MyWorkoutServiceWatchDogReceiver extends BroadcastReceiver {

	public AlarmManager alarmManager;

	public Intent sendIntent;

	/**
	 * Caches the AlarmManager; a null lookup is reported and returned, and the next call tries
	 * again.
	 */
	public final AlarmManager getAlarmManager(Context context) {

		if(this.alarmManager == null) {
			this.alarmManager = (AlarmManager)(context.getSystemService(Context.ALARM_SERVICE));
			if(this.alarmManager == null) {
				ErrorLogger.report(new IllegalStateException("Couldn't retrieve AlarmManager"), true);
			}
		}

		return this.alarmManager;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		// Only listening to our custom intents
		if (intent.getAction() == null ||
				!intent.getAction().equals(".myfitpage.service.MyWorkoutServiceWatchDogReceiver")) {
			return;
		}

		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

		if (manager == null) {
			throw new IllegalStateException("Cannot find the activity service manager");
		}

		// Value may be huge
		final int maxNumServices = Integer.MAX_VALUE;

		boolean serviceFound = false;

		for (ActivityManager.RunningServiceInfo service :
				manager.getRunningServices(maxNumServices)) {
			// Matches by class name and stops at the first match.
			if (MyWorkoutService.class.getName().equals(service.service.getClassName())) {
				serviceFound = true;
				break;
			}
		}

		// stopTimer deletes the state files, so after a stop no restart happens.
		if (!serviceFound && WorkoutStateStore.readLatestState(context.getCacheDir()) != null) {
			// Restart the service from the saved state
			Intent sendIntent = new Intent(context, MyWorkoutService.class);
			sendIntent.putExtra("watchdog", "");

			// From Android O a background start must use startForegroundService, and the service
			// must then call startForeground, which onCreate does only when it restores a program
			// and details.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				context.startForegroundService(sendIntent);
			} else {
				context.startService(sendIntent);
			}
		}

	}
}
