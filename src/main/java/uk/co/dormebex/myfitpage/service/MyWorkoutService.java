package uk.co.dormebex.myfitpage.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.IBinder;
import android.os.PowerManager;

import app.intro.Navigator;
import app.intro.ScreenReceiver;
import app.cyrelia.ChatHeadManager;
import app.util.NotificationHelper;
import app.util.SpeechHelper;
import app.util.ViewAnimations;
import app.websocket.ErrorLogger;
import app.workout.WorkoutDetails;
import app.workout.WorkoutProgram;
import app.workout.service.KeepAliveRunnable;
import app.workout.service.KeyguardHolder;
import app.workout.service.LocalBinder;
import app.workout.service.ServiceStartupWaiter;
import app.workout.service.WorkoutStateStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

import uk.co.dormebex.myfitpage.R;

/**
 * Foundation service for Workout. Conceptually, manages a workout session.
 */
public class MyWorkoutService extends Service {

	public static final String TAG = MyWorkoutService.class.getName();

	/**
	 * Listens to timer events.
	 */
	public interface TickListener {

		/**
		 * @param millisUntilFinished the remaining milliseconds of a count down timer, else the elapsed milliseconds
		 */
		void onTick(int millisUntilFinished);

	}

	/**
	 * Listens for the finish of a timer.
	 */
	public interface FinishListener {}

	public final IBinder binder = new LocalBinder(this);

	public Context mContext;

	public Thread thread;
	public ScreenReceiver screenReceiver;

	public WorkoutStateStore storage;

	public PowerManager.WakeLock wakeLock;

	public int seconds;


	/**
	 * Configure on startup and load the latest state.
	 */
	@Override
	public void onCreate() {
		super.onCreate();

		mContext = getApplicationContext();

		phoneVibrateMillis = mContext.getResources().getInteger(R.integer.my_phone_vibrate_millis);
		startVibrateBelow = mContext.getResources().getInteger(R.integer.my_start_vibrate_below);

		final ExecutorService service = Executors.newSingleThreadExecutor();
		// The waiter gets its own single-thread executor, so onCreate goes on without waiting for
		// it.
		service.execute(new FutureTask<>(new ServiceStartupWaiter(this, service)));

		PowerManager powMan = (PowerManager)getSystemService(Context.POWER_SERVICE);
		// A partial wake lock keeps the CPU running with the screen off. It is only held while a
		// timer runs, through acquireWakeLock.
		wakeLock = powMan.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, MyWorkoutService.class.getName());

		storage = new WorkoutStateStore(this);

		// Restore the latest saved state, if any
		HashMap state = (HashMap) WorkoutStateStore.readLatestState(storage.service.getCacheDir());
		// State is restored only when both program and details were saved. A state with only one
		// of them leaves the service idle.
		if (state != null && state.get("woProgram") != null && state.get("woDetails") != null) {
			// Each setter saves the state again, so restoring rewrites the state files twice.
			storage.service.setProgram((WorkoutProgram) state.get("woProgram"));
			storage.service.setDetails((WorkoutDetails) state.get("woDetails"));
			Service restored = storage.service;
			// The watch dog restarts this service only when a saved state exists. From Android O
			// it does so with startForegroundService, which requires this startForeground call.
			restored.startForeground(764298,
					new NotificationHelper(restored.getApplicationContext()).buildNotification(storage.service.program, true));
			HashMap timerStatus = (HashMap) state.get("timerStatus");
			if (timerStatus != null) {
				// A saved timer state carries its original start and end times, so the count
				// resumes where it was rather than restarting.
				storage.service.startTimer(timerStatus);
			}
		}

		// Start the keep alive thread if not running
		if(thread == null || !thread.isAlive()) {
			// stopTimer interrupts this thread and clears the field.
			thread = new Thread(new KeepAliveRunnable(this));
			thread.start();
		}

