/*
 * Saves the edit form into the fragment's workout program and reports it through the listener's
 * onSaved only when fillWorkoutFromForm returns true. Any Exception shows the save-failed toast
 * instead. The fragment is dismissed afterwards whether the save succeeded, was skipped or threw.
 */
package app.buy;

import android.view.View;
import android.widget.Toast;

import uk.co.dormebex.myfitpage.R;
import uk.co.dormebex.myfitpage.layout.workout.MyWorkoutEditFragment;

public class SaveClickListener implements View.OnClickListener {
    public final MyWorkoutEditFragment fragment;

    public SaveClickListener(MyWorkoutEditFragment myWorkoutEditFragment) {
        this.fragment = myWorkoutEditFragment;
    }

    @Override
    public void onClick(View view) {
        try {
            if (this.fragment.fillWorkoutFromForm(this.fragment.workoutProgram, true)) {
                this.fragment.listener.onSaved(this.fragment.workoutProgram);
            }
        } catch (Exception e) {
            Toast.makeText(this.fragment.getActivity(), R.string.toast_failed_save_changes, Toast.LENGTH_SHORT).show();
        }
        this.fragment.dismissInternal(false, false);
    }
}
