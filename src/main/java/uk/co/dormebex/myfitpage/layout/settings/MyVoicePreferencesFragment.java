/*
 * Builds the voice assistant screen: five switches are checked from ProfileManager values, and
 * each change is stored back as an integer, 1 for on and 0 for off. The exercise-name switch also
 * governs the how-to switch. Turning it on enables how-to; turning it off unchecks and disables
 * how-to and saves its value as 0. The chat-heads switch is tied to a ChatHeadsController kept in
 * cyreLiaController, and onStart refreshes it again on Android M and later.
 */
package uk.co.dormebex.myfitpage.layout.settings;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.SwitchPreference;
import android.preference.TwoStatePreference;

import prefs.BasePreferenceFragment;
import prefs.ChatHeadsChangeListener;
import prefs.ChatHeadsController;

import profile.ProfileManager;

import uk.co.dormebex.myfitpage.R;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class MyVoicePreferencesFragment extends BasePreferenceFragment
{
	public ChatHeadsController cyreLiaController;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.pref_voice_assistant);
		setHasOptionsMenu(true);

		// Rest Voice Comment
		((TwoStatePreference) findPreference("pref_rest_comments"))
				.setChecked(ProfileManager.getInstance(null).isRestCommentsEnabled());
		findPreference("pref_rest_comments")
				.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
				{
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						final ProfileManager profileManager = ProfileManager.getInstance(null);
						profileManager.savePreference("REST_COMMENTS",
								((Boolean) newValue) ? 1 : 0, false);

						return true;
					}
				});

		// Exercise Name Voice handling
		((TwoStatePreference) findPreference("pref_exercise_name"))
				.setChecked(ProfileManager.getInstance(null).isExVoiceEnabled());
		findPreference("pref_exercise_name").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue)
			{
				final ProfileManager profileManager = ProfileManager.getInstance(null);
				profileManager.savePreference("EX_NAME_VOICE",
						((Boolean) newValue) ? 1 : 0, false);

				SwitchPreference howToSwitch = (SwitchPreference) findPreference("pref_how_to");
				final boolean exNameVoice = (Boolean) newValue;
				// Turning exercise names back on only re-enables the how-to switch; it stays
				// unchecked until the user turns it on again.
				if(exNameVoice) howToSwitch.setEnabled(true);
				else
				{
					// turn off and disable the dependent switch
					howToSwitch.setChecked(false);
					howToSwitch.setEnabled(false);
					// Calling setChecked on a preference does not call its change listener, so the
					// how-to listener never runs here and HOW_TO_VOICE has to be saved directly.
					// Without this save, the stored value could stay 1 while the switch shows off.
					ProfileManager.getInstance(null).savePreference("HOW_TO_VOICE",
							0, false);
				}
				return true;
			}
		});

		// Exercise Detail Voice handling
		((TwoStatePreference) findPreference("pref_how_to"))
				.setChecked(ProfileManager.getInstance(null).isHowToVoiceEnabled());
		findPreference("pref_how_to").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue)
			{
				final ProfileManager profileManager = ProfileManager.getInstance(null);
				profileManager.savePreference("HOW_TO_VOICE",
						((Boolean) newValue) ? 1 : 0, false);

				return true;
			}
		});

		// Next Exercise Voice handling
		((TwoStatePreference) findPreference("pref_next_exercise"))
				.setChecked(ProfileManager.getInstance(null).isPropNextExVoiceEnabled());
		findPreference("pref_next_exercise").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue)
			{
				final ProfileManager profileManager = ProfileManager.getInstance(null);
				// This switch and the request-focus switch use the two-argument savePreference,
				// unlike the other switches on this screen.
				profileManager.savePreference("PROP_NEXT_EX_VOICE",
						((Boolean) newValue) ? 1 : 0);

				return true;
			}
		});

		// Request Focus Voice handling
		((TwoStatePreference) findPreference("pref_request_focus"))
				.setChecked(ProfileManager.getInstance(null).prefs.getInt("PROP_REQUEST_FOCUS", 1) == 1);
		// Request focus is read straight from prefs with a default of 1, so a missing value shows
		// the switch checked.
		findPreference("pref_request_focus").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue)
			{
				final ProfileManager profileManager = ProfileManager.getInstance(null);
				profileManager.savePreference("PROP_REQUEST_FOCUS",
						((Boolean) newValue) ? 1 : 0);

				return true;
			}
		});

		// Chat heads initialization
		if(cyreLiaController == null) cyreLiaController = new ChatHeadsController(this);
		// The controller is reused if already present; its preference is set before
		// updatePreference, so both the refresh and the change listener work on pref_chat_heads.
		ChatHeadsController controller = cyreLiaController;
		controller.preference = findPreference("pref_chat_heads");
		controller.updatePreference();
		controller.preference.setOnPreferenceChangeListener(new ChatHeadsChangeListener(controller));
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// On Android M and later, the chat-heads switch is refreshed every time the fragment
		// starts, not only when it is created.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			if(cyreLiaController == null) cyreLiaController = new ChatHeadsController(this);
			cyreLiaController.updatePreference();
		}
	}

}
