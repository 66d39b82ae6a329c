/*
 * When button 2 of a message dialog is pressed, reports the current item as saved, clears the set
 * tracker, and steps the program back one exercise within the day. It then resets to the first
 * set, stores the position and shows the earlier exercise.
 */
package uk.co.dormebex.myfitpage.layout.workout;

import app.workout.WorkoutItem;

import uk.co.dormebex.myfitpage.layout.MessageDialogPresenter;

/**
 * Goes back to the previous exercise of the current workout day when button 2 is pressed.
 */
public class PreviousExerciseListener implements MessageDialogPresenter.ResultListener {

    public final MyWorkoutExecutionFragment fragment;

    public PreviousExerciseListener(MyWorkoutExecutionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(int buttonId, boolean doNotAskAgain) {
        if (buttonId == 2) {
            fragment.getListener().onExerciseSaved(fragment.program, fragment.currentItem);
            fragment.setTracker.clear();

            // From exercise 0 the index becomes -1 and the check below throws, so this only steps
            // back from exercises after the day's first.
            fragment.program.currentExercise0toN--;

            if (fragment.program.currentExercise0toN < 0) {
                throw new IllegalStateException("This method is meant only for "
                        + "going back in current workout day. Not to traverse days.");
            }

            fragment.setCurrentSetFromPlan(1);
            fragment.saveWorkoutPosition();

            // changeExercise is skipped when the tracker has no current exercise.
            WorkoutItem prevExercise = fragment.setTracker.currentExercise();
            if (prevExercise != null) {
                fragment.changeExercise(prevExercise, true);
            }
        }
    }
};
