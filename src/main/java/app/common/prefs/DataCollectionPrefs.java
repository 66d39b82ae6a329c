package app.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import compat.ContextHelper;

import events.EventPublisher;

/**
 * Reads the data collection preference value stored in the SharedPreferences,
 * falling back to the manifest meta-data.
 **/
@SuppressWarnings("SpellCheckingInspection")
public class DataCollectionPrefs {

    public final SharedPreferences prefs;
    public final EventPublisher component;

    public final Context context;
    /*
     * Whether data collection is enabled.
     */
    public boolean dataCollectionEnabled;

    /**
     * A stored preference wins. Without one, the manifest meta-data decides, and failing that,
     * collection is enabled.
     */
    public DataCollectionPrefs(Context context, String persistenceKey, EventPublisher component) {

        Context appContext = context;

        // From API 24 the prefs are read through device protected storage. Below it the given
        // context is used as passed.
        int deviceApi = Build.VERSION.SDK_INT;
        if (deviceApi >= Build.VERSION_CODES.N) {
            // Direct Boot didn't exist before N, so device protected storage is only used from N on
            Object lock = ContextHelper.LOCK;
            if (deviceApi >= Build.VERSION_CODES.N) {
                appContext = context.createDeviceProtectedStorageContext();
            } else {
                appContext = null;
            }
        }
        this.context = appContext;
        // Each persistenceKey gets its own prefs file, so instances with different keys never
        // share the setting.
        String prefFragment = "com.google.firebase.common.prefs:";
        this.prefs =
                this.context.getSharedPreferences(
                        prefFragment + persistenceKey,
                        Context.MODE_PRIVATE);
        this.component = component;
        // Data collection is enabled if prefs doesn't contain this key.
        this.dataCollectionEnabled =
                prefs.contains("firebase_data_collection_default_enabled")
                        ? prefs.getBoolean("firebase_data_collection_default_enabled", true)
                        : isAutomaticDataCollectionEnabled();
    }

    /**
     * Reads only the application meta-data. A missing key, missing meta-data, a null
     * PackageManager or an unknown package all give true.
     */
    private boolean isAutomaticDataCollectionEnabled() {
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                ApplicationInfo applicationInfo =
                        packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null
                        && applicationInfo.metaData != null
                        && applicationInfo.metaData.containsKey("firebase_data_collection_default_enabled")) {
                    return applicationInfo.metaData.getBoolean("firebase_data_collection_default_enabled");
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // This shouldn't happen since it's this app's package
        }
        // Return true if no override is set in the manifest's <application> indicating
        // that data collection is enabled by default.
        return true;
    }
}
