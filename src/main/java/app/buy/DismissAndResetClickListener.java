package app.buy;

import android.view.View;

import uk.co.dormebex.myfitpage.layout.workout.MyWorkoutItemEditFragment;

public class DismissAndResetClickListener implements View.OnClickListener {
    private final MyWorkoutItemEditFragment host;

    public DismissAndResetClickListener(MyWorkoutItemEditFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        // Like DismissClickListener, but edits are reset before dismissInternal and after autoSave is cleared.
        host.autoSave = false;
        host.saveExercise();
        host.dismissInternal(false, false);
    }
}
