/*
 * Hosts the settings screens as a PreferenceActivity. Headers come from an XML resource, only the
 * listed preference fragments may be shown, and the layout uses two panes only on extra-large
 * screens. The Up button closes the activity when nothing else handles it. getIntent redirects a
 * "voice1" action into a second instance that opens straight into the voice preferences, and
 * activity results go to Navigator.handleResult.
 */
package uk.co.dormebex.myfitpage.layout.settings;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.view.MenuItem;

import java.util.List;

import prefs.BaseSettingsActivity;

import app.intro.Navigator;

import uk.co.dormebex.myfitpage.R;

public class MySettingsActivity extends BaseSettingsActivity
{
	@Override
	public Intent getIntent()
	{
		Intent intent = super.getIntent();
		String action = intent.getAction();
		if(null != action)
		{
			if(action.equals("voice1"))
			{
				// Clearing the action before relaunching makes later getIntent calls on this
				// instance see no action, so the second activity is started only once.
				intent.setAction(null);
				Intent voiceIntent = new Intent(this, MySettingsActivity.class);
				voiceIntent.setAction("voice2");
				startActivityForResult(voiceIntent, 4);
			}
			else if(action.equals("voice2"))
			{
				setTitle(R.string.pref_voice_assistant);
				// A copy is returned, leaving the stored intent unchanged; PreferenceActivity
				// reads these extras to open the voice fragment alone, with no header list.
				intent = new Intent(super.getIntent());

				// Show the voice preferences fragment without headers
				intent.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT,
						MyVoicePreferencesFragment.class.getName());
				intent.putExtra(PreferenceActivity.EXTRA_NO_HEADERS, true);
			}
		}

		return intent;
	}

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

		// Show the Up button in the action bar.
		androidx.appcompat.app.ActionBar actionBar = getDelegate().i();
		if(null != actionBar) actionBar.setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onIsMultiPane()
	{
		// Size classes are ordered from small to extra large, so >= XLARGE accepts only extra
		// large; a large screen gets a single pane.
		return (getResources().getConfiguration().screenLayout &
				Configuration.SCREENLAYOUT_SIZE_MASK) >=
				Configuration.SCREENLAYOUT_SIZE_XLARGE;
	}

	@Override
	public boolean isValidFragment(String fragmentName)
	{
		// Any fragment name not in this list is rejected, so an intent or header naming another
		// class cannot open it here.
		return PreferenceFragment.class.getName().equals(fragmentName) ||
				MyVoicePreferencesFragment.class.getName().equals(fragmentName) ||
				MyGeneralPreferencesFragment.class.getName().equals(fragmentName) ||
				MyPrivacySettingsFragment.class.getName().equals(fragmentName) ||
				MyNotificationsPreferencesFragment.class.getName().equals(fragmentName) ||
				MyOptInsPreferencesFragment.class.getName().equals(fragmentName);
	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onBuildHeaders(List<Header> target)
	{
		loadHeadersFromResource(R.xml.pref_headers, target);
	}

	/**
	 * The Up button finishes the activity when the superclass does not handle it.
	 */
	@Override
	public boolean onMenuItemSelected(int featureId,
									  MenuItem item)
	{
		final int itemCode = item.getItemId();
		// The superclass sees every item first; for Up, the result is forced to true whether or
		// not it handled the item.
		boolean result = super.onMenuItemSelected(featureId, item);
		if(itemCode == android.R.id.home)
		{
			if(!result) finish();
			result = true;
		}

		return result;
	}

}
