package uk.co.dormebex.myfitpage.layout.workout;

import uk.co.dormebex.myfitpage.layout.MessageDialogPresenter;

/**
 * Moves the workout on to the next set when button 2 is pressed.
 */
public class DelayedAdvanceListener implements MessageDialogPresenter.ResultListener {
    public final MyWorkoutExecutionFragment fragment;
    public final boolean autoAdvance;

    /**
     * Constructs a callback to move the workout to the next set.
     * @param autoAdvance passed on when moving to the next set.
     */
    public DelayedAdvanceListener(MyWorkoutExecutionFragment fragment, boolean autoAdvance) {
        this.fragment = fragment;
        this.autoAdvance = autoAdvance;
    }

    /**
     * Any button other than 2 leaves the workout where it is.
     */
    @Override
    public void onResult(int buttonId, boolean doNotAskAgain) {
        // The move is posted to the root view of the fragment
        if (buttonId == 2) {
            // The work runs from the view's message queue, after this dialog callback has
            // returned.
            fragment.rootView.post(new Runnable() {
                @Override
                public void run() {
                    // Saving comes before the move, so it still refers to the set being finished.
                    fragment.getListener().onExerciseSaved(fragment.program, fragment.currentItem);
                    fragment.moveToNextSet(autoAdvance);
                    fragment.checkFeedbackThenNext(true);
                }
            });
        }
    }
};
