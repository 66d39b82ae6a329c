/*
 * Wraps a BroadcastReceiver that keeps the active-workout notification (id 875309) off the
 * unlocked screen. It re-posts the notification when the screen turns off and cancels it when the
 * screen turns on unlocked or the user unlocks. Each handled action casts the host to
 * KeyguardHolder, so the host passed in must be one. The constructor only builds the receiver; it
 * does not register it, and registered starts as false.
 */
package app.intro;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import app.util.NotificationHelper;
import app.workout.WorkoutProgram;
import app.workout.service.KeyguardHolder;

/**
 * A class that helps modify the notification status on screen on/off when we have an active workout.
 */
public class ScreenReceiver {

    public interface ScreenReceiverHost {
    }

    public static final int defaultCode = 0;

    public final BroadcastReceiver screenReceiver;
    public final Context context;
    public boolean registered = false;

    public ScreenReceiver(final Context context, final ScreenReceiverHost host) {
        this.context = context;
        this.screenReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts without an action are ignored before the switch, since a switch on a
                // null String would throw.
                if (intent.getAction() == null) {
                    return;
                }

                KeyguardHolder keyguardHolder;
                switch (intent.getAction()) {
                    case Intent.ACTION_SCREEN_ON:
                        keyguardHolder = (KeyguardHolder) host;
                        // Any one of these cancels the notification: no keyguard manager, the
                        // device not locked (checked only on API 22 and up), the keyguard not
                        // locked, or not in restricted input mode. The notification stays only
                        // when every available lock check reports locked.
                        if (keyguardHolder.keyguardManager == null || ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) && !keyguardHolder.keyguardManager.isDeviceLocked())
                                || !keyguardHolder.keyguardManager.isKeyguardLocked()
                                || !keyguardHolder.keyguardManager.inKeyguardRestrictedInputMode()) {
                            // the device is unlocked or not on the lock screen
                            keyguardHolder.serviceHelper.getNotificationManager().cancel(875309);
                        }
                        break;
                    case Intent.ACTION_SCREEN_OFF:
                        keyguardHolder = (KeyguardHolder) host;
                        // When the screen turns off during a workout, a fresh notification built
                        // from the current program replaces any earlier one under the same id.
                        // With no program, nothing is posted.
                        WorkoutProgram currentWorkout = keyguardHolder.service.program;
                        if (currentWorkout != null) {
                            NotificationHelper notificationHelper = keyguardHolder.serviceHelper;
                            Notification notification = notificationHelper.buildNotification(currentWorkout, false);
                            notificationHelper.getNotificationManager().notify(875309, notification);
                        }
                        break;
                    case Intent.ACTION_USER_PRESENT:
                        keyguardHolder = (KeyguardHolder) host;
                        // Unlocking cancels the notification without checking the keyguard state.
                        keyguardHolder.serviceHelper.getNotificationManager().cancel(875309);
                    default:
                        int code = defaultCode;
                        intent.getAction();
                        break;
                }

            }
        };
    }
}
