/*
 * Handles a tap on an exercise row in the workout list. It detaches itself from the list, dims the
 * row, and when an alpha animation back to full opacity finishes, opens the edit dialog for the
 * row's tagged WorkoutItem. Cancelling the dialog attaches a fresh listener, and saving refreshes
 * the host's spinner.
 */
package uk.co.dormebex.myfitpage.layout.workout;

import android.view.View;
import android.widget.ExpandableListView;

import app.util.AlphaAnimationTask;
import app.util.ViewAnimations;

import app.workout.WorkoutItem;

public class ChildClickListener implements ExpandableListView.OnChildClickListener {

    // Immutable contextual references
    public final WorkoutProgramView host;

    public ChildClickListener(WorkoutProgramView host) {
        this.host = host;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, final View childView, int groupPosition, int childPosition, long id) {
        // Detaching first makes taps during the fade and while the dialog is open do nothing; only
        // onCancelled below re-enables them.
        this.host.listView.setOnChildClickListener(null); // No double opening dialog

        ViewAnimations.AnimationCallback clickedAlphaAnimationCallback = new ViewAnimations.AnimationCallback() {
            @Override
            public void onFinished() {
                // The row's tag must hold a WorkoutItem, or this cast throws when the animation
                // ends.
                WorkoutItem exercise = (WorkoutItem) childView.getTag();

                WorkoutProgramView.showWorkoutItemDialog(host.activity, exercise, new MyWorkoutItemEditFragment.ExerciseEditListener() {
                    @Override
                    public void onCancelled() {
                        // Add this listener back once the dialog box closes (otherwise we have multiple opens)
                        host.listView.setOnChildClickListener(new ChildClickListener(host));
                    }

                    @Override
                    public void onSaved(WorkoutItem saveThis) {
                        host.refreshSpinner();
                    }
                });
            }
        };

        // The row starts at half opacity, and AlphaAnimationTask brings it back to 1.0 before the
        // callback runs.
        childView.setAlpha(0.5f); // No double opening dialog

        childView.postOnAnimation(new AlphaAnimationTask(childView,1.0f, clickedAlphaAnimationCallback));

        return false;
    }
};
