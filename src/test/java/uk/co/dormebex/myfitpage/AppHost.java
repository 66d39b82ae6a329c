/*
 * Prepares the Robolectric application for the tests. It installs the in-app billing service and
 * creates MyWorkoutService, then registers that service's binder so bindService on its component
 * returns it. Tests call install() before opening any screen; it returns the created service.
 */
package uk.co.dormebex.myfitpage;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.android.vending.billing.InAppBillingService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import uk.co.dormebex.myfitpage.service.MyWorkoutService;

/** The host's part that Android does on a phone and Robolectric leaves to its caller: the store app is present, and
 *  binding the app's own workout service reaches a created service. */
public final class AppHost {

    private AppHost() {
    }

    public static MyWorkoutService install() {
        InAppBillingService.install();
        Application app = RuntimeEnvironment.getApplication();
        MyWorkoutService service = Robolectric.setupService(MyWorkoutService.class);
        // The binder comes from onBind of the created service, so clients that bind talk to that
        // same instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MyWorkoutService.class),
                service.onBind(new Intent(app, MyWorkoutService.class)));
        return service;
    }
}
