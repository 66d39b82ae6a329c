/*
 * Builds the privacy screen. An ads entry opens the ad consent flow, and the verify-account and
 * change-email entries share one account click listener. A policy entry opens a page in the in-app
 * browser, and the delete-account entry starts the account deletion activity. Activity results
 * that reach this fragment are passed to Navigator.handleResult.
 */
package uk.co.dormebex.myfitpage.layout.settings;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.widget.Toast;

import ads.AdGate;

import prefs.AccountClickListener;
import prefs.BasePreferenceFragment;

import app.intro.Navigator;

import uk.co.dormebex.myfitpage.R;
import uk.co.dormebex.myfitpage.layout.rtbf.MyRTBFActivity;

import app.firebase.AuthManager;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class MyPrivacySettingsFragment extends BasePreferenceFragment
{

	public static final int NO_REQUEST_CODE = 0;

	/**
	 * Public and lazily created; if it is set before onCreate runs, that listener is used for both
	 * account entries instead of a new AccountClickListener.
	 */
	public Preference.OnPreferenceClickListener accountClickListener;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);

		Navigator.handleResult(this, requestCode, resultCode, intent, null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.pref_privacy);
		setHasOptionsMenu(true);

		// Any exception while wiring the ads entry, such as a null from findPreference when the
		// XML has no pref_ads key, is swallowed, and the rest of the screen is still set up.
		try
		{
			findPreference("pref_ads").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
			{
				@Override
				public boolean onPreferenceClick(Preference preference)
				{
					AdGate.showConsent(getActivity(), getView(), new AdGate.ConsentListener()
					{
						@Override
						public void onConsent(boolean active, boolean old, boolean noAds)
						{
							// A toast appears only when the consent callback reports old as true;
							// other outcomes give no feedback here.
							if(old)
								Toast.makeText(getActivity(),
										getActivity().getString(R.string.toast_ads_consent_na),
										Toast.LENGTH_LONG).show();
						}
					});
					return true;
				}
			});
		}
		catch(Exception ignored)
		{ }

		findPreference("pref_verify_account").setOnPreferenceClickListener
				(null != accountClickListener ? accountClickListener : (accountClickListener = new AccountClickListener(this)));

		// The assignment inside the ternary means this entry reuses the listener the
		// verify-account entry created.
		findPreference("pref_change_email").setOnPreferenceClickListener
				(null != accountClickListener ? accountClickListener : (accountClickListener = new AccountClickListener(this)));

		findPreference("pref_privacy_policy_review")
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				Navigator.openInAppBrowser(getActivity(), "https://vendor.example/policies/privacy.html");
				return true;
			}
		});

		findPreference("pref_delete_account").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				if(AuthManager.isUserSignedIn())
				{
					Activity act = getActivity();
					if(!Navigator.ensureInternet(act)) return true;

					// The activity, not this fragment, starts the deletion screen, so its result
					// goes to the activity's onActivityResult. Without a network connection
					// nothing is started, and the click still counts as handled.
					act.startActivityForResult(new Intent(act, MyRTBFActivity.class), 80);
				}
				else
					Toast.makeText(getActivity(), R.string.toast_sign_in_first, Toast.LENGTH_SHORT).show();
				return true;
			}
		});
	}

}
