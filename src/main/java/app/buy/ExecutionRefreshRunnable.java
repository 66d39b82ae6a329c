/*
 * Runnable that moves the workout execution fragment on to the next exercise by calling
 * advanceToNextExercise.
 */
package app.buy;

import uk.co.dormebex.myfitpage.layout.workout.MyWorkoutExecutionFragment;

public class ExecutionRefreshRunnable implements Runnable {
    public final MyWorkoutExecutionFragment fragment;

    @Override
    public void run() {
        this.fragment.advanceToNextExercise();
    }

    public ExecutionRefreshRunnable(MyWorkoutExecutionFragment myWorkoutExecutionFragment) {
        this.fragment = myWorkoutExecutionFragment;
    }
}
