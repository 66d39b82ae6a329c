package app.buy;

import android.view.View;

import uk.co.dormebex.myfitpage.layout.workout.MyWorkoutItemEditFragment;

public class DismissClickListener implements View.OnClickListener {
    private final MyWorkoutItemEditFragment host;

    public DismissClickListener(MyWorkoutItemEditFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        // Cleared before dismissInternal runs, so that call sees autoSave off.
        host.autoSave = false;
        host.dismissInternal(false, false);
    }
}
