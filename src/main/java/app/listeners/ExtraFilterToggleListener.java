/*
 * Stores the extra-filter checkbox state in the dialog's filter preferences, as 1 or 0, each time
 * the checkbox is clicked.
 */
package app.listeners;

import android.view.View;
import android.widget.CheckBox;

public class ExtraFilterToggleListener implements View.OnClickListener {
    public final WorkoutFilterDialog fragment;

    public ExtraFilterToggleListener(WorkoutFilterDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        boolean toggle = ((CheckBox)v).isChecked();

        // Writes only when the new state differs from the stored preference, which skips redundant
        // saves.
        if (fragment.filterPrefs.isFilterExtra() != toggle) {
            fragment.filterPrefs.savePreference("filter_extra", toggle ? 1 : 0);
        }
    }
}
