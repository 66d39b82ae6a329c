/*
 * Reacts to the end of a countdown. Unless the owning activity has been destroyed, it posts a step
 * to the root view's queue. That step hides the timer controls and then passes the finish on to
 * the timer view's own finish callback.
 */
package app.ui;

import android.os.Build;
import android.view.View;

import app.util.ViewAnimations;

public class FinishListener implements ViewAnimations.AnimationCallback {
    public final TimerView timerView;

    public FinishListener(TimerView _TimerView) {
        timerView = _TimerView;
    }

    @Override
    public void onFinished() {
        // isDestroyed() exists only from API 17 (JELLY_BEAN_MR1), so older devices read the
        // activity's destroyed flag instead. When the activity is gone, no view is touched.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1
                ? timerView.activity.destroyed
                : timerView.activity.isDestroyed()) {
            // The activity of this timer view is gone.
            return;
        }
        // Posting runs the view changes from the root view's message queue rather than on
        // whichever thread called onFinished.
        timerView.rootView.post(new Runnable() {
            @Override
            public void run() {
                // Hide the timer controls.
                TimerView.applyVisibility(timerView, View.GONE);
                // The controls are hidden before the outer callback runs, so that callback sees
                // the timer already gone.
                timerView.finishListener.onFinished();
            }
        });
    }

}
