/*
 * Reacts to the skip dialog's result by posting the move to the fragment's root view. The move
 * either advances to the next exercise of the current superset or lets the fragment move to the
 * next set, then always runs the fragment's feedback check with true.
 */
package uk.co.dormebex.myfitpage.layout.workout;

import uk.co.dormebex.myfitpage.layout.MessageDialogPresenter;

/**
 * On confirm (button 2) skips the current exercise without saving it: inside a superset only that
 * exercise, or with wholeSuperset the whole superset.
 */
public class SkipExerciseResultListener implements MessageDialogPresenter.ResultListener {
    public final MyWorkoutExecutionFragment fragment;
    public final boolean wholeSuperset;

    public SkipExerciseResultListener(MyWorkoutExecutionFragment fragment, boolean wholeSuperset) {
        this.fragment = fragment;
        this.wholeSuperset = wholeSuperset;
    }

    @Override
    public void onResult(int buttonId, boolean doNotAskAgain) {
        if (buttonId != 2)
            return;
        // Posted like the other moves, so it runs after the dialog callback has returned.
        fragment.rootView.post(new Runnable() {
            @Override
            public void run() {
                // With wholeSuperset set, no set tracker, or no next partner, the general move to
                // the next set is used instead.
                if (!wholeSuperset && fragment.setTracker != null && fragment.setTracker.hasNextSuperset()) {
                    // Next partner of the same superset.
                    fragment.program.currentExercise0toN++;
                    // Starts the partner at set 1 and saves the new position so it can be
                    // restored.
                    fragment.setCurrentSetFromPlan(1);
                    fragment.saveWorkoutPosition();
                } else {
                    fragment.moveToNextSet(true);
                }
                fragment.checkFeedbackThenNext(true);
            }
        });
    }
}