		// Start listening to screen events
		screenReceiver = new ScreenReceiver(mContext, new KeyguardHolder(this));
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		// Screen on/off broadcasts reach only receivers registered at runtime. The registered flag
		// lets onDestroy unregister exactly once.
		mContext.registerReceiver(screenReceiver.screenReceiver, filter);
		screenReceiver.registered = true;
	}

	@Override
	public void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);

		// The field is copied to a local so a concurrent stopTimer setting it to null cannot fail
		// between the check and the use.
		SpeechHelper helper = speech;
		if (helper != null) {
			ChatHeadManager engine = helper.getChatHeadManager();
			if (engine != null) {
				engine.onConfigurationChanged(helper.context, configuration);
			}
		}
	}

	/**
	 * Stops the service and de-referencing variables.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		// Stop the timer
		stopTimer();

		// Stop listening to screen events
		if (screenReceiver.registered) {
			// unregisterReceiver throws if the receiver is not registered. The flag is cleared in
			// finally, so no second attempt is made.
			try {
				screenReceiver.context.unregisterReceiver(screenReceiver.screenReceiver);
			} catch (Exception e) {
				ErrorLogger.report(e, true);
			} finally {
				screenReceiver.registered = false;
			}
		}
	}

	/**
	 * Acquires the wake lock.
	 */
	public final void acquireWakeLock(int seconds) {

		// Wake locks are reference counted by default, so releasing first keeps a single hold.
		releaseWakeLock();

		final int extraSeconds = 15;
		final int millis = 1000;
		// The lock covers the timer plus a 15 s margin: a 60 s timer holds it for 75,000 ms, and
		// it drops by itself if never released.
		wakeLock.acquire((seconds + extraSeconds) * millis);

	}

	/**
	 * Releases the wake lock.
	 */
	public final void releaseWakeLock() {

		if (wakeLock.isHeld()) {
			wakeLock.release();
		}

	}

	public CountdownTimer timer;
	public TickListener tickListener;

	/**
	 * Cancels any running timer.
	 */
	public void cancelTimer() {

		// Without a timer, nothing is saved or released.
		if (timer == null) {
			return;
		}

		timer.cancel();
		timer = null;
		releaseWakeLock();
		storage.saveState(false);

	}

	/**
	 * Stops a timer.
	 */
	public void stopTimer() {

		// Unlike cancelTimer, this deletes the state files the watch dog checks, and keeps the
		// timer field set. isRunning reports false once its loop exits.
		storage.deleteStateFiles();

		if (thread != null) {
			thread.interrupt();
			thread = null;
		}

		if(timer != null && timer.running) {
			// cancel only sets the stop flag. The loop notices it on its next pass, after at most
			// one tick of sleep.
			timer.cancel();
		}

		if(speech != null) {
			speech.shutdown();
			speech = null;
		}

		releaseWakeLock();

	}

	/**
	 * Runnable for a timer.
	 * Must always call the {@code cancel}-like method on it to ensure we can listen to the next timer.
	 */
	public static class CountdownTimer implements Runnable {

		public static final int NONE = 0;

		public CountdownTimer() {}

		/** Whether the timer counts down. */
		public boolean countDown;

		/** In seconds. */
		public int seconds;

		/** In millis. */
		public int tickResolution;

		public volatile boolean stopped = false;

		public long startMillis;
		public long endMillis;
		public long elapsedMillis;
		public long remainingMillis;

		public volatile boolean paused;

		public volatile boolean running = false;

		public List<TickListener> tickListeners;

		public HashMap params;

		public FinishListener finishListener;

		/**
		 * Cancels the timer.
		 * Can be used before the timer has started.
		 */
		public void cancel() {

			// Set before the finish handler runs, so the loop does not run the handler a second
			// time on exit.
			stopped = true;

			// Signal that timer not running
			try {
				// Failures in saving or in the callback are swallowed, so cancel always completes.
				if (finishListener != null) {
					FinishHandler handler = (FinishHandler) finishListener;
					handler.service.storage.saveState(false);
					ViewAnimations.AnimationCallback callback = handler.callback;
					if (callback != null) {
						callback.onFinished();
					}
				}
			} catch (Exception ignored){}

		}

		/**
		 * Adds a listener to the collection. Replaces any listener of the same class already added.
		 * @param listener the new listener
		 */
		public static void addListener(CountdownTimer timer, TickListener listener) {

			// Listeners are replaced by class name, so a timer holds at most one listener per
			// class.
			if (timer.tickListeners == null) {
				// The list is synchronized because the timer thread iterates it while other
				// threads add to it. Iteration locks the list itself.
				timer.tickListeners = Collections.synchronizedList(new ArrayList<TickListener>(4));
			}

			if (timer.tickListeners.size() > 0) {
				final String listenerName = listener.getClass().getName();
				// Iterate backwards to remove while iterating
				synchronized (timer.tickListeners) {
					// Iterating backwards keeps the indices of unvisited entries stable after a
					// removal.
					for (int i = timer.tickListeners.size() - 1; i > -1; i--) {
						if (timer.tickListeners.get(i).getClass().getName().equals(listenerName)) {
							timer.tickListeners.remove(i);
						}
					}
				}
			}

			timer.tickListeners.add(listener);

		}

		@Override
		public void run() {

			// isRunning depends on this flag, which is true only while run executes.
			running = true;

			try {

				runLoop();

			}
			finally {
				running = false;
			}

		}

		public final void runLoop() {

			startMillis = System.currentTimeMillis();
			// For example, 90 seconds puts the end 90,000 ms after the start.
			endMillis = seconds * 1000L + System.currentTimeMillis();
			remainingMillis = (endMillis - startMillis);
			elapsedMillis = 0;

			// The loop uses the count down flag as set before any saved state is applied
			final boolean isCountDown = countDown;

			if (params != null) {
				// Saved times replace the fresh ones, so time spent while the service was down
				// counts. A state saved 10 s into a 30 s timer resumes near 20,000 ms remaining.
				// Every key must be present, or unboxing a missing value throws.
				startMillis = (long) params.get("_startMillis");
				endMillis = (long) params.get("_endMillis");
				// A cancel made before the loop started stays in force.
				stopped = stopped || (boolean) params.get("_stopped");
				countDown = (boolean) params.get("_isCountDown");
				paused = (boolean) params.get("paused");
				seconds = (int) params.get("_seconds");
				tickResolution = (int) params.get("_tickResolution");
				remainingMillis = (endMillis - System.currentTimeMillis());
				elapsedMillis = (System.currentTimeMillis() - startMillis);
			}

			long sleptMillis;
			boolean stoppedAtExit;

			while (true) {

				stoppedAtExit = stopped;
				// A count-down ends once remaining goes below zero. A count-up ends only when
				// stopped.
				if (stoppedAtExit || (isCountDown && remainingMillis < 0)) {
					break;
				}

				// Don't include the pause time
				boolean shouldRun = (!paused && !stoppedAtExit);
				sleptMillis = 0;
				if (shouldRun) {
					final long pushStart = System.currentTimeMillis();
					final int tickMillis = isCountDown ? (int) remainingMillis : (int) elapsedMillis;
					if (tickListeners != null) {
						synchronized (tickListeners) {
							for (TickListener listener : tickListeners) {
								try {
									listener.onTick(tickMillis);
								}
								catch (Exception ex) {
									// Make sure we don't kill the loop
									if (Navigator.isDebug()) {
										ErrorLogger.report(ex, true);
									}
								}
							}
						}
					}
					final long pushEnd = System.currentTimeMillis();
					final long pushElapsed = pushEnd - pushStart;
					// Time spent in listeners is taken off the sleep. With 1000 ms resolution and
					// 120 ms in listeners, the sleep is 880 ms.
					sleptMillis += pushElapsed;
				}

				// Once remaining reaches zero, the sleep is skipped so the next pass ends the
				// loop.
				if (!isCountDown || remainingMillis > 0) {
					try
					{
						if (sleptMillis < tickResolution) {
							final long sleepMillis = tickResolution - sleptMillis;
							// An interrupt only ends this sleep early. The loop keeps going until
							// stopped.
							Thread.sleep(sleepMillis);
						} else {
							// Listeners took longer than the tick resolution
							String.format("doInBackground - Elapsed %d to push events beaten tick resolution %d",
									sleptMillis, tickResolution);
						}
						if (paused) {
							// While paused, both ends move forward by one tick, so remaining and
							// elapsed stay frozen.
							endMillis += tickResolution;
							startMillis += tickResolution;
						}
					}
					catch (InterruptedException ex) {
					}
				}

				long now = System.currentTimeMillis();
				remainingMillis = endMillis - now;
				elapsedMillis = (now - startMillis);

			}

			// Call only if not stopped
			if (!stoppedAtExit) {
				// This runs only on a natural end, because cancel already ran the handler.
				if (finishListener != null) {
					FinishHandler handler = (FinishHandler) finishListener;
					handler.service.storage.saveState(false);
					ViewAnimations.AnimationCallback callback = handler.callback;
					if (callback != null) {
						callback.onFinished();
					}
				}
			}

		}

	}

	/**
	 * Starts a new timer, cancelling any running one.
	 * @param params the timer settings, or a saved timer state
	 */
	public void startTimer(HashMap<String, Object> params) {

		// params needs _seconds, _tickResolution and _isCountDown here, plus the remaining saved
		// keys in runLoop.
		this.seconds = (int)params.get("_seconds");
		final int tickResolution = (int)params.get("_tickResolution");

		// Flush the existing timer if any
		cancelTimer();

		timer = new CountdownTimer();
		timer.params = params;
		timer.countDown = (boolean) params.get("_isCountDown");

		// The alarm listener is added first, so on each tick it runs before the speech listener.
		CountdownTimer.addListener(timer, new AlarmTickListener(this, tickResolution));

		if (timer.countDown) {
			// One speech listener is reused across timers.
			if (tickListener == null) {
				tickListener = new SpeechTickListener(this);
			}
			CountdownTimer.addListener(timer, tickListener);
		}

		timer.finishListener = new FinishHandler(this, null);

		// Each timer gets its own executor. Shutdown lets the timer finish, after which the thread
		// ends.
		ExecutorService service = Executors.newSingleThreadExecutor();
		service.execute(timer);

		service.shutdown();

		// The lock is sized by seconds for count-up timers too.
		acquireWakeLock(this.seconds);

	}

	public SpeechHelper speech;
	public int startVibrateBelow;
	public int phoneVibrateMillis;

	/**
	 * @return seconds remaining on a running count down timer, else 0
	 */
	public int getRemainingSeconds() {

		if(isRunning()) {
			if (!timer.countDown) {
				throw new IllegalStateException("Doesn't apply if not count down");
			}

			// Integer division truncates: 2,999 ms gives 2.
			return (int) (timer.remainingMillis / 1000);
		}

		return 0;

	}

	public boolean isRunning() {
		return timer != null && timer.running;
	}

	/** Saves the current state, timer included, so a restart resumes it. */
	public void refresh() {
		storage.saveState(true);
	}

	public void setFinishListener(FinishListener listener) {
		if (timer != null) {
			timer.finishListener = listener;
		}
	}

	@Override
	public boolean onUnbind(Intent intent) {

		// Nothing to keep running without a program
		if (program == null) {
			// With a program, the service keeps running after unbind, since it was also started
			// with startService.
			stopTimer();
			stopSelf();
		}

		return super.onUnbind(intent);
	}

	public MyWorkoutServiceWatchDogReceiver watchDogReceiver;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		super.onStartCommand(intent, flags, startId);

		if (intent != null ) {
			// Extra set when started by the watch dog
			intent.getStringExtra("watchdog");
		}

		// Restart the service if it gets killed
		return START_STICKY;

	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

    public void setProgram(WorkoutProgram prog) {
    	program = prog;
    	// Every change is saved at once so the watch dog can restore it.
    	storage.saveState(true);
    }

    public void setDetails(WorkoutDetails dets) {
    	details = dets;
    	storage.saveState(true);
    }

    public WorkoutProgram program = null;
    public WorkoutDetails details = null;

}
