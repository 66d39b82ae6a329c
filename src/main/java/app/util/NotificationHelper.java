/*
 * Sets up notification channels and builds the workout notification that reopens MainActivity. On
 * Android O and later the constructor registers two low-importance channels: "default", hidden on
 * the lock screen, and "lock_screen", shown there publicly. buildNotification picks between them
 * by whether the workout is timed. areNotificationsEnabled gates promptForNotificationPermission,
 * which shows an info dialog whose result opens the matching system settings screen. The
 * NotificationManager is looked up lazily and cached in a field that all methods share.
 */
package app.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import app.intro.Navigator;
import app.workout.WorkoutProgram;
import androidx.appcompat.app.AppCompatActivity;
import uk.co.dormebex.myfitpage.R;
import uk.co.dormebex.myfitpage.layout.MessageDialogPresenter;
import uk.co.dormebex.myfitpage.layout.MessageSupportDialogFragment;
import uk.co.dormebex.myfitpage.layout.main.MainActivity;

public class NotificationHelper
{
    public final Context context;
    /**
     * Filled on first use by getNotificationManager, so read it through that method rather than
     * directly.
     */
    public NotificationManager notificationManager;

    public NotificationHelper(Context ctx) {
        context = ctx;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = createNotificationChannel(
                "default", "Keep workouts alive", Notification.VISIBILITY_SECRET);
            getNotificationManager().createNotificationChannel(channel);

            channel = createNotificationChannel(
                "lock_screen", "Lock screen", Notification.VISIBILITY_PUBLIC);
            getNotificationManager().createNotificationChannel(channel);
        }
    }

    /**
     * Builds a silent channel: importance LOW, a description equal to the name, no badge, no sound
     * or vibration, and the given lock-screen visibility. It also registers the channel before
     * returning it.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public final NotificationChannel createNotificationChannel(
        String channelId, String name, int visibility)
    {
        NotificationChannel channel = new NotificationChannel(channelId, name,
                NotificationManager.IMPORTANCE_LOW);
        channel.setDescription(name);
        if (channel.canShowBadge()) {
            channel.setShowBadge(false);
        }
        channel.setSound(null, null);
        channel.setVibrationPattern(null);
        channel.setLockscreenVisibility(visibility);
        getNotificationManager().createNotificationChannel(channel);
        return channel;
    }


    public boolean areNotificationsEnabled()
    {
        boolean isEnabled;
        y.l_2 manager = new y.l_2(context);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A channel that does not exist yet counts as enabled; on this branch only a user-set
            // importance of NONE counts as blocked.
            NotificationChannel channel = getNotificationManager().getNotificationChannel("default");
            isEnabled = channel == null || channel.getImportance() != NotificationManager.IMPORTANCE_NONE;
        } else {
            isEnabled = manager.a();
        }
        // The app-wide setting must allow notifications as well
        return isEnabled && manager.a();
    }


    public final NotificationManager getNotificationManager()
    {
        // Looked up once, and later calls return the same manager. There is no locking, so
        // concurrent first calls may each do the lookup.
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }


    public Notification buildNotification(final WorkoutProgram program, boolean isTimed)
    {
        // A launcher-style MAIN intent, so tapping the notification opens MainActivity as if from
        // the home screen.
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // With FLAG_UPDATE_CURRENT and request code -1, repeated builds reuse one PendingIntent
        // and replace its extras rather than creating another.
        PendingIntent pi = PendingIntent.getActivity(context, -1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        String message = context.getString(R.string.notify_workout_in_progress);
        String description = program.name;
        Integer color = 0xFF000000;
        Integer defaults = 0;

        y.i_2.c_2 builder = new y.i_2.c_2(context);
        // content intent
        builder.f = pi;
        // ongoing while timed
        builder.c(Notification.FLAG_ONGOING_EVENT, isTimed);

        builder.p.icon = R.mipmap.ic_notification_icon;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // channel id
            builder.n = isTimed ? "default" : "lock_screen";
        }
        // priority
        builder.m = isTimed ? Notification.PRIORITY_LOW : Notification.PRIORITY_HIGH;

        if (message != null) {
            // When Navigator.isDebug() is true, the timed flag is appended to the title, as in
            // "<message> (true)", to tell the two variants apart.
            String head = Navigator.isDebug() ? message + " (" + isTimed + ")" : message;
            // content title
            builder.d = y.i_2.c_2.b(head);
        }
        if (description != null) {
            // content text
            builder.e = y.i_2.c_2.b(description);
        }
        if (color != null) {
            // color
            builder.l = color;
        }
        // defaults is 0 here, so the else branch runs: no default sound, vibration or lights are
        // set, and FLAG_SHOW_LIGHTS stays unset.
        if (defaults == null) {
            builder.p.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
        } else {
            Notification notification = builder.p;
            notification.defaults = defaults;
            if ((defaults & Notification.DEFAULT_LIGHTS) != 0) {
                notification.flags |= Notification.FLAG_SHOW_LIGHTS;
            }
        }
        return builder.a();
    }


    /**
     * Returns true at once when notifications are enabled. Otherwise it returns false while the
     * dialog is shown, and the user's choice arrives later through the activity result.
     */
    public boolean promptForNotificationPermission(final AppCompatActivity activity)
    {
        if (areNotificationsEnabled()) {
            return true;
        }

        MessageSupportDialogFragment msgFrag = MessageSupportDialogFragment.newInstance(
            MessageDialogPresenter.MessageType.INFO, activity.getString(R.string.msg_title_notif_set),
            activity.getString(R.string.msg_subtitle_notif_set), activity.getString(R.string.msg_text_notif_set));
        msgFrag.getPresenter().resultListener = new MessageDialogPresenter.ResultListener() {
            @TargetApi(Build.VERSION_CODES.O)
            @Override
            public void onResult(int resultCode, boolean okClicked)
            {
                // The listener ignores resultCode and okClicked, so closing the dialog either way
                // opens a settings screen.
                Intent intent;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // When new y.l_2(context).a() is true, the "default" channel's own settings
                    // page opens; otherwise the app-level notification page opens.
                    if (new y.l_2(context).a()) {
                        intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
                    } else {
                        @SuppressLint("InlinedApi")
                        final String ACTION_APP_NOTIFICATION_SETTINGS
                                = Settings.ACTION_APP_NOTIFICATION_SETTINGS;
                        intent = new Intent(ACTION_APP_NOTIFICATION_SETTINGS);
                    }
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
                    intent.putExtra(Settings.EXTRA_CHANNEL_ID, "default");
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        @SuppressLint("InlinedApi")
                        final String ACTION_APP_NOTIFICATION_SETTINGS
                                = Settings.ACTION_APP_NOTIFICATION_SETTINGS;
                        intent = new Intent(ACTION_APP_NOTIFICATION_SETTINGS);
                    } else {
                        intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:" + context.getPackageName()));
                    }
                    // Before O, the package and uid go under the plain "app_package" and "app_uid"
                    // keys instead of the Settings extras.
                    intent.putExtra("app_package", context.getPackageName());
                    intent.putExtra("app_uid", context.getApplicationInfo().uid);
                }
                // The outcome comes back to the activity's onActivityResult under request code
                // 48329.
                activity.startActivityForResult(intent, 48329);
            }
        };
        msgFrag.show(activity.getSupportFragmentManager(), MessageSupportDialogFragment.TAG);
        return false;
    }
}
