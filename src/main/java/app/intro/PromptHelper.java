package app.intro;

import android.content.Context;

import profile.ProfileManager;
import app.websocket.ErrorLogger;
import androidx.appcompat.app.AppCompatActivity;
import uk.co.dormebex.myfitpage.R;
import uk.co.dormebex.myfitpage.layout.MessageDialogPresenter;
import uk.co.dormebex.myfitpage.layout.MessageSupportDialogFragment;

/**
 * All utility functions for the intro prompts
 */
public class PromptHelper {

  /**
   * Receives the button type that closed a dialog; showEmailVerifyInfo always passes -1.
   */
  public interface PromptResultCallback {
    void onResult (int buttonType);
  }

  /**
   * Static, so one value is shared by all helpers in the process.
   */
  public static boolean promptEnabled = true;

  /* The main calling activity */
  public final AppCompatActivity activity;

  /* A reference to the ProfileManager instance */
  public final ProfileManager settings;

  /* Controlling the pending state of individual prompts */
  public static boolean quickIntroPending = true;

  public static boolean howToPending = true;

  /* Whether the opt-ins question is still to be asked in this process */
  public static boolean showOptIns = true;

  /**
   * Class constructor
   *
   * @param activity the calling activity
   */
  public PromptHelper (AppCompatActivity activity) {
    this.activity = activity;
    // ProfileManager is given the application context rather than the activity.
    settings = ProfileManager.getInstance(getContext());
  }

  /**
   * @param helper the helper whose activity resolves the string
   * @param id {@link R.string} identifier
   * @return the string stored by the app resource identified by id
   */
  public static String getStringFor (PromptHelper helper, int id) {
    // Static form of getString for callers that hold only a helper.
    return helper.activity.getString(id);
  }

  /**
   * Displays the dialog given by the parameters
   *
   * @param activity the calling activity
   * @param callback to be executed when the dialog closes
   */
  public static void showEmailVerifyDialog (AppCompatActivity activity, PromptResultCallback callback) {
    // This dialog sets no 'do not ask again' label, and the listener ignores cancelState.
    MessageSupportDialogFragment dlg = MessageSupportDialogFragment.newInstanceWithOptions(
        MessageDialogPresenter.MessageType.QUESTION, activity.getString(R.string.dlg_title_product_purchase),
        activity.getString(R.string.dlg_email_verify_title), activity.getString(R.string.dlg_desc_email_verify),
        activity.getString(R.string.dlg_option_no), activity.getString(R.string.dlg_option_yes));
    MessageDialogPresenter.ResultListener listener = new MessageDialogPresenter.ResultListener() {
      @Override
      public void onResult (int buttonType, boolean cancelState) {
        // Button type 2 opens the email-change screen in verify mode; the callback then runs for
        // every button.
        if (buttonType == 2) {
          Navigator.openEmailChange(activity, "VERIFY_EMAIL");
        }
        callback.onResult(buttonType);
      }
    };
    dlg.getPresenter().resultListener = listener;
    // activity.getSupportFragmentManager() is the same manager that getFragmentManager returns.
    dlg.show(activity.getSupportFragmentManager(), MessageSupportDialogFragment.TAG);
  }

  /**
   * Shows an info dialog about verifying the email
   */
  public void showEmailVerifyInfo (PromptResultCallback callback) {
    // An IllegalStateException while building or showing the dialog is logged and dropped, and the
    // callback never runs.
    try {
      MessageSupportDialogFragment dlg = MessageSupportDialogFragment.newInstance(MessageDialogPresenter.MessageType.INFO,
          getString(R.string.dlg_email_verify_title), getString(R.string.dlg_email_subtitle),
          getString(R.string.dlg_email_verify_confirm));
      dlg.setErrorMessage(getString(R.string.toast_confirm_understanding));

      MessageDialogPresenter.ResultListener listener = new MessageDialogPresenter.ResultListener() {
        @Override
        public void onResult (int buttonType, boolean cancelState) {
          // Always passes -1, whichever button closed the dialog.
          callback.onResult(-1);
        }
      };
      dlg.getPresenter().resultListener = listener;
      dlg.show(getFragmentManager(), MessageSupportDialogFragment.TAG);
    } catch (IllegalStateException e) {
      ErrorLogger.report(e, true);
    }
  }

  /**
   * @return the application context of the activity
   */
  public final Context getContext () {
    return activity.getApplicationContext();
  }

  /**
   * @param id {@link R.string} identifier
   * @return the string stored by the app resource identified by id
   */
  public final String getString (int id) {
    return activity.getString(id);
  }

  /**
   * @return the current fragment manager instance
   */
  public final androidx.fragment.app.FragmentManager getFragmentManager () {
    return activity.getSupportFragmentManager();
  }
}
