/*
 * Builds the notification settings screen. The vibrate and beep switches are loaded from integer
 * profile preferences that default to 1, and each change is written back as 1 or 0 through
 * ProfileManager. The chat-heads switch is handed to a ChatHeadsController, which the fragment
 * keeps in cyreLiaController and reuses once created. onCreate attaches the preference and
 * listener, and onStart refreshes the switch again on Android M and later.
 */
package uk.co.dormebex.myfitpage.layout.settings;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.TwoStatePreference;

import prefs.BasePreferenceFragment;
import prefs.ChatHeadsChangeListener;
import prefs.ChatHeadsController;

import profile.ProfileManager;

import uk.co.dormebex.myfitpage.R;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class MyNotificationsPreferencesFragment extends BasePreferenceFragment
{
	public ChatHeadsController cyreLiaController;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.pref_notifications);
		setHasOptionsMenu(true);

		// Vibrate value is 0 or 1, where 1 means vibrate enabled and 0 means vibrate disabled;
		// it defaults to 1.
		boolean vibrateOn =
				ProfileManager.getInstance(null).prefs.getInt("VIBRATE_PROP", 1) == 1;
		((TwoStatePreference) findPreference("pref_vibrate")).setChecked(vibrateOn);
		findPreference("pref_vibrate").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue)
			{
				final ProfileManager profileManager = ProfileManager.getInstance(null);
				// The Boolean from the switch is mapped to the stored integer form, checked saving
				// 1 and unchecked 0, matching the == 1 test used when reading.
				profileManager.savePreference("VIBRATE_PROP",
						((Boolean) newValue) ? 1 : 0, false);
				return true;
			}
		});

		// Beeping switch handling; beeps default to 1 (on), as SpeechHelper reads them
		((TwoStatePreference) findPreference("pref_beeps")).setChecked(
				ProfileManager.getInstance(null).prefs.getInt("PROP_BEEPS", 1) == 1);
		findPreference("pref_beeps").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue)
			{
				final ProfileManager profileManager = ProfileManager.getInstance(null);
				profileManager.savePreference("PROP_BEEPS",
						((Boolean) newValue) ? 1 : 0, false);
				return true;
			}
		});

		// Chat heads initialization & handling
		if(cyreLiaController == null) cyreLiaController = new ChatHeadsController(this);
		// The same controller instance is given the preference and passed to the change listener,
		// so the listener and later onStart refreshes share its state.
		ChatHeadsController controller = cyreLiaController;
		controller.preference = findPreference("pref_chat_heads");
		controller.updatePreference();
		controller.preference.setOnPreferenceChangeListener(new ChatHeadsChangeListener(controller));
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// Only on Android M and later is the switch re-synced each time the fragment starts; on
		// older releases the state set in onCreate stays.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			if(cyreLiaController == null) cyreLiaController = new ChatHeadsController(this);
			cyreLiaController.updatePreference();
		}
	}

}
