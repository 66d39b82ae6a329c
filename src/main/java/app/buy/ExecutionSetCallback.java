/*
 * Animation callback that, once the animation finishes, asks the execution fragment to show its
 * set-change overlay for the set number and position captured at construction.
 */
package app.buy;

import app.util.ViewAnimations;
import uk.co.dormebex.myfitpage.layout.workout.MyWorkoutExecutionFragment;

public class ExecutionSetCallback implements ViewAnimations.AnimationCallback {
    public final MyWorkoutExecutionFragment fragment;
    public final int position;
    public final int setNumber;

    public ExecutionSetCallback(MyWorkoutExecutionFragment fragment, int setNumber, int position) {
        this.fragment = fragment;
        this.setNumber = setNumber;
        this.position = position;
    }

    @Override
    public void onFinished() {
        this.fragment.showOverlayForSetChange(this.setNumber, this.position);
    }
}
