/*
 * Handles the pause button. When a workout service is running, it makes sure the connector holds
 * the service, sets the paused flag on the service's current countdown and asks the service to
 * refresh.
 */
package app.ui;

import android.view.View;

import uk.co.dormebex.myfitpage.service.MyWorkoutService;
import uk.co.dormebex.myfitpage.service.WorkoutServiceConnector;

public class PauseClickListener implements View.OnClickListener {
    public final TimerView timerView;

    public PauseClickListener(TimerView _TimerView) {
        timerView = _TimerView;
    }

    @Override
    public void onClick(View v) {
        if (timerView.isServiceRunning()) {
            WorkoutServiceConnector connector = timerView.serviceClient;
            connector.requireService();
            MyWorkoutService service = connector.service;
            MyWorkoutService.CountdownTimer task = service.timer;
            // The service may have no countdown. Even then refresh is still called, unlike in the
            // resume handler.
            if (task != null) {
                task.paused = true;
            }
            service.refresh();
        }
    }
}
