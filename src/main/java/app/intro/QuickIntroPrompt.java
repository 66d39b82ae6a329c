/*
 * Offers first-time users a dialog proposing an intro video once remote configuration is ready.
 * The dialog appears only when the remote flag is on, the device is online, PROPOSE_INTRO_VIDEO is
 * unset and PromptHelper.quickIntroPending is still true. Clearing that static flag before showing
 * limits the offer to one per process, while the stored preference suppresses it across runs.
 */
package app.intro;

import android.widget.Toast;

import app.firebase.RemoteConfigManager;
import profile.ProfileManager;
import app.util.NetworkChecker;
import app.util.UiUtils;
import app.websocket.ErrorLogger;
import androidx.appcompat.app.AppCompatActivity;
import uk.co.dormebex.myfitpage.R;
import uk.co.dormebex.myfitpage.layout.MessageDialogPresenter;
import uk.co.dormebex.myfitpage.layout.MessageSupportDialogFragment;

/**
 * Executes the quick intro prompt
 */
public class QuickIntroPrompt implements RemoteConfigManager.ReadyCallback {

  /* The helper that owns this instance */
  public final PromptHelper owner;

  /**
   * Class constructor
   *
   * @param owner of the instance
   */
  public QuickIntroPrompt (PromptHelper owner) {
    this.owner = owner;
  }

  @Override
  public void onReady () {
    ProfileManager settings = owner.settings;
    boolean enabled;
    try {
      // If reading the flag throws, the error is reported and the prompt defaults to enabled.
      enabled = RemoteConfigManager.getRemoteConfig().a("have_quick_intro");
    } catch (Exception e) {
      ErrorLogger.report(e, true);
      enabled = true;
    }

    // Display a dialog with an option to open the video, at most once per run
    if (enabled && NetworkChecker.isConnected(settings.context)
        && settings.prefs.getInt("PROPOSE_INTRO_VIDEO", -1) == -1 && PromptHelper.quickIntroPending) {
      // The flag is cleared before the dialog is built, so a second onReady call in the same
      // process skips the dialog even if the user never answers.
      PromptHelper.quickIntroPending = false;
      MessageSupportDialogFragment dlg = MessageSupportDialogFragment.newInstanceWithOptions(
          MessageDialogPresenter.MessageType.QUESTION, PromptHelper.getStringFor(owner, R.string.dlg_title_first_time_user),
          PromptHelper.getStringFor(owner, R.string.dlg_subtitle_welcome),
          PromptHelper.getStringFor(owner, R.string.dlg_text_quick_intro),
          PromptHelper.getStringFor(owner, R.string.dlg_option_no), PromptHelper.getStringFor(owner, R.string.dlg_option_yes));
      dlg.setErrorAndLabels(PromptHelper.getStringFor(owner, R.string.dlg_do_not_ask_again), null);

      MessageDialogPresenter.ResultListener listener = new MessageDialogPresenter.ResultListener() {
        @Override
        public void onResult (int buttonType, boolean cancelState) {
          if (buttonType == 2) {
            AppCompatActivity activity = owner.activity;
            // The toast is shown before the browser is asked to open the video URL.
            Toast.makeText(activity.getApplicationContext(), R.string.toast_video_opening, Toast.LENGTH_SHORT).show();
            UiUtils.openUrlInBrowser(activity, activity.getString(R.string.intro_video_url));
          }

          // Save the 'Done. Don't ask again' value for the next time
          if (cancelState) {
            // Storing 1 makes the getInt check above differ from -1 on later runs, so the offer is
            // not repeated.
            owner.settings.savePreference("PROPOSE_INTRO_VIDEO", 1, Boolean.FALSE);
          }
        }
      };
      dlg.getPresenter().resultListener = listener;
      dlg.show(owner.getFragmentManager(), MessageSupportDialogFragment.TAG);
    }
  }
}
