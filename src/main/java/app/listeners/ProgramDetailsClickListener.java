/*
 * On click, switches the program list to mode 2 and shows a short hint toast, but only when
 * Navigator.ensureInternet returns true; otherwise the click does nothing.
 */
package app.listeners;

import android.view.View;
import android.widget.Toast;

import app.intro.Navigator;
import uk.co.dormebex.myfitpage.R;
import uk.co.dormebex.myfitpage.layout.main.MyWorkoutProgramListFragment;

public class ProgramDetailsClickListener implements View.OnClickListener {
    public final MyWorkoutProgramListFragment fragment;

    public ProgramDetailsClickListener(MyWorkoutProgramListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (Navigator.ensureInternet(fragment.context)) {
            fragment.applyMode(2);
            Toast.makeText(fragment.context, R.string.toast_click_on_program_for_details, Toast.LENGTH_SHORT).show();
        }
    }
}
