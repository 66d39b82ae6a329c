/*
 * Receives the answer to a workout-details query for one WorkoutProgram and applies the first
 * result to the page fragment. Edit mode is switched off when the program is not user-owned.
 */
package app.buy;

import java.util.List;

import app.firebase.QueryCallback;
import app.websocket.ErrorLogger;
import com.google.firebase.database.DatabaseError;
import app.workout.WorkoutDetails;
import app.workout.WorkoutProgram;
import uk.co.dormebex.myfitpage.layout.workout.MyWorkoutPageFragment;

public class WorkoutDetailsQueryCallback implements QueryCallback.QueryListener<WorkoutDetails> {

    private final MyWorkoutPageFragment fragment;
    private final WorkoutProgram workout;

    public WorkoutDetailsQueryCallback(MyWorkoutPageFragment fragment, WorkoutProgram workout) {
        this.fragment = fragment;
        this.workout = workout;
    }

    @Override
    public void onQueryCancelled(DatabaseError error, List<WorkoutDetails> partialResult) {
        // A cancelled query is reported, and any partial result is dropped.
        ErrorLogger.report(error.toException(), true);
    }

    @Override
    public void onQueryResult(List<WorkoutDetails> result) {
        // A null or empty result throws, naming the user id and description, instead of leaving
        // the page unfilled.
        if (result == null || result.isEmpty()) {
            throw new IllegalStateException("No workout details found for " + workout.getUserId() + " " + workout.description);
        }

        // Only the first entry is used; any further entries are ignored.
        final WorkoutDetails workoutDetails = result.get(0);

        // The ownership of the details and of the program must match; otherwise an AssertionError
        // stops the update before anything is applied to the page.
        if (workoutDetails.getOwnership() != workout.getOwnership()) {
            throw new AssertionError(String.format("WorkoutPrograms and WorkoutDetails ownership do differ. %s vs %s (%s)",
                    workoutDetails.getOwnership(),
                    workout.getOwnership(),
                    workout.description));
        }

        MyWorkoutPageFragment.applyProgramToPage(fragment, workout, workoutDetails);

        if (!workout.isUserOwnership()) {
            fragment.setEditMode(false);
        }
    }
}
