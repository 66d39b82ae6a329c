/*
 * Runs once remote configuration is ready and offers a question dialog about choosing a workout.
 * The dialog is offered only when the remote flag is on, the device is online and the stored
 * PROP_HOW_TO_CHOOSE_WO value is unset. Its text includes the label for the user's current workout
 * target. Pressing button 2 opens an article picked by that target. A true cancel state stores a
 * value, so the dialog is not offered on later runs.
 */
package app.intro;

import app.firebase.RemoteConfigManager;
import profile.ProfileManager;
import app.util.NetworkChecker;
import app.websocket.ErrorLogger;
import androidx.appcompat.app.AppCompatActivity;
import uk.co.dormebex.myfitpage.R;
import uk.co.dormebex.myfitpage.layout.MessageDialogPresenter;
import uk.co.dormebex.myfitpage.layout.MessageSupportDialogFragment;

public class HowToChoosePrompt implements RemoteConfigManager.ReadyCallback {

  /* The helper that owns this instance */
  public final PromptHelper owner;

  /**
   * Class constructor
   *
   * @param owner of the instance
   */
  public HowToChoosePrompt (PromptHelper owner) {
    this.owner = owner;
  }

  @Override
  public void onReady () {
    // This prompt is no longer pending
    PromptHelper.howToPending = false;

    ProfileManager settings = owner.settings;
    boolean enabled;
    try {
      // If reading the flag throws, the error is reported and the prompt stays hidden, unlike the
      // quick intro prompt, which defaults to shown.
      enabled = RemoteConfigManager.getRemoteConfig().a("choose_workout_how_to");
    } catch (Exception e) {
      ErrorLogger.report(e, true);
      enabled = false;
    }

    // Display a dialog with an option to open the 'how to choose a workout' article
    if (enabled && NetworkChecker.isConnected(settings.context)
        && settings.prefs.getInt("PROP_HOW_TO_CHOOSE_WO", -1) == -1) {
      // The array index is Navigator.toApiTarget applied to the stored workout target, so that
      // result must be a valid index into choose_target_array.
      MessageSupportDialogFragment dlg = MessageSupportDialogFragment.newInstanceWithOptions(
          MessageDialogPresenter.MessageType.QUESTION, PromptHelper.getStringFor(owner, R.string.dlg_title_choose_a_workout),
          owner.activity.getResources()
              .getStringArray(R.array.choose_target_array)[Navigator.toApiTarget(owner.settings.getWorkoutTarget())],
          PromptHelper.getStringFor(owner, R.string.dlg_text_how_to_choose_wo),
          PromptHelper.getStringFor(owner, R.string.dlg_option_no),
          PromptHelper.getStringFor(owner, R.string.dlg_option_yes));
      dlg.setErrorAndLabels(PromptHelper.getStringFor(owner, R.string.dlg_do_not_ask_again), null);

      MessageDialogPresenter.ResultListener listener = new MessageDialogPresenter.ResultListener() {
        @Override
        public void onResult (int buttonType, boolean cancelState) {
          if (buttonType == 2) {
            AppCompatActivity activity = owner.activity;
            // The target is read again from the ProfileManager singleton when the button is
            // pressed, rather than captured when the dialog was built.
            int target = ProfileManager.getInstance(null).getWorkoutTarget();
            // Pick the article matching the current workout target
            int urlId;
            // Targets 1 to 4 each map to their own article, and any other value, for example 0,
            // falls back to the general help URL.
            switch (target) {
              case 1:
                urlId = R.string.url_mass_gain_choose;
                break;
              case 2:
                urlId = R.string.url_fat_loss_choose;
                break;
              case 3:
                urlId = R.string.url_endurance_choose;
                break;
              case 4:
                urlId = R.string.url_strength_choose;
                break;
              default:
                urlId = R.string.help_url;
                break;
            }
            Navigator.openAuthenticatedUrl(activity, activity.getString(urlId), null);
          }

          // Save the 'Done. Don't ask again' value for the next time
          if (cancelState) {
            // Storing 1 makes the getInt check above differ from -1, so the dialog is skipped from
            // then on.
            owner.settings.savePreference("PROP_HOW_TO_CHOOSE_WO", 1, Boolean.FALSE);
          }
        }
      };
      // The listener is attached before show, so it is in place before the user can answer.
      dlg.getPresenter().resultListener = listener;
      dlg.show(owner.getFragmentManager(), MessageSupportDialogFragment.TAG);
    }
  }
}
