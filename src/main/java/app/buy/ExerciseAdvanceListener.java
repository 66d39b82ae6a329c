/*
 * Click handler that calls MyWorkoutExecutionFragment.confirmSkip with false for its fragment, the
 * same call ExerciseAdvanceConfirmListener makes with true.
 */
package app.buy;

import android.view.View;

import uk.co.dormebex.myfitpage.layout.workout.MyWorkoutExecutionFragment;

public class ExerciseAdvanceListener implements View.OnClickListener {
    private final MyWorkoutExecutionFragment fragment;

    public ExerciseAdvanceListener(MyWorkoutExecutionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        MyWorkoutExecutionFragment.confirmSkip(fragment, false);
    }
}
