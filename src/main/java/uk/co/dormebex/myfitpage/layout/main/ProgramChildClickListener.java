/*
 * Handles a tap on a program row in the fragment's expandable list. The row is dimmed to half
 * alpha and animated back to full, and only when that animation finishes is the program in the
 * row's tag passed to the fragment's selection listener.
 */
package uk.co.dormebex.myfitpage.layout.main;

import android.view.View;
import android.widget.ExpandableListView;

import app.workout.WorkoutProgram;

import app.intro.Navigator;

import app.util.AlphaAnimationTask;
import app.util.ViewAnimations;

public class ProgramChildClickListener implements ExpandableListView.OnChildClickListener {
    public final MyWorkoutProgramListFragment fragment;

    public ProgramChildClickListener(MyWorkoutProgramListFragment frag) {
        this.fragment = frag;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View clickedView, int groupPosition, int childPosition, long id) {
        ViewAnimations.AnimationCallback animationCallback = new ViewAnimations.AnimationCallback() {
            @Override
            public void onFinished() {
                // Outside the user's own programs, a selection needs an internet connection.
                if (ProgramChildClickListener.this.fragment.mode == 1
                        || Navigator.ensureInternet(ProgramChildClickListener.this.fragment.context)) {

                    // The cast assumes the tapped row's tag holds a WorkoutProgram.
                    final WorkoutProgram selectedItem = (WorkoutProgram) clickedView.getTag();

                    ProgramChildClickListener.this.fragment.getListener().onProgramSelected(selectedItem);
                }
            }
        };

        clickedView.setAlpha(0.5f);
        clickedView.postOnAnimation(new AlphaAnimationTask(clickedView, 1.0f, animationCallback));

        // Returns false, so the click is reported as not handled by this listener.
        return false;
    }
}
