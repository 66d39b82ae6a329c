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
    public void onConsent(boolean z, boolean z2, boolean z3) {
        // For z2 the user is asked about ads first. Only answer 1 starts the purchase flow, and it
        // passes true. Other answers do nothing.
        if (z2) {
            MessageSupportDialogFragment newInstanceWithOptions = MessageSupportDialogFragment.newInstanceWithOptions(MessageDialogPresenter.MessageType.QUESTION, this.owner.getString(R.string.dlg_title_ads_consent), this.owner.getString(R.string.dlg_subtitle_ads_consent), this.owner.getString(R.string.dlg_desc_happy_of_ads), this.owner.getString(R.string.dlg_option_yes), this.owner.getString(R.string.dlg_option_no));
            newInstanceWithOptions.getPresenter().resultListener = new MessageDialogPresenter.ResultListener() {
                @Override
                public void onResult(int i, boolean z) {
                    if (i == 1) {
                        AdsPromptCallback.this.owner.showDecision(true);
                    }
                }
            };
            newInstanceWithOptions.show(this.owner.r().getSupportFragmentManager(), "happyWithAds");
        } else if (!z && !z3) {
            Toast.makeText(this.owner.appContext, this.owner.appContext.getString(R.string.toast_pers_ads_required), 1).show();
        } else {
            // Passes z through, so z3 alone starts the flow with false.
            this.owner.showDecision(z);
        }
    }
}
