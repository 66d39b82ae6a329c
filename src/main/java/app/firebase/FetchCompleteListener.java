/*
 * Completes the remote config start-up chain. When the fetch-and-activate task succeeds, it marks
 * RemoteConfigManager initialized and runs every callback queued by runWhenReady, then drops them.
 * It also reads the installed version code and min_app_build and logs a remote_config_fetched
 * analytics event. On failure it only logs the exception, so initialized stays false and queued
 * callbacks are not run.
 */
package app.firebase;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.OnCompleteListener;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import app.util.UiUtils;
import app.websocket.ErrorLogger;

import uk.co.dormebex.myfitpage.layout.BaseDrawerActivity;

/**
 *
 * Handles the remote config fetch and activation result
 */

public class FetchCompleteListener implements OnCompleteListener<Boolean> {

    public final Context           context;
    public final BaseDrawerActivity           host;
    public final androidx.fragment.app.FragmentManager fragmentManager;

    public FetchCompleteListener(Context context, androidx.fragment.app.FragmentManager fragmentManager, BaseDrawerActivity host) {
        this.context    = context;
        this.fragmentManager   = fragmentManager;
        this.host       = host;

    }

    @Override
    public void onComplete(Task<Boolean> task) {

        if (task.isSuccessful())  {

            // Set before draining, so a runWhenReady call made from inside a callback takes the
            // AsyncTask path instead of adding to the list being iterated.
            RemoteConfigManager.initialized = true;

            if (RemoteConfigManager.pendingCallbacks != null) {
                for (RemoteConfigManager.ReadyCallback callback : RemoteConfigManager.pendingCallbacks) {
                    // Each callback is isolated: one that throws is logged and the remaining
                    // callbacks still run.
                    try {
                        callback.onReady();
                    } catch (Exception e) {
                        ErrorLogger.log(e, true);
                    }
                }
                RemoteConfigManager.pendingCallbacks.clear();
            }
            // Nulling the list lets runWhenReady start a new one if it is ever called while
            // initialized is false.
            RemoteConfigManager.pendingCallbacks = null;

            // Check recommended update
            if (fragmentManager != null || context != null) {
                try {
                    PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                    final String separator = UiUtils.LINE_SEPARATOR;
                    // From Android P, getLongVersionCode replaces the deprecated versionCode; its
                    // long value is cast to int.
                    int appVersionCode = Build.VERSION.SDK_INT < Build.VERSION_CODES.P ?  pinfo.versionCode : (int) pinfo.getLongVersionCode();
                    try {
                        // A failure to read min_app_build is logged on its own, so it is not
                        // reported as a failed package lookup.
                        int minAppVersionCode = (int)RemoteConfigManager.getRemoteConfig().b("min_app_build");
                    } catch (Exception e) {
                        ErrorLogger.log(e, true);
                    }
                } catch (Exception e) {
                    ErrorLogger.log(new RuntimeException("Failed app update recommendation check", e), true);
                }
            }

            // Notify Analytics
            if (host != null) AnalyticsEvents.logCustomEvent("remote_config_fetched", host);

        } else {
            // The task's exception is wrapped with a fixed message; no queued callback runs on
            // this path.
            ErrorLogger.log(new RuntimeException("Failed config fetch", task.getException()), true);
        }

    }
}
