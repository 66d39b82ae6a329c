/*
 * Decides how the BuyWorkoutFragment purchase flow goes on from the consent flags that AdGate
 * reports. It either asks a consent question first, shows the toast_pers_ads_required toast and
 * stops, or calls showDecision with a flag.
 */
package app.buy;

import android.widget.Toast;

import ads.AdGate;
import uk.co.dormebex.myfitpage.R;
import uk.co.dormebex.myfitpage.layout.MessageDialogPresenter;
import uk.co.dormebex.myfitpage.layout.MessageSupportDialogFragment;

public class AdsPromptCallback implements AdGate.ConsentListener {
    public final BuyWorkoutFragment owner;

    public AdsPromptCallback(BuyWorkoutFragment buyWorkoutFragment) {
        this.owner = buyWorkoutFragment;
    }

    @Override
    public void onConsent(boolean consentGiven, boolean consentToAsk, boolean noAds) {
        // For consentToAsk the user is asked about ads first. Only answer 1 starts the purchase flow, and it
        // passes true. Other answers do nothing.
        if (consentToAsk) {
            MessageSupportDialogFragment newInstanceWithOptions = MessageSupportDialogFragment.newInstanceWithOptions(MessageDialogPresenter.MessageType.QUESTION, this.owner.getString(R.string.dlg_title_ads_consent), this.owner.getString(R.string.dlg_subtitle_ads_consent), this.owner.getString(R.string.dlg_desc_happy_of_ads), this.owner.getString(R.string.dlg_option_yes), this.owner.getString(R.string.dlg_option_no));
            // The listener is attached to the dialog's presenter before show is called, so the
            // answer reaches this code.
            newInstanceWithOptions.getPresenter().resultListener = new MessageDialogPresenter.ResultListener() {
                @Override
                public void onResult(int resultCode, boolean doNotRepeatSelected) {
                    if (resultCode == 1) {
                        AdsPromptCallback.this.owner.showDecision(true);
                    }
                }
            };
            newInstanceWithOptions.show(this.owner.r().getSupportFragmentManager(), "happyWithAds");
        } else if (!consentGiven && !noAds) {
            Toast.makeText(this.owner.appContext, this.owner.appContext.getString(R.string.toast_pers_ads_required), Toast.LENGTH_LONG).show();
        } else {
            // Passes consentGiven through, so noAds alone starts the flow with false.
            this.owner.showDecision(consentGiven);
        }
    }
}
