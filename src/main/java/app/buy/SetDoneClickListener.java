/*
 * Handles the done button of a workout run. It first checks that the shown item matches the set
 * tracker and that the listener accepts it. It then raises the set counter, saves the set and
 * moves past exhausted sets. Next it saves the position and may show an ad for sponsored programs.
 * Finally it either starts a rest countdown with an overlay or shows the set-change overlay at
 * once.
 */
package app.buy;

import android.view.View;

import ads.AdGate;
import app.util.FeedbackHelper;
import app.websocket.ErrorLogger;
import app.workout.WorkoutItem;
import app.workout.WorkoutProgram;
import profile.ProfileManager;
import uk.co.dormebex.myfitpage.R;
import uk.co.dormebex.myfitpage.layout.workout.MyWorkoutExecutionFragment;

public class SetDoneClickListener implements View.OnClickListener {
    private final MyWorkoutExecutionFragment fragment;

    public SetDoneClickListener(MyWorkoutExecutionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        WorkoutItem currentItem = fragment.currentItem;

        // When the displayed item and the tracker's current exercise differ, the mismatch is
        // reported and the click is dropped before any counter changes.
        if (!currentItem.getKey().equals(fragment.setTracker.currentExercise().getKey())) {
            ErrorLogger.report(new IllegalStateException("Current workout item mismatch displayed workout item on click of done button"), true);
            return;
        }

        if (!fragment.getListener().confirmExercise(fragment.program, currentItem)) {
            return;
        }

        FeedbackHelper.trigger(fragment.r());

        // The exercise index is captured before any move, so later steps can tell whether this
        // click finished the exercise.
        int prevExercise0toN = fragment.program.currentExercise0toN;
        fragment.program.setCurrentSet1toN(fragment.program.getCurrentSet1toN() + 1);

        fragment.setTracker.saveCurrentSet();

        if (fragment.setTracker.hasSupersetNeighbour()) {
            fragment.setTracker.movePrevious();
            ExerciseSetTracker setTracker = fragment.setTracker;
            // The exercise opening the group keeps the incremented set, any other one the previous set
            if (!setTracker.hasPreviousSuperset() && setTracker.hasNextSuperset()) {
                fragment.setCurrentSetFromPlan(fragment.program.getCurrentSet1toN());
            } else {
                fragment.setCurrentSetFromPlan(fragment.program.getCurrentSet1toN() - 1);
            }
        }

        boolean isNextExercise = false;

        // The loop runs while a current exercise exists and the raised set number exceeds that
        // exercise's max set. For example, with max set 3, set 4 triggers moveToNextSet, and the
        // same test is checked again after each call.
        while (fragment.program.currentExercise0toN != WorkoutProgram._NO_CURRENT_EXERCISE &&
                fragment.program.getCurrentSet1toN() > fragment.setTracker.currentExercise().getMaxSet()) {
            fragment.moveToNextSet(false);
            isNextExercise = true;
        }

        boolean isExerciseFinished = prevExercise0toN != fragment.program.currentExercise0toN;
        // This is true only if the loop ran and the exercise index actually changed; it selects
        // which rest length getRestInSeconds returns.
        isNextExercise = isNextExercise && isExerciseFinished;

        fragment.saveWorkoutPosition();
        if (fragment.program.isSponsored()) {
            AdGate gate = AdGate.getInstance(fragment.getContext());
            try {
                if (gate.adLoaded) {
                    gate.showAd();
                }
            } catch (Exception e) {
                ErrorLogger.report(e, true);
            }
        }

        int restSeconds = currentItem.getRestInSeconds(isNextExercise);

        // With a positive rest, the overlay callback receives the old and new exercise indexes;
        // with zero or negative rest, the set-change overlay appears immediately.
        if (restSeconds > 0) {
            fragment.getServiceController().startCountdown(restSeconds, false);
            String overlaySets = fragment.getString(R.string.overlay_rest_timer_start, restSeconds);
            if (ProfileManager.getInstance(null).isRestCommentsEnabled()) {
                fragment.speak(overlaySets);
            }
            fragment.showOverlayText(overlaySets, new ExecutionSetCallback(fragment, prevExercise0toN, fragment.program.currentExercise0toN));
        } else {
            fragment.showOverlayForSetChange(prevExercise0toN, fragment.program.currentExercise0toN);
        }
    }
}
