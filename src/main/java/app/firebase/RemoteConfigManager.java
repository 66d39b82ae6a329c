/*
 * Owns the process-wide Firebase Remote Config client and typed getters for its flags. The first
 * initRemoteConfig call stores the client and starts a chain of tasks: apply the fetch-interval
 * settings, build defaults from the remote_config_defaults XML resource and store them.
 * FetchSuccessListener then fetches, and FetchCompleteListener sets initialized and runs callbacks
 * queued by runWhenReady. Later calls, including every getRemoteConfig, return the stored client
 * without starting anything. The getters catch any exception, log it and return a fixed fallback,
 * so callers get a value instead of an exception.
 */
package app.firebase;

import com.google.firebase.FirebaseApp;
import com.google.android.gms.tasks.Tasks;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.OnFailureListener;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.AsyncTask;
import android.os.Debug;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

import app.intro.Navigator;
import app.websocket.ErrorLogger;

import u2.l4_2;

import uk.co.dormebex.myfitpage.R;
import uk.co.dormebex.myfitpage.layout.BaseDrawerActivity;

/**
 *
 * Init and holds Firebase configurations data
 */
public final class RemoteConfigManager {

    /**
     * Callbacks queued by runWhenReady before initialization; FetchCompleteListener runs them,
     * clears the list and sets this field to null.
     */
    public static List<ReadyCallback> pendingCallbacks;
    /**
     * Set by initRemoteConfig before any task runs; once non-null, later initRemoteConfig calls
     * return it immediately.
     */
    public static m6.d_2 configClient;

    /**
     * Minimum fetch interval for the config settings: 60 seconds when Navigator.isDebug() is true,
     * 1800 seconds (30 minutes) otherwise.
     */
    public static final long cacheExpiration = Navigator.isDebug() ? 60 : 1800; // in seconds
    /**
     * Only the first non-null context passed in is kept; later contexts never replace it.
     */
    public static Context appContext;
    /**
     * Set true by FetchCompleteListener after a successful fetch; runWhenReady uses it to choose
     * between running a callback and queuing it.
     */
    public static boolean initialized = false;

    public interface ReadyCallback {

        void onReady();
    }

    /**
     * Gets the configuration
     *
     * @return the configuration
     */
    public static m6.d_2 getRemoteConfig() {
        // The null arguments matter only if this is the first call: FetchCompleteListener then
        // gets neither context nor host and skips both the version check and the analytics event.
        return initRemoteConfig(null,null,null);
    }

