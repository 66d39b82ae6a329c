/*
 * Handles a click that asks to step back one exercise in a workout run. At the first exercise it
 * only shows a short toast. Otherwise it opens a question dialog titled for the previous exercise,
 * naming the current exercise, with cancel and confirm buttons.
 */
package app.buy;

import android.view.View;
import android.widget.Toast;

import uk.co.dormebex.myfitpage.R;
import uk.co.dormebex.myfitpage.layout.MessageDialogPresenter;
import uk.co.dormebex.myfitpage.layout.MessageSupportDialogFragment;
import uk.co.dormebex.myfitpage.layout.workout.MyWorkoutExecutionFragment;
import uk.co.dormebex.myfitpage.layout.workout.PreviousExerciseListener;

public class PreviousExerciseClickListener implements View.OnClickListener {
    private final MyWorkoutExecutionFragment fragment;

    public PreviousExerciseClickListener(MyWorkoutExecutionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // currentExercise0toN is zero-based, so 0 means there is no earlier exercise to go back
        // to.
        if (fragment.program.currentExercise0toN == 0) {
            Toast.makeText(fragment.appContext, fragment.getString(R.string.toast_err_first_exercise_already), Toast.LENGTH_SHORT).show();
        } else {
            MessageSupportDialogFragment msdf = MessageSupportDialogFragment.newInstanceWithOptions(MessageDialogPresenter.MessageType.QUESTION,
                    fragment.getString(R.string.dlg_title_previous_exercise),
                    fragment.currentItem.exercise_name,
                    fragment.getString(R.string.dlg_msg_previous_ex),
                    fragment.getResources().getString(R.string.dlg_btn_cancel),
                    fragment.getResources().getString(R.string.dlg_btn_confirm));
            // The result listener is attached to the presenter before show(). This click changes
            // no program state itself; the dialog's answer goes to PreviousExerciseListener.
            msdf.getPresenter().resultListener = new PreviousExerciseListener(fragment);
            msdf.show(fragment.r().getSupportFragmentManager(), MessageSupportDialogFragment.TAG);
        }
    }
}
