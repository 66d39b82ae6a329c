/*
 * Click listener for the endurance checkbox of a WorkoutFilterDialog, writing its state straight
 * into the dialog's filterPrefs.
 */
package app.listeners;

import android.view.View;
import android.widget.CheckBox;

public class EnduranceFilterToggleListener implements View.OnClickListener {
    public final WorkoutFilterDialog fragment;

    public EnduranceFilterToggleListener(WorkoutFilterDialog fragment) {
        this.fragment = fragment;
    }

    /**
     * Copies the checkbox state into the endurance filter. v must be a CheckBox.
     */
    @Override
    public void onClick(View v) {
        // The state is read after the click has toggled it, so it is the new value.
        boolean toggle = ((CheckBox)v).isChecked();
        fragment.filterPrefs.setFilterEndurance(toggle);
    }
}
