/*
 * Handles the stop button: it cancels the service's countdown when a service client is attached
 * and its service is running.
 */
package app.ui;

import android.view.View;

public class StopClickListener implements View.OnClickListener {
    public final TimerView timerView;

    public StopClickListener(TimerView _TimerView) {
        timerView =_TimerView;
    }

    @Override
    public void onClick(View v) {
        // If no service client has been assigned yet, the click does nothing.
        if (timerView.serviceClient != null && timerView.isServiceRunning()) {
            timerView.serviceClient.requireService();
            timerView.serviceClient.service.cancelTimer();
        }
    }
}
