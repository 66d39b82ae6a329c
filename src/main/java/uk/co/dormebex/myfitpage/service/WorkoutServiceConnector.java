/*
 * Binds an activity to the workout service and holds it while bound. Listeners must be added
 * first, and bind starts the service before binding it. isBound only checks whether the service
 * field is set, and methods that read the service throw when it is unbound.
 */
package uk.co.dormebex.myfitpage.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import app.intro.Navigator;
import app.util.NotificationHelper;
import app.websocket.ErrorLogger;
import app.workout.WorkoutDetails;
import app.workout.WorkoutProgram;
import app.workout.service.WorkoutServiceConnection;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper for binding to {@link MyWorkoutService}.
 */
public class WorkoutServiceConnector {

	public final List<ConnectorListener> listeners;

	/**
	 * Binds the activity.
	 */
	public void bind() {

		if (isBound()) {
			return;
		}

		// With no listener, bind throws before starting or binding anything.
		if (listeners.size() == 0) {
			throw new IllegalStateException("Add listeners before binding");
		}

		// Starting the service first keeps it alive after the activity unbinds; onUnbind stops it
		// only when no program is set.
		Intent intent = new Intent(activity, MyWorkoutService.class);
		// Start the service ready for activity bind
		activity.startService(intent);
		// One connection object is kept so unbindService gets the same instance that was bound.
		if (connection == null) {
			connection = new WorkoutServiceConnection(this);
		}
		activity.bindService(intent, connection, Context.BIND_AUTO_CREATE | Context.BIND_IMPORTANT);

	}

	/**
	 * Activity unbinds.
	 */
	public void unbind() {

		if (isBound()) {
			if (connection == null) {
				connection = new WorkoutServiceConnection(this);
			}
			activity.unbindService(connection);
			// Clearing the field makes isBound false at once.
			service = null;
		}

	}

	public MyWorkoutService service;
	public final Activity activity;

	public WorkoutServiceConnector(Activity activity) {
		this.activity = activity;
		this.listeners = new ArrayList<>(3);
	}

	public boolean isBound() {
		return service != null;
	}

	public boolean isServiceRunning() {
		MyWorkoutService bound = service;
		return bound != null && bound.isRunning();
	}

	public WorkoutProgram getProgram() {
		requireService();
		return service.program;
	}

	public NotificationHelper notifier;
	public ServiceConnection connection;

	public void addListener(final WorkoutProgram program,
					 final WorkoutDetails details) {

		ServiceBindAction listener = new ServiceBindAction(this, program, details);

		listeners.add(listener);

		// When already bound the action runs now, and it then removes itself from listeners, so it
		// does not run again.
		if (service != null) {
			listener.onBound(this);
		}

	}

	public boolean removeListener(ConnectorListener listener) {
		boolean removed = listeners.remove(listener);
		if (!removed) {
			// Should always remove! If not, programming error.
			if (Navigator.isDebug()) {
				ErrorLogger.report(new IllegalStateException("Listener " + "unknown"), true);
			}
		}
		return removed;
	}

	public boolean hasProgramAndDetails() {
		// isBound is checked first because getProgram throws when unbound.
		if (isBound() && getProgram() != null) {
			requireService();
			if (service.details != null) {
				return true;
			}
		}
		return false;
	}

	public final void requireService() {

		if (service == null) {
			throw new IllegalStateException("WorkoutService is not bound");
		}

	}

	/**
	 * How many seconds remaining in current timer.
	 * @return the seconds remaining
	 */
	public int getRemainingSeconds() {

		// Bound but without a running timer gives 0; a running count-up timer makes the service
		// throw.
		requireService();

		return service.getRemainingSeconds();

	}

	/**
	 * Listens to service connection events.
	 */
	public interface ConnectorListener {

		void onBound(WorkoutServiceConnector connector);
		void onUnbound(WorkoutServiceConnector connector);

	}

}
