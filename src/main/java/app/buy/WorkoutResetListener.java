/*
 * Dialog result listener that acts only on result code 2. It resets the workout to the day
 * selected in the program view, saves the workout position with a null argument and starts the
 * workout through the fragment's start listener.
 */
package app.buy;

import app.workout.WorkoutProgram;
import uk.co.dormebex.myfitpage.layout.MessageDialogPresenter;
import uk.co.dormebex.myfitpage.layout.workout.MyWorkoutPageFragment;

public class WorkoutResetListener implements MessageDialogPresenter.ResultListener {
    public final MyWorkoutPageFragment fragment;
    public final WorkoutProgram workout;

    public WorkoutResetListener(MyWorkoutPageFragment myWorkoutPageFragment, WorkoutProgram workoutProgram) {
        this.fragment = myWorkoutPageFragment;
        this.workout = workoutProgram;
    }

    @Override
    public void onResult(int resultCode, boolean doNotRepeatSelected) {
        if (resultCode == 2) {
            this.workout.resetToDay(this.fragment.getProgramView().getSelectedDay());
            this.workout.saveWorkoutPosition(null);
            // The start listener is created on first need and stored on the fragment, so later
            // resets reuse the same instance; its onClick is called with a null view.
            if (this.fragment.startClickListener == null) {
                this.fragment.startClickListener = new MyWorkoutPageFragment.StartWorkoutListener(this.fragment);
            }
            this.fragment.startClickListener.onClick(null);
        }
    }
}
