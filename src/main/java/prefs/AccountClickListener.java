/*
 * Handles clicks on the privacy settings' two account entries by opening the e-mail screen in
 * verify or change mode, chosen by the preference key.
 */
package prefs;

import android.preference.Preference;

import app.intro.Navigator;

import uk.co.dormebex.myfitpage.layout.settings.MyPrivacySettingsFragment;

/**
 * Opens the e-mail screen of the privacy settings' account entries: verify or change the e-mail.
 */
public class AccountClickListener implements Preference.OnPreferenceClickListener {
    public final MyPrivacySettingsFragment fragment;

    public AccountClickListener(MyPrivacySettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        String key = preference.getKey();
        if ("pref_verify_account".equals(key))
            Navigator.openEmailChange(fragment.getActivity(), "VERIFY_EMAIL");
        else if ("pref_change_email".equals(key))
            Navigator.openEmailChange(fragment.getActivity(), "CHANGE_EMAIL");
        else
            return false;
        // True marks the click as handled, which happens only for the two known keys; any other
        // key returns false and is left to default handling.
        return true;
    }
}