    /**
     * Initialize Firebase Remote Config and set the Listener
     *
     */
    public static m6.d_2 initRemoteConfig(final Context context,final BaseDrawerActivity host,final androidx.fragment.app.FragmentManager fragmentManager) {

        // Runs before the early return, so a context passed to a later call is still kept if none
        // was stored yet.
        if (appContext == null && context!= null) {
            appContext =  context;
        }

        // Once a client exists, no settings, defaults or fetch are started again, whatever
        // arguments are passed.
        if (configClient != null) {
            return configClient;
        }

        m6.i_2.b_2 builder = new m6.i_2.b_2();

        long seconds = cacheExpiration;

        // cacheExpiration is 60 or 1800, so this check passes with the current constants.
        if (seconds < 0) {
            throw new IllegalArgumentException("Minimum interval between fetches has to be a non-negative number. "
                    + seconds + " is an invalid argument");
        }
        builder.a = seconds;

        m6.i_2 configSettings = new m6.i_2(builder, null);

        {

            /* Start setConfigSettingsAsync */
            {
                FirebaseApp firebaseApp = FirebaseApp.getInstance();
                firebaseApp.checkNotDeleted();
                // Stored in the static field right away, before any task runs, so later calls and
                // the listeners below see this client.
                m6.d_2 configClient = ((m6.k_2)firebaseApp.components.get(m6.k_2.class)).c();
                RemoteConfigManager.configClient=configClient;
                // Applies configSettings on the executor held by the client; the defaults step
                // runs only if this task succeeds.
                Task task = Tasks.call(configClient.c, new l4_2(configClient,configSettings));
                OnSuccessListener completionListener = new OnSuccessListener() {
                    @Override
                    public void onSuccess(Object o) {
                        Void result = (Void) o;


                        {
                            /* Start setDefaultsAsync */
                            m6.d_2 configClient = RemoteConfigManager.configClient;
                            Task task;
                            {

                                // Defaults are read through the context held by the client, not
                                // the context passed to initRemoteConfig.
                                Context    configContext   = configClient.a;

                                // Builds map to use as defaults
                                Map<String, String> map = new HashMap<>();
                                // A parse or read error ends parsing quietly; the pairs collected
                                // up to that point are still used as defaults.
                                try {
                                    Resources res = configContext.getResources();
                                    if (res != null) {
                                        // Parse default_config.xml and put data into map
                                        XmlResourceParser xrp = res.getXml(R.xml.remote_config_defaults);
                                        String key = null;
                                        String value = null;

                                        String current = null;
                                        int event = xrp.getEventType();
                                        // Keeps the text of the latest key and value tags and
                                        // stores the pair when an entry tag closes; for
                                        // <entry><key>k</key><value>v</value></entry> the map gets
                                        // k→v. An entry missing either tag adds nothing, and both
                                        // are reset at each entry end so nothing carries into the
                                        // next entry.
                                        while (event != XmlResourceParser.END_DOCUMENT) {
                                            if (event == XmlResourceParser.START_TAG) {
                                                current = xrp.getName();
                                            } else if (event == XmlResourceParser.END_TAG) {
                                                // current is cleared at every end tag, so text after
                                                // a closing tag, such as whitespace after </key>, is
                                                // not taken as a key or value.
                                                current = null;
                                                String name = xrp.getName();
                                                if (name.equals("entry")) {
                                                    if (key != null && value != null) {
                                                        // A key repeated in a later entry overwrites the
                                                        // earlier value.
                                                        map.put(key, value);
                                                    }
                                                    key = null;
                                                    value = null;
                                                }
                                            } else if (event == XmlResourceParser.TEXT && current != null) {
                                                switch (current) {
                                                    case "key":
                                                        key = xrp.getText();
                                                        break;
                                                    case "value":
                                                        value = xrp.getText();
                                                        break;
                                                }
                                            }
                                            event = xrp.next();
                                        }
                                    }
                                } catch (XmlPullParserException | IOException ignore) {
                                }

                                // Set defaults

                                {

                                    Task task2;
                                    try {
                                        n6.c_2 configContainer;
                                        {
                                            Date date = n6.c_2.f;
                                            JSONObject lastFetchedTemplateVersionNumber = new JSONObject();
                                            Date fetchTime = n6.c_2.f;
                                            JSONArray resource = new JSONArray();
                                            JSONObject abtExperiments = new JSONObject();
                                            // The defaults are wrapped in a container whose
                                            // configs JSON is the parsed map, with an empty array
                                            // and an empty object for the other parts.
                                            configContainer = new n6.c_2(new JSONObject(map), fetchTime, resource,abtExperiments);
                                        }

                                        task2 = configClient.f.c(configContainer).onSuccessTask(m6.c_2.e);

                                    } catch (JSONException e3) {
                                        // If building the container throws JSONException, an
                                        // already successful task with a null result is used, so
                                        // the fetch step still runs without defaults.
                                        task2 = Tasks.forResult(null);
                                    }

                                    task = task2;
                                }

                                /* End setDefaultsAsync */
                            }

                            // The listeners receive the context, host and fragment manager of the
                            // initRemoteConfig call that created the client.
                            OnSuccessListener onCompleteDefaultListener = new FetchSuccessListener(context, fragmentManager, host);
                            task.addOnSuccessListener(onCompleteDefaultListener).addOnFailureListener(new DefaultsFailureListener());
                        }
                    }
                };
                // Both listeners run on the main thread; a settings failure is logged and ends the
                // chain, so initialized is never set and queued callbacks never run.
                task.addOnSuccessListener(TaskExecutors.MAIN_THREAD, completionListener);
                task.addOnFailureListener(TaskExecutors.MAIN_THREAD, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        ErrorLogger.log(new RuntimeException("Failed setConfigSettingsAsync", e),true);
                    }
                });

            }
            /* End setConfigSettingsAsync */


        }

        // Returned before any of the chained tasks has finished, so values read right away may not
        // yet include defaults or fetched data.
        return configClient;
    }


    /**
     * Checks if the ads sponsor Remote Config flag is ON
     *
     * @return true or false
     */
    public static boolean isAdsSponsorAvailable() {

        try {
            // Any exception while reading the flag yields false.
            return RemoteConfigManager.getRemoteConfig().a("ads_sponsor_available");
        } catch (Exception e) {
            ErrorLogger.log(e, true);
            return false;
        }
    }

    /**
     * Returns 0 when reading fails, so every bit tested by the visibility and preset checks reads
     * as clear.
     */
    public static long getFiltersPresetsBitmap() {
        try {
            return RemoteConfigManager.getRemoteConfig().b("filters_presets_bitmap");
        } catch (Exception e) {
            ErrorLogger.log(e, true);
            return 0L;
        }
    }

    public static long getFiltersVisibilityBitmap() {
        try {
            return RemoteConfigManager.getRemoteConfig().b("filters_visibility_bitmap");
        } catch (Exception e) {
            ErrorLogger.log(e, true);
            return 0L;
        }
    }


    /**
     * Return bit 0 of the filters visibility bitmap
     *
     * @return true if the bit is set
     */
    public static boolean isFiltersVisibilityFlagOne() {
        // Masks bit 0 (value 1); for example bitmap 5 (binary 101) gives true and 2 (binary 010)
        // gives false.
        return (getFiltersVisibilityBitmap() & 0x01) != 0;
    }

    public static boolean isFiltersVisibilityFlagTwo() {
        // Masks bit 1 (value 2); bitmap 6 (binary 110) gives true and 5 (binary 101) gives false.
        return (getFiltersVisibilityBitmap() & 0x02) != 0;
    }


    /**
     * Return the MAX value of time to wait until DB is ready
     *
     * @return  milliseconds
     */
    public static final int getMaxDbWait() {

        // Integer.MAX_VALUE lifts the limit while a debugger is attached.
        if (Debug.isDebuggerConnected()) return Integer.MAX_VALUE;

        long maxDbWait;
        try {
            maxDbWait = RemoteConfigManager.getRemoteConfig().b("max_db_wait");
        } catch (Exception e) {
            ErrorLogger.log(e, true);
            // 30000 is returned only when reading the value throws; otherwise the configured value
            // is used as is.
            return 30000;
        }
        // A configured value above Integer.MAX_VALUE keeps only its low 32 bits after this cast.
        return (int)(maxDbWait);
    }

    /**
     * Return the flag value for history tracking
     *
     * @return true or false
     */
    public static boolean isPerfHistoryEnabled() {

        try {
            return getRemoteConfig().a("perf_history_enabled");
        } catch (Exception e) {
            ErrorLogger.log(e,true);
            // Failing to read the flag keeps history tracking on, unlike the ads flag, which falls
            // back to false.
            return true;
        }
    }

    public static void runWhenReady(final ReadyCallback callback) {

        // After initialization the callback runs on an AsyncTask background thread; before it, the
        // callback runs later on the thread of FetchCompleteListener, so a callback cannot assume
        // either thread.
        if (initialized) {
            new AsyncTask<ReadyCallback,Void,Void>(){

                @Override
                protected Void doInBackground(ReadyCallback... callback) {
                    callback[0].onReady();
                    return null;
                }
            }.execute(callback);
        } else {
            // The list is created lazily and created again after FetchCompleteListener has set it
            // to null.
            if (pendingCallbacks == null) {
                pendingCallbacks = new ArrayList<>(5);
            }
            // Duplicates are kept, and each added entry runs once; queued callbacks run only if a
            // fetch later succeeds.
            pendingCallbacks.add(callback);
        }
    }

}
