package app.buy;

import app.util.ViewAnimations;
import uk.co.dormebex.myfitpage.layout.workout.MyWorkoutExecutionFragment;

public class ExecutionSetCallback implements ViewAnimations.AnimationCallback {
    public final MyWorkoutExecutionFragment fragment;
    public final int position;
    public final int setNumber;

    public ExecutionSetCallback(MyWorkoutExecutionFragment myWorkoutExecutionFragment, int i, int i2) {
        this.fragment = myWorkoutExecutionFragment;
        this.setNumber = i;
        this.position = i2;
    }

    @Override
    public void onFinished() {
        // Shows the set-change overlay once the animation ends, using the set number and position
        // captured at construction.
        this.fragment.showOverlayForSetChange(this.setNumber, this.position);
    }
}
