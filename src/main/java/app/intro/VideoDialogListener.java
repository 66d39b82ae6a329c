package app.intro;

import android.widget.Toast;

import app.util.UiUtils;
import androidx.appcompat.app.AppCompatActivity;
import uk.co.dormebex.myfitpage.R;
import uk.co.dormebex.myfitpage.layout.MessageDialogPresenter;

/**
 * The user has reacted to playing a video
 */
public class VideoDialogListener implements MessageDialogPresenter.ResultListener {

  /* The callback to be executed */
  public final PromptHelper.PromptResultCallback callback;

  /* Prompt helper instance in charge of creating this instance */
  public final PromptHelper mainHelper;

  /**
   * Class constructor
   *
   * @param callback is notified of the pressed button
   */
  public VideoDialogListener (PromptHelper helper, PromptHelper.PromptResultCallback callback) {
    this.mainHelper = helper;
    this.callback = callback;
  }

  @Override
  public void onResult (int buttonType, boolean cancelState) {
    // Only button type 2 opens the create-workout video, after a short toast.
    if (buttonType == 2) {
      AppCompatActivity activity = mainHelper.activity;
      Toast.makeText(activity.getApplicationContext(), R.string.toast_video_opening, Toast.LENGTH_SHORT).show();
      UiUtils.openUrlInBrowser(activity, activity.getString(R.string.intro_createwo_video_url));
    }

    // Save the 'Done. Don't ask again' value for the next time
    if (cancelState) {
      // The flag is stored whenever cancelState is set, whichever button was pressed.
      mainHelper.settings.savePreference("PROPOSE_CREATEWO_VIDEO", 1, Boolean.FALSE);
    }
    // The callback runs for every button, after the flag is stored, and receives the raw button
    // type.
    callback.onResult(buttonType);
  }
}
