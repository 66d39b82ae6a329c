/*
 * Dialog result listener that, for any result code, sets RESULT_OK on the fragment's host activity
 * and finishes it. When the fragment has no activity, as happens while it is not attached, nothing
 * happens.
 */
package app.buy;

import android.app.Activity;

import uk.co.dormebex.myfitpage.layout.MessageDialogPresenter;
import uk.co.dormebex.myfitpage.layout.workout.MyWorkoutPageFragment;

public class FinishActivityListener implements MessageDialogPresenter.ResultListener {
    public final MyWorkoutPageFragment fragment;

    public FinishActivityListener(MyWorkoutPageFragment myWorkoutPageFragment) {
        this.fragment = myWorkoutPageFragment;
    }

    @Override
    public void onResult(int resultCode, boolean doNotRepeatSelected) {
        Activity activity = this.fragment.getActivity();
        if (activity != null) {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }
}
