/*
 * Handles the resume button and mirrors the pause handler. When the service is running, it clears
 * the paused flag on the current countdown and refreshes the service.
 */
package app.ui;

import android.view.View;

import uk.co.dormebex.myfitpage.service.MyWorkoutService;
import uk.co.dormebex.myfitpage.service.WorkoutServiceConnector;

public class ResumeClickListener implements View.OnClickListener {
    public final TimerView timerView;

    public ResumeClickListener(TimerView _TimerView) {
        timerView = _TimerView;
    }

    @Override
    public void onClick(View v) {
        if (timerView.isServiceRunning()) {
            WorkoutServiceConnector connector = timerView.serviceClient;
            connector.requireService();
            MyWorkoutService service = connector.service;
            MyWorkoutService.CountdownTimer task = service.timer;
            // Here refresh happens only when a countdown exists. With no timer, the click does
            // nothing beyond requireService.
            if (task != null) {
                task.paused = false;
                service.refresh();
            }
        }
    }
}
