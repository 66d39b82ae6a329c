/*
 * Dialog fragment that asks for analytics and crash-reporting consent, plus a don't-ask-again
 * choice. onCreateView inflates the layout, keeps the three check boxes and posts chained layout
 * steps. The submit button only dismisses the dialog; onDismiss then saves the three choices as 1
 * or 0 preferences in ProfileManager and calls applyConsent. applyConsent is public and static, so
 * it can also apply stored preferences without this dialog.
 */
package app.drawer.listeners;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.intro.Navigator;
import app.websocket.ErrorLogger;
import androidx.fragment.app.DialogFragment;
import profile.ProfileManager;
import uk.co.dormebex.myfitpage.R;
import uk.co.dormebex.myfitpage.layout.BaseDrawerActivity;
import app.util.UiUtils;
import app.util.ViewAnimations;

public class OptInsDialogFragment extends DialogFragment {
	
	public static final String TAG = OptInsDialogFragment.class.getName();
	/**
	 * These are set only when the view is built without saved state; onDismiss treats a null
	 * crashBox as a UI that was never built and saves nothing.
	 */
	public CheckBox analyticsBox, crashBox, doNotAskBox;
	
	public static void applyConsent(BaseDrawerActivity baseActivity, ProfileManager profile) {
		
		// Analytics are enabled only when the profile opted in and an activity was given; a null
		// activity skips just this step, not the crash-reporting one.
		if(profile.isAnalyticsOptIn() && (baseActivity != null))
			baseActivity.getAnalytics().setAnalyticsCollectionEnabled(true);

		if(profile.isCrashlyticsOptIn()) {
			FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
			
			// ErrorLogger.crashlytics is assigned only on opt-in, and neither branch ever disables
			// collection, so an opt-out changes nothing here.
			ErrorLogger.crashlytics = crashlytics;
			crashlytics.setCrashlyticsCollectionEnabled(true);
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// When recreated from saved state, onCreateView returns the bare layout with nothing
		// wired, so the dialog is dismissed at once instead of staying half built.
		if (savedInstanceState != null) {
			setCancelable(true);
			dismissInternal(false, false);
		}
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		if (!e0) {
			dismissInternal(true, true);
		}
		//handle flow for UI not ever created
		if (crashBox == null) {
			return;
		}
		
		// Preferences are written on any dismissal once the UI exists, not only after the submit
		// button, so the current state of the boxes is saved either way.
		ProfileManager profile = ProfileManager.getInstance(getContext());
		profile.savePreference("PROP_OPT_IN_CRASHLYTICS", 
				( crashBox.isChecked() ? 1 : 0), false);
		profile.savePreference("PROP_OPT_IN_ANALYTICS", 
				( analyticsBox.isChecked() ? 1 : 0), false);
		profile.savePreference("PROP_OPT_IN_DONT_ASK", 
				( doNotAskBox.isChecked() ? 1 : 0), false);
		
		// The cast requires a BaseDrawerActivity; applyConsent accepts a null here but not another
		// activity type.
		BaseDrawerActivity baseActivity = (BaseDrawerActivity) r();
		applyConsent(baseActivity, profile);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			final Bundle savedInstanceState) {
		//inflate layout
		final View root = inflater.inflate(
				R.layout.fragment_my_optins_dialog, container, false);
		// On recreation the check box fields stay null, which onActivityCreated and onDismiss
		// depend on.
		if (savedInstanceState != null) {
			return root;
		}
		
		//Get fields
		final TextView disclaimer = root.findViewById(R.id.dlgOptInDisclaimer);
		final TextView canReviewLater = root.findViewById(R.id.dlgOptInCanReviewLater);
		final TextView privacyPolicy = root.findViewById(R.id.dlgOptInPrivacyPolicy);
		analyticsBox = root.findViewById(R.id.checkAnalyticsReporting);
		crashBox = root.findViewById(R.id.checkCrashReporting);
		doNotAskBox = root.findViewById(R.id.checkDoNotAskAnymore);
		
        final Button btnSubmit = root.findViewById(R.id.btnSaveAndContinue);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Submitting only dismisses; the choices are saved in onDismiss.
				dismissInternal(false, false);
			}
		});
        
        //enable links for text
        UiUtils.enableLinkClicks(disclaimer);
        UiUtils.enableLinkClicks(privacyPolicy);
        
        // Each nested post runs after the one before it: the dialog height is resized first, then
        // the two texts are fitted to their lines, then the scroll view goes to the top, so each
        // step works on the layout the previous one left.
        root.post(new Runnable() {
			@Override
			public void run() {
				Navigator.resizeDialogHeight(r(), d0);
				
				//fit text to lines
				root.post(new Runnable() {
					@Override
					public void run() {
						UiUtils.fitTextToLines(canReviewLater);
						UiUtils.fitTextToLines(disclaimer);
						root.post(new Runnable() {
							@Override
							public void run() {
								ScrollView scrollView = root.findViewById(R.id.scrollViewOptIns);
								ViewAnimations.scrollViewToTop(getResources(), scrollView);
							}
						});
					}
				});
			}
		});
		
        return root;
	}

}
