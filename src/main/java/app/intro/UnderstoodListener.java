package app.intro;

import profile.ProfileManager;
import uk.co.dormebex.myfitpage.layout.MessageDialogPresenter;

/**
 * Stores its flag only when cancelState is set and ignores the button. Unlike the prompt flags, it
 * stores Boolean.TRUE.
 */
public class UnderstoodListener implements MessageDialogPresenter.ResultListener {

  /* The helper that owns this instance */
  public final PromptHelper helper;

  /**
   * Class constructor
   *
   * @param helper of the instance
   */
  public UnderstoodListener (PromptHelper helper) {
    this.helper = helper;
  }

  @Override
  public void onResult (int buttonType, boolean cancelState) {
    if (cancelState) {
      ProfileManager.getInstance(helper.getContext()).savePreference("UNDERSTOOD_OBFUSCATED", 1, Boolean.TRUE);
    }
  }
}
