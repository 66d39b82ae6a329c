/*
 * Shows a short toast once a group of workout save operations completes: the saved message when
 * all of them succeeded, otherwise the saving-error message.
 */
package app.buy;

import android.widget.Toast;

import app.util.TaskGroup;
import uk.co.dormebex.myfitpage.R;
import uk.co.dormebex.myfitpage.layout.workout.MyWorkoutPageFragment;

public class SaveResultListener implements TaskGroup.OnOpsCompleteListener<Void> {
    public final MyWorkoutPageFragment fragment;

    public SaveResultListener(MyWorkoutPageFragment myWorkoutPageFragment) {
        this.fragment = myWorkoutPageFragment;
    }

    @Override
    public void onOpsComplete(TaskGroup<Void> taskGroup) {
        // A single failed operation in the group shows the error toast.
        Toast.makeText(this.fragment.appContext, taskGroup.allSucceeded() ? R.string.toast_wo_saved : R.string.toast_err_wo_saving, Toast.LENGTH_SHORT).show();
    }
}
