// Stand-in for androidx.core NotificationManagerCompat (obfuscated y.l_2): a() = areNotificationsEnabled.
package y;

import android.app.NotificationManager;
import android.content.Context;

public class l_2 {

    private final Context context;

    public l_2(Context context) {
        this.context = context;
    }

    /**
     * Always asks NotificationManager, which needs API 24; NotificationManagerCompat falls back on
     * older versions.
     */
    public boolean a() {
        return ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).areNotificationsEnabled();
    }
}
