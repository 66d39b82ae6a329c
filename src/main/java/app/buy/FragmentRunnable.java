/*
 * Runs as a task that refreshes a MyWorkoutPageFragment: the start button every time, and the
 * selected day's list only when selectedDay is above zero and days is not empty.
 */
package app.buy;

import uk.co.dormebex.myfitpage.layout.workout.MyWorkoutPageFragment;
import uk.co.dormebex.myfitpage.layout.workout.WorkoutProgramView;

/**
 * Shows a data change on the plan page: highlights the current exercise, relabels the start button
 * and redraws the day shown.
 */
public class FragmentRunnable implements Runnable {
    public final MyWorkoutPageFragment fragment;

    public FragmentRunnable(MyWorkoutPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The button refresh comes first and runs even when no day list is redrawn.
        fragment.refreshStartButton();
        WorkoutProgramView programView = fragment.getProgramView();
        // selectedDay stays -1 until a day has been shown.
        if (programView.selectedDay > 0 && !programView.days.isEmpty())
            programView.getDayAdapter(programView.selectedDay).notifyDataSetChanged();
    }
}
