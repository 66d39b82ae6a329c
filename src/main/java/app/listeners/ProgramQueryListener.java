/*
 * Uses a query's results to decide whether the program list shows help text or switches to mode 1.
 */
package app.listeners;

import java.util.List;

import app.firebase.QueryCallback;
import app.workout.WorkoutProgram;
import com.google.firebase.database.DatabaseError;
import uk.co.dormebex.myfitpage.layout.main.MyWorkoutProgramListFragment;

public class ProgramQueryListener implements QueryCallback.QueryListener<WorkoutProgram> {

    public final MyWorkoutProgramListFragment fragment;

    public ProgramQueryListener(MyWorkoutProgramListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onQueryCancelled(DatabaseError error, List<WorkoutProgram> results) {

    }

    @Override
    public void onQueryResult(List<WorkoutProgram> results) {
        // Null and empty both count as no results and leave the mode unchanged. A non-empty result
        // posts applyMode(1) to the root view, so the switch runs after this callback returns.
        fragment.showHelpText = results == null || results.isEmpty();

        if (!fragment.showHelpText) {
            fragment.rootView.post(new Runnable() {
                @Override
                public void run() {
                    fragment.applyMode(1);
                }
            });
        }
    }
}
