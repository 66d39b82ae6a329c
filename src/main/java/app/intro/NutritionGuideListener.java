package app.intro;

import androidx.appcompat.app.AppCompatActivity;
import uk.co.dormebex.myfitpage.R;
import uk.co.dormebex.myfitpage.layout.MessageDialogPresenter;

/**
 * The user has reacted to the nutrition guide dialog
 */
public class NutritionGuideListener implements MessageDialogPresenter.ResultListener {

  /* The helper that owns this instance */
  public final PromptHelper owner;

  /**
   * Class constructor
   *
   * @param owner of the instance
   */
  public NutritionGuideListener (PromptHelper owner) {
    this.owner = owner;
  }

  @Override
  public void onResult (int buttonType, boolean cancelState) {
    // Only button type 2 opens the nutrition quick-start guide, through the authenticated-URL
    // path.
    if (buttonType == 2) {
      AppCompatActivity activity = owner.activity;
      Navigator.openAuthenticatedUrl(activity, activity.getString(R.string.url_nutrition_quick_start), null);
    }

    // Save the 'Done. Don't ask again' value for the next time
    if (cancelState) {
      // The flag is stored whenever cancelState is set, whichever button was pressed; no callback
      // follows.
      owner.settings.savePreference("PROPOSE_NUTRITION_GUIDE", 1, Boolean.FALSE);
    }
  }
}
