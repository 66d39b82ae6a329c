/*
 * Click handler that opens the buy screen through the workout page fragment's openBuyScreen,
 * whichever view was clicked.
 */
package app.buy;

import android.view.View;

import uk.co.dormebex.myfitpage.layout.workout.MyWorkoutPageFragment;

public class WorkoutClickListener implements View.OnClickListener {
    public final MyWorkoutPageFragment fragment;

    public WorkoutClickListener(MyWorkoutPageFragment myWorkoutPageFragment) {
        this.fragment = myWorkoutPageFragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.openBuyScreen();
    }
}
