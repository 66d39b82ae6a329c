/*
 * Click handler that calls MyWorkoutExecutionFragment.confirmSkip with true on the fragment it was
 * built with; ExerciseAdvanceListener makes the same call with false.
 */
package app.buy;

import android.view.View;

import uk.co.dormebex.myfitpage.layout.workout.MyWorkoutExecutionFragment;

public class ExerciseAdvanceConfirmListener implements View.OnClickListener {
    private final MyWorkoutExecutionFragment fragment;

    public ExerciseAdvanceConfirmListener(MyWorkoutExecutionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        MyWorkoutExecutionFragment.confirmSkip(fragment, true);
    }
}
