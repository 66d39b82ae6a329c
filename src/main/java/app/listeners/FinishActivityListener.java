/*
 * Closes the main activity when a message dialog reports a result, ignoring both the result code
 * and the stop flag.
 */
package app.listeners;

import uk.co.dormebex.myfitpage.layout.MessageDialogPresenter;
import uk.co.dormebex.myfitpage.layout.main.MainActivity;

public class FinishActivityListener implements MessageDialogPresenter.ResultListener {
    public final MainActivity activity;

    public FinishActivityListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onResult(int result, boolean stop) {
        activity.finish();
    }
}
