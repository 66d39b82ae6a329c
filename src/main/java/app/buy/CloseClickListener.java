/*
 * Click handler that closes the workout edit fragment through dismissInternal(false, false),
 * without the form save that SaveClickListener runs first.
 */
package app.buy;

import android.view.View;

import uk.co.dormebex.myfitpage.layout.workout.MyWorkoutEditFragment;

public class CloseClickListener implements View.OnClickListener {
    public final MyWorkoutEditFragment fragment;

    public CloseClickListener(MyWorkoutEditFragment myWorkoutEditFragment) {
        this.fragment = myWorkoutEditFragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.dismissInternal(false, false);
    }
}
