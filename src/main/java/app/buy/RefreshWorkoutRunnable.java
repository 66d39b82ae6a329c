/*
 * Runnable that only passes fragment.r() to FeedbackHelper.trigger, using the fragment given at
 * construction.
 */
package app.buy;

import app.util.FeedbackHelper;
import uk.co.dormebex.myfitpage.layout.workout.MyWorkoutPageFragment;

public class RefreshWorkoutRunnable implements Runnable {

    private final MyWorkoutPageFragment fragment;

    public RefreshWorkoutRunnable(MyWorkoutPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        FeedbackHelper.trigger(fragment.r());
    }
}
