/*
 * Shows the opt-in screen with three switches: analytics, crash reporting, and whether opt-ins are
 * asked at startup. Each switch is checked from ProfileManager, and each change is stored as an
 * integer preference. Changing analytics or crash reporting also calls noticeToRestartApp, which
 * shows an info dialog at most once per fragment instance. The startup switch saves without
 * showing anything.
 */
package uk.co.dormebex.myfitpage.layout.settings;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.TwoStatePreference;

import prefs.BasePreferenceFragment;

import profile.ProfileManager;

import uk.co.dormebex.myfitpage.R;
import uk.co.dormebex.myfitpage.layout.MessageDialogFragment;
import uk.co.dormebex.myfitpage.layout.MessageDialogPresenter;

public class MyOptInsPreferencesFragment extends BasePreferenceFragment
{
	/**
	 * Set by the first notice and never cleared, so later toggles in the same fragment instance
	 * show no dialog; a recreated fragment starts at false again.
	 */
	private boolean _noticeToRestartShown = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.pref_optins);
		setHasOptionsMenu(true);

		//
		// Summaries from string resources
		//
		TwoStatePreference pref_analytics = (TwoStatePreference) findPreference("pref_analytics");
		pref_analytics.setSummary(getString(R.string.pref_summary_analytics));
		TwoStatePreference pref_crashlytics = (TwoStatePreference) findPreference("pref_crashlytics");
		pref_crashlytics.setSummary(getString(R.string.pref_summary_crashlytics));
		TwoStatePreference pref_optins_startup = (TwoStatePreference) findPreference("pref_optins_at_startup");
		pref_optins_startup.setSummary(getString(R.string.pref_summary_optins_startup));

		//
		// Settings values
		//
		final ProfileManager pManager = ProfileManager.getInstance(null);
		boolean analytics = pManager.isAnalyticsOptIn();
		pref_analytics.setChecked(analytics);
		boolean crashReporting = pManager.isCrashlyticsOptIn();
		pref_crashlytics.setChecked(crashReporting);
		// The stored flag means "don't ask", so the switch shows its inverse: a stored 1 unchecks
		// the switch, while 0 or a missing value (default 0) checks it.
		boolean optInsAtStartup = pManager.prefs.getInt("PROP_OPT_IN_DONT_ASK", 0) != 1;
		pref_optins_startup.setChecked(optInsAtStartup);

		//
		// Setting listeners
		//
		// opt-in for analytics
		pref_analytics.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue)
			{
				pManager.savePreference("PROP_OPT_IN_ANALYTICS",
						((Boolean) newValue) ? 1 : 0, false);

				noticeToRestartApp();
				return true;
			}
		});
		// opt-in for Crashlytics
		pref_crashlytics.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue)
			{
				pManager.savePreference("PROP_OPT_IN_CRASHLYTICS",
						((Boolean) newValue) ? 1 : 0, false);

				noticeToRestartApp();
				return true;
			}
		});
		// opt-in dont ask
		pref_optins_startup.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue)
			{
				// Saved inverted to match the read above: unchecking the switch gives newValue
				// false, which stores 1, meaning don't ask at startup.
				pManager.savePreference("PROP_OPT_IN_DONT_ASK",
						!((Boolean) newValue) ? 1 : 0, false);

				return true;
			}
		});
	}

	private void noticeToRestartApp()
	{
		// Toggling analytics and then crash reporting therefore shows a single dialog.
		if(_noticeToRestartShown) return;
		_noticeToRestartShown = true;

		String title = getString(R.string.dlg_optin_title);
		String sub_title = getString(R.string.dlg_optin_subtitle);
		String cta = "These changes will be effective once you restart the app";
		MessageDialogFragment notifyDialog =
				MessageDialogFragment.newInstance(MessageDialogPresenter.MessageType.INFO, title, sub_title, cta);
		notifyDialog.show(getFragmentManager(), MessageDialogFragment.TAG);
	}

}
