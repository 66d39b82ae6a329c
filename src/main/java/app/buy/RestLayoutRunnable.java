/*
 * Sizes the rest-day view to the workout animator's measured width and height and requests layout.
 * It then shrinks the take-a-rest text with fitTextToLines, sets the height again and requests
 * another layout.
 */
package app.buy;

import android.widget.TextView;

import app.util.UiUtils;
import uk.co.dormebex.myfitpage.R;
import uk.co.dormebex.myfitpage.layout.workout.MyWorkoutPageFragment;

public class RestLayoutRunnable implements Runnable {
    public final MyWorkoutPageFragment fragment;

    public RestLayoutRunnable(MyWorkoutPageFragment myWorkoutPageFragment) {
        this.fragment = myWorkoutPageFragment;
    }

    @Override
    public void run() {
        this.fragment.restDayView.getLayoutParams().width = this.fragment.workoutAnimator.getMeasuredWidth();
        this.fragment.restDayView.getLayoutParams().height = this.fragment.workoutAnimator.getMeasuredHeight();
        this.fragment.restDayView.requestLayout();
        UiUtils.fitTextToLines((TextView) this.fragment.restDayView.findViewById(R.id.txtTakeARest));
        // The animator's height is applied again after the text fit, so the view's final height
        // matches the animator whatever the fit left in the layout parameters.
        this.fragment.restDayView.getLayoutParams().height = this.fragment.workoutAnimator.getMeasuredHeight();
        this.fragment.restDayView.requestLayout();
    }
}
