/*
 * Handles a change of the chat heads switch. On API 23 and later it opens the system
 * overlay-permission screen for this app and rejects the change; below that it stores the new
 * value and accepts it.
 */
package prefs;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.preference.Preference;
import android.provider.Settings;

import profile.ProfileManager;

/**
 * From API 23 the chat heads switch follows the overlay permission, so a change opens the system
 * screen for it and the switch is re-read when the screen starts again. Below that the choice is
 * stored as PROP_CHAT_HEADS, 1 or 0.
 */
public class ChatHeadsChangeListener implements Preference.OnPreferenceChangeListener {
    public final ChatHeadsController controller;

    public ChatHeadsChangeListener(ChatHeadsController controller) {
        this.controller = controller;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + controller.owner.getActivity().getPackageName()));
            controller.owner.startActivity(intent);
            // Returning false keeps the switch unchanged until the permission state is read back.
            return false;
        }
        // newValue is cast to Boolean, so this listener belongs on a two-state preference.
        ProfileManager.getInstance(null).savePreference("PROP_CHAT_HEADS", ((Boolean) newValue) ? 1 : 0, false);
        return true;
    }
}
