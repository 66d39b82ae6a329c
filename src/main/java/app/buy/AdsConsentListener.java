/*
 * Gates the start of a workout on ad consent. When consent is given or may be asked, it does one
 * of two things: if the question was shown within the last 30 minutes it sends result 1 straight
 * to the wrapped ResultListener, otherwise it shows a yes/no consent dialog. Without either flag
 * it asks AdGate for ad access and routes that answer instead. The static
 * MyWorkoutPageFragment.sponsoredTime is shared with the page fragment: it records when the
 * question was last shown and is reset to 0 whenever the workout is started directly.
 */
package app.buy;

import android.widget.Toast;

import ads.AdGate;
import uk.co.dormebex.myfitpage.R;
import uk.co.dormebex.myfitpage.layout.MessageDialogPresenter;
import uk.co.dormebex.myfitpage.layout.MessageSupportDialogFragment;
import uk.co.dormebex.myfitpage.layout.workout.MyWorkoutPageFragment;

public class AdsConsentListener implements AdGate.ConsentListener {
    public final MessageDialogPresenter.ResultListener form;
    public final MyWorkoutPageFragment fragment;

    public AdsConsentListener(MyWorkoutPageFragment myWorkoutPageFragment, MessageDialogPresenter.ResultListener resultListener) {
        this.fragment = myWorkoutPageFragment;
        this.form = resultListener;
    }

    @Override
    public void onConsent(boolean consentGiven, boolean consentToAsk, boolean noAds) {
        if (consentToAsk || consentGiven) {
            long currentTimeMillis = System.currentTimeMillis();
            // Ask again at most every 30 minutes
            if (currentTimeMillis - MyWorkoutPageFragment.sponsoredTime < 1800000L) {
                this.form.onResult(1, false);
                return;
            }
            MessageSupportDialogFragment newInstanceWithOptions = MessageSupportDialogFragment.newInstanceWithOptions(MessageDialogPresenter.MessageType.QUESTION, this.fragment.getString(R.string.dlg_title_ads_consent), this.fragment.getString(R.string.dlg_subtitle_ads_consent), this.fragment.getString(R.string.dlg_desc_happy_of_ads), this.fragment.getString(R.string.dlg_option_yes), this.fragment.getString(R.string.dlg_option_no));
            newInstanceWithOptions.getPresenter().resultListener = new MessageDialogPresenter.ResultListener() {
                @Override
                public void onResult(int resultCode, boolean doNotRepeatSelected) {
                    // Any answer other than 1 clears the timestamp, so the next call asks again,
                    // and starts the workout directly instead of passing the answer on. Answer 1
                    // first records consent with AdGate and then forwards the answer to the
                    // wrapped listener.
                    if (resultCode != 1) {
                        MyWorkoutPageFragment.sponsoredTime = 0;
                        AdsConsentListener.this.fragment.beginWorkout();
                        return;
                    }
                    AdGate.recordConsent(AdsConsentListener.this.fragment.getContext());
                    AdsConsentListener.this.form.onResult(resultCode, doNotRepeatSelected);
                }
            };
            newInstanceWithOptions.show(this.fragment.r().getSupportFragmentManager(), MessageSupportDialogFragment.TAG);
            // The timestamp is set right after the dialog is shown, so it marks when the question
            // was last asked; a non-1 answer later resets it to 0.
            MyWorkoutPageFragment.sponsoredTime = currentTimeMillis;
            return;
        }
        // Here neither consentGiven nor consentToAsk is set. After the access request, consentGiven or consentToAsk gives result 1, noAds alone
        // starts the workout, and none of them shows a toast.
        AdGate.requestAdAccess(this.fragment.getActivity(), this.fragment.getView(), new AdGate.ConsentListener() {
            @Override
            public void onConsent(boolean consentGiven, boolean consentToAsk, boolean noAds) {
                if (consentGiven || consentToAsk) {
                    AdsConsentListener.this.form.onResult(1, false);
                } else if (noAds) {
                    MyWorkoutPageFragment.sponsoredTime = 0;
                    AdsConsentListener.this.fragment.beginWorkout();
                } else {
                    Toast.makeText(AdsConsentListener.this.fragment.getContext(), AdsConsentListener.this.fragment.getString(R.string.toast_pers_ads_required), Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
