/*
 * Sets the grid layout's height to 16:9 of its measured width using integer division, so 1080 px
 * wide gives 607 px. In operating mode 1 it then posts a second step to the fragment's root view
 * that scrolls the scroll view to the top.
 */
package app.buy;

import android.widget.GridLayout;

import app.util.ViewAnimations;
import uk.co.dormebex.myfitpage.layout.workout.MyWorkoutExecutionFragment;

public class LayoutSizeRunnable implements Runnable {
    public final MyWorkoutExecutionFragment fragment;
    public final GridLayout layout;

    public LayoutSizeRunnable(MyWorkoutExecutionFragment myWorkoutExecutionFragment, GridLayout gridLayout) {
        this.fragment = myWorkoutExecutionFragment;
        this.layout = gridLayout;
    }

    @Override
    public void run() {
        this.layout.getLayoutParams().height = (this.layout.getMeasuredWidth() * 9) / 16;
        if (this.fragment.operatingMode == 1) {
            // The scroll is posted rather than run here, so it happens in a later pass of the
            // message queue, after the height change.
            this.fragment.rootView.post(new Runnable() {
                @Override
                public void run() {
                    ViewAnimations.scrollViewToTop(LayoutSizeRunnable.this.fragment.getResources(), LayoutSizeRunnable.this.fragment.scrollView);
                }
            });
        }
    }
}
