/*
 * Click listener for the strength checkbox of a WorkoutFilterDialog, writing its state straight
 * into the dialog's filterPrefs field.
 */
package app.listeners;

import android.view.View;
import android.widget.CheckBox;

public class StrengthFilterToggleListener implements View.OnClickListener {
    public final WorkoutFilterDialog fragment;

    public StrengthFilterToggleListener(WorkoutFilterDialog workoutFilterDialog) {
        this.fragment = workoutFilterDialog;
    }

    /**
     * Copies the checkbox state into the strength filter. v must be a CheckBox.
     */
    @Override
    public void onClick(View v) {
        // The state is read after the click has toggled it, so it is the new value.
        boolean toggle = ((CheckBox)v).isChecked();
        fragment.filterPrefs.setFilterStrength(toggle);
    }
}
