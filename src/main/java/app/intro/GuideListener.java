package app.intro;

import uk.co.dormebex.myfitpage.layout.MessageDialogPresenter;

/**
 * Button type 2 opens registration; other buttons and cancelState are ignored.
 */
public class GuideListener implements MessageDialogPresenter.ResultListener {

  /* The helper that owns this instance */
  public final PromptHelper helper;

  /**
   * Class constructor
   *
   * @param helper of the instance
   */
  public GuideListener (PromptHelper helper) {
    this.helper = helper;
  }

  @Override
  public void onResult (int buttonType, boolean cancelState) {
    if (buttonType == 2) {
      Navigator.openRegistration(helper.activity, null);
    }
  }
}
