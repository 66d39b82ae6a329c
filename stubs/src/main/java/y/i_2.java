// Stand-in for androidx.core NotificationCompat (obfuscated y.i_2) with its Builder (c_2), which builds a real android.app.Notification.
package y;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public class i_2 {

    public static class c_2 {
        private final Context context;
        /** content title, content text */
        public CharSequence d, e;
        /** content intent */
        public PendingIntent f;
        /** color, priority */
        public int l, m;
        /** channel id */
        public String n;
        /** holds when, icon, defaults and flags */
        public Notification p = new Notification();

        public c_2(Context context) {
            this.context = context;
            p.when = System.currentTimeMillis();
        }

        /** Limits a text to 5120 characters. */
        public static CharSequence b(CharSequence text) {
            return text != null && text.length() > 5120 ? text.subSequence(0, 5120) : text;
        }

        /** Sets or clears a flag. */
        public void c(int flag, boolean on) {
            p.flags = on ? p.flags | flag : p.flags & ~flag;
        }

        public Notification a() {
            // Always uses the channel-id constructor, which needs API 26; NotificationCompat
            // chooses a builder by API level.
            Notification.Builder b = new Notification.Builder(context, n).setContentTitle(d).setContentText(e)
                    .setContentIntent(f).setColor(l).setPriority(m).setSmallIcon(p.icon).setWhen(p.when)
                    .setDefaults(p.defaults);
            Notification built = b.build();
            built.flags |= p.flags;
            return built;
        }
    }
}
