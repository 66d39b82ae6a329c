/*
 * Holds a notification helper and the system keyguard manager, both built from the given service's
 * context at construction, so screen-event code can reach them through one host object.
 */
package app.workout.service;

import android.app.KeyguardManager;
import android.content.Context;

import app.intro.ScreenReceiver;
import app.util.NotificationHelper;

import uk.co.dormebex.myfitpage.service.MyWorkoutService;

public class KeyguardHolder implements ScreenReceiver.ScreenReceiverHost {
    public final NotificationHelper serviceHelper;
    public final KeyguardManager keyguardManager;
    public final MyWorkoutService service;

    public KeyguardHolder(MyWorkoutService service) {
        this.service = service;
        serviceHelper = new NotificationHelper(service.mContext);
        keyguardManager = (KeyguardManager) service.mContext
                .getSystemService(Context.KEYGUARD_SERVICE);
    }

}
