/*
 * Switches the program list fragment to mode 1 whenever the clicked view is tapped.
 */
package app.listeners;

import android.view.View;

import uk.co.dormebex.myfitpage.layout.main.MyWorkoutProgramListFragment;

public class ProgramViewClickListener implements View.OnClickListener {
    public final MyWorkoutProgramListFragment fragment;

    public ProgramViewClickListener(MyWorkoutProgramListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.applyMode(1);
    }
}
