/*
 * Click listener for the with-weight checkbox of a WorkoutFilterDialog, writing its state straight
 * into the dialog's filterPrefs field.
 */
package app.listeners;

import android.view.View;
import android.widget.CheckBox;

public class WithWeightFilterToggleListener implements View.OnClickListener {
    public final WorkoutFilterDialog fragment;

    public WithWeightFilterToggleListener(WorkoutFilterDialog fragment) {
        this.fragment = fragment;
    }

    /**
     * Copies the checkbox state into the with-weight filter. v must be a CheckBox.
     */
    @Override
    public void onClick(View v) {
        // The state is read after the click has toggled it, so it is the new value.
        boolean toggle = ((CheckBox)v).isChecked();
        fragment.filterPrefs.setFilterWithWeight(toggle);
    }
}
