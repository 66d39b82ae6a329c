/*
 * Receives countdown ticks from the workout service and shows them. Ticks are ignored once the
 * activity is destroyed. Otherwise the whole seconds are written into the chronometer from the
 * chronometer's message queue, and the timer controls are made visible if they are hidden.
 */
package app.ui;

import android.os.Build;
import android.view.View;

import java.util.Locale;

import uk.co.dormebex.myfitpage.service.MyWorkoutService;

public class TickListener implements MyWorkoutService.TickListener {
    public final TimerView timerView;

    public TickListener(TimerView _TimerView) {
        timerView = _TimerView;
    }

    @Override
    public void onTick(int pTickMs) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1
                ? timerView.activity.destroyed
                : timerView.activity.isDestroyed()) {
            // The activity of this timer view is gone.
            return;
        }
        // Integer division drops the fraction, so 4999 ms shows as 4 and 5000 ms as 5. The value
        // is final so the posted runnable can capture it.
        final int seconds = pTickMs / 1000;
        timerView.chronometer.post(new Runnable() {
            @Override
            public void run() {

                timerView.chronometer.setText(String.format(Locale.getDefault(), "%d", seconds));

                // Make the elements visible if they are not yet.
                if (timerView.timerLayout.getVisibility() != View.VISIBLE) {
                    TimerView.applyVisibility(timerView, View.VISIBLE);
                }
            }
        });
    }
}
