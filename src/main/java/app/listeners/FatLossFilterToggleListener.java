/*
 * Click listener for the fat-loss checkbox of a WorkoutFilterDialog, writing its state straight
 * into the dialog's filterPrefs.
 */
package app.listeners;

import android.view.View;
import android.widget.CheckBox;

public class FatLossFilterToggleListener implements View.OnClickListener {
    public final WorkoutFilterDialog fragment;

    public FatLossFilterToggleListener(WorkoutFilterDialog fragment) {
        this.fragment = fragment;
    }

    /**
     * Copies the checkbox state into the fat-loss filter. v must be a CheckBox.
     */
    @Override
    public void onClick(View v) {
        // The state is read after the click has toggled it, so it is the new value.
        boolean toggle = ((CheckBox)v).isChecked();
        fragment.filterPrefs.setFilterFatloss(toggle);
    }
}
