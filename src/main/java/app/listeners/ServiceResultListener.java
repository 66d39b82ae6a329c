/*
 * One-shot listener that waits for the workout service to bind. It then starts the workout if the
 * connector holds both a program and workout details, and otherwise releases the binding.
 */
package app.listeners;

import android.app.Activity;

import app.intro.Navigator;
import app.workout.WorkoutDetails;
import app.workout.WorkoutProgram;

import uk.co.dormebex.myfitpage.layout.main.MainActivity;
import uk.co.dormebex.myfitpage.service.WorkoutServiceConnector;

public class ServiceResultListener implements WorkoutServiceConnector.ConnectorListener {
    public final MainActivity mainActivity;
    public final Activity activity;

    public ServiceResultListener(MainActivity mainActivity, Activity activity) {
        this.mainActivity = mainActivity;
        this.activity = activity;
    }

    @Override
    public void onBound(WorkoutServiceConnector connector) {
        // The listener is removed first, so later bind events do not start a second workout.
        mainActivity.service.removeListener(this);
        WorkoutProgram program = connector.getProgram();
        // This is called before connector.service.details is read on the next line.
        connector.requireService();
        WorkoutDetails details = connector.service.details;
        if (program != null && details != null) {
            Navigator.startWorkout(activity,
                    program, details, false);
        } else {
            // Without both a program and details there is nothing to start, so the service is
            // unbound.
            mainActivity.service.unbind();
        }
    }

    @Override
    public void onUnbound(WorkoutServiceConnector connector) {
        // nothing to do here
    }
}
