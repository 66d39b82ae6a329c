package prefs;

import android.preference.PreferenceFragment;

/**
 * Base of the settings screens' preference fragments.
 */
public abstract class BasePreferenceFragment extends PreferenceFragment {
}
