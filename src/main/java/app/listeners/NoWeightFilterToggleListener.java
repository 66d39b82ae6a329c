/*
 * Click listener for the no-weight checkbox of a WorkoutFilterDialog, writing its state straight
 * into the dialog's filterPrefs.
 */
package app.listeners;

import android.view.View;
import android.widget.CheckBox;

public class NoWeightFilterToggleListener implements View.OnClickListener {
    public final WorkoutFilterDialog fragment;

    public NoWeightFilterToggleListener(WorkoutFilterDialog fragment) {
        this.fragment = fragment;
    }

    /**
     * Copies the checkbox state into the no-weight filter. v must be a CheckBox.
     */
    @Override
    public void onClick(View v) {
        // The state is read after the click has toggled it, so it is the new value.
        boolean toggle = ((CheckBox)v).isChecked();
        fragment.filterPrefs.setFilterNoWeight(toggle);
    }
}
