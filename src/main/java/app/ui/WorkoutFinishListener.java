/*
 * A connector listener that acts when the service binds. It either starts showing a countdown the
 * service is still running, or unbinds when the connector has no program and details.
 */
package app.ui;

import uk.co.dormebex.myfitpage.service.WorkoutServiceConnector;

public class WorkoutFinishListener implements WorkoutServiceConnector.ConnectorListener {
    public final TimerView timerView;

    @Override
    public void onBound(WorkoutServiceConnector connector) {
        // It continues only when removeListener returns true for this listener.
        if (timerView.serviceClient.removeListener(this)) {
            if (connector.hasProgramAndDetails()) {

                connector.requireService();

                // Passing true to stopForeground also removes the service's foreground
                // notification.
                connector.service.stopForeground(true);

                if (timerView.serviceClient != null && timerView.serviceClient.isServiceRunning()) {
                    // The view reattaches only when more than 5 seconds remain. With 5 or fewer,
                    // no listeners are attached and the controls are not shown.
                    if (timerView.serviceClient.getRemainingSeconds() > 5) {
                        // Resume the countdown that is already running in the service.
                        timerView.startCountdown(timerView.serviceClient.getRemainingSeconds(), true);
                    }
                }
            } else {
                timerView.serviceClient.unbind();
            }
        }
    }

    @Override
    public void onUnbound(WorkoutServiceConnector connector) {

    }

    public WorkoutFinishListener(TimerView _TimerView) {
        timerView = _TimerView;
    }
}
