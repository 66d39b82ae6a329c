/*
 * On each timer tick, saves the service state and arms a one-shot alarm one tick interval ahead
 * that broadcasts to the watch-dog receiver, which can start the service again if it has died. The
 * receiver and its intent are created once on the service and then reused on every later tick.
 */
package uk.co.dormebex.myfitpage.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * On each tick saves the state and schedules the watch dog alarm.
 */
public class AlarmTickListener implements MyWorkoutService.TickListener {

	public final MyWorkoutService service;
	public final int intervalMillis;

	public AlarmTickListener(MyWorkoutService service, int intervalMillis) {
		this.service = service;
        this.intervalMillis = intervalMillis;
	}

	@Override
	public void onTick(int millisUntilFinished) {

		service.storage.saveState(true);

		if(service.watchDogReceiver == null) {
			service.watchDogReceiver = new MyWorkoutServiceWatchDogReceiver();
		}
		MyWorkoutServiceWatchDogReceiver receiver = service.watchDogReceiver;
		Context context = service.mContext;
		long delayMillis = intervalMillis;

		// The request code is the wall clock cut to an int, so ticks at different milliseconds get
		// separate PendingIntents instead of updating one.
		int alarmId = (int) System.currentTimeMillis();

		if (receiver.sendIntent == null) {
			receiver.sendIntent = new Intent();
			receiver.sendIntent.setAction(".myfitpage.service.MyWorkoutServiceWatchDogReceiver");
			receiver.sendIntent.setClass(context, MyWorkoutServiceWatchDogReceiver.class);
			receiver.sendIntent.setPackage(context.getPackageName());
		}
		PendingIntent startIntent = PendingIntent.getBroadcast(context, alarmId, receiver.sendIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		if (receiver.getAlarmManager(context) != null) {
			int api = Build.VERSION.SDK_INT;
			AlarmManager manager = receiver.getAlarmManager(context);
			// From KitKat on, set may be batched and delayed, so setExact keeps the alarm on time.
			if (api >= Build.VERSION_CODES.KITKAT) {
				manager.setExact(AlarmManager.RTC_WAKEUP,
						System.currentTimeMillis() + delayMillis, startIntent);
			} else {
				manager.set(AlarmManager.RTC_WAKEUP,
						System.currentTimeMillis() + delayMillis, startIntent);
			}
		}

	}
}
