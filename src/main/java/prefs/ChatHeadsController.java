/*
 * Sets the chat heads switch to checked exactly when ChatHeadManager reports that chat heads can
 * be shown for the owner's activity.
 */
package prefs;

import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.TwoStatePreference;

import app.cyrelia.ChatHeadManager;

/**
 * Keeps the chat heads switch of a settings screen in line with whether chat heads may be shown.
 */
public class ChatHeadsController {
    public final PreferenceFragment owner;
    /** The chat heads switch; set by the owner before updatePreference is called. */
    public Preference preference;

    public ChatHeadsController(PreferenceFragment owner) {
        this.owner = owner;
    }

    /**
     * preference must be a TwoStatePreference and the owner must have an activity, or the cast or
     * the call fails.
     */
    public void updatePreference() {
        ((TwoStatePreference) preference).setChecked(ChatHeadManager.canShowCyreLia(owner.getActivity()));
    }
}
