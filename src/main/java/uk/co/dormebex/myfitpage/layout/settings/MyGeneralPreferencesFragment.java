/*
 * Fills the about screen of the settings. It inflates the about preference XML and makes the EULA
 * entry open a web page in the in-app browser. It then writes read-only summaries for app version,
 * build number, screen density and screen size class. Version data come from the package manager:
 * the long version code on Android P and later, the int field on older releases. If anything in
 * that block throws, the error is logged and the version and build summaries read "not found",
 * while the density and size summaries may stay unset.
 */
package uk.co.dormebex.myfitpage.layout.settings;

import android.annotation.TargetApi;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;

import app.websocket.ErrorLogger;

import prefs.BasePreferenceFragment;

import app.intro.Navigator;

import uk.co.dormebex.myfitpage.R;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class MyGeneralPreferencesFragment extends BasePreferenceFragment {

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.pref_about);
		setHasOptionsMenu(true);

		Preference reviewEULAPreference = findPreference("pref_eula_review");
		reviewEULAPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				// Returning true marks the click as handled, so the entry gets no further default
				// click handling.
				Navigator.openInAppBrowser(getActivity(), "https://vendor.example/policies/eula.html");
				return true;
			}
		});

		try
		{
			PackageInfo pInfo =
					getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(),
							PackageManager.GET_META_DATA);
			long versionCode =
					Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? pInfo.getLongVersionCode() :
							pInfo.versionCode;

			findPreference("pref_version").setSummary(pInfo.versionName);
			StringBuilder val = new StringBuilder().append(versionCode);
			// A dev-environment build shows its code with a suffix, for example code 42 becomes
			// "42 DEV ENV"; other builds show only the number.
			val.append(Navigator.isMyFitPageProject() ? " DEV ENV" : "");
			findPreference("pref_build").setSummary(val.toString());
			findPreference("pref_screen_density").setSummary("" +
					getResources().getDisplayMetrics().density);
			findPreference("pref_screen_size").setSummary("" +
					getScreenSizeName());

		}
		catch (Error | Exception e)
		{
			// The catch takes Error as well as Exception, so any failure in the lookup ends here
			// rather than leaving onCreate.
			ErrorLogger.log(e, true);
			findPreference("pref_version").setSummary("not found");
			findPreference("pref_build").setSummary("not found");
		}
	}

	public final String getScreenSizeName()
	{
		String sizeText;
		// Masking keeps only the size bits of screenLayout, so a large screen yields
		// SCREENLAYOUT_SIZE_LARGE whatever the other layout flags are; an undefined size falls
		// through to "unknown".
		final int sortofSize =
				getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		switch (sortofSize)
		{
			case Configuration.SCREENLAYOUT_SIZE_LARGE:
				sizeText = "Large";
				break;
			case Configuration.SCREENLAYOUT_SIZE_NORMAL:
				sizeText = "Normal";
				break;
			case Configuration.SCREENLAYOUT_SIZE_SMALL:
				sizeText = "Small";
				break;
			case Configuration.SCREENLAYOUT_SIZE_XLARGE:
				sizeText = "Extra Large";
				break;
			default:
				sizeText = "unknown";
		}

		return sizeText;
	}

}
