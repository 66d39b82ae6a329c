package profile;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;

import app.firebase.AuthManager;
import database.ValueListener;
import app.firebase.RemoteConfigManager;
import app.intro.Navigator;
import settings.ConfigClient;
import com.google.firebase.auth.FirebaseUser;
import app.util.NetworkChecker;
import app.websocket.ErrorLogger;
import app.workout.ProfileEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The centralized profile manager.
 */
public final class ProfileManager implements FirebaseAuth.AuthStateListener {

    /**
     * Listeners get the manager itself and read current values from it, not a copy of the changed
     * fields.
     */
    public interface ProfileListener
    {
        /**
         * Raised when the profile has changed.
         *
         * @param profile The profile service information.
         */
        void onProfileChanged(final ProfileManager profile);
    }

    /**
     * Flag indicating if analytics is opt-in.
     */
    public boolean isAnalyticsOptIn() {
        // Opt-ins default to 0, so analytics stays off until 1 is stored.
        return prefs.getInt("PROP_OPT_IN_ANALYTICS", 0) == 1;
    }

    /**
     * Flag indicating if crashlytics is opt-in.
     */
    public boolean isCrashlyticsOptIn() {
        return prefs.getInt("PROP_OPT_IN_CRASHLYTICS", 0) == 1;
    }

    /**
     * Flag indicating if has any voice support.
     */
    public boolean hasAnyVoice() { return isRestCommentsEnabled() || isExVoiceEnabled() || isHowToVoiceEnabled() || isPropNextExVoiceEnabled(); }

    /**
     * Flag indicating whether is rest comments are enabled, or not.
     */
    public boolean isRestCommentsEnabled() {
        // Voice prompts default to 1, so they stay on until 0 is stored.
        return prefs.getInt("REST_COMMENTS", 1) == 1;
    }

    /**
     * Flag indicating whether is exercise enabled, or not.
     */
    public boolean isExVoiceEnabled() {
        return prefs.getInt("EX_NAME_VOICE", 1) == 1;
    }

    /**
     * Flag indicating whether is workout tutorial enabled, or not.
     */
    public boolean isHowToVoiceEnabled() {
        return prefs.getInt("HOW_TO_VOICE", 1) == 1;
    }

    /**
     * Flag indicating whether is proposed next exercise enabled, or not.
     */
    public boolean isPropNextExVoiceEnabled() {
        return prefs.getInt("PROP_NEXT_EX_VOICE", 1) == 1;
    }

    /**
     * Primary entry for profile service functionality.
     *
     * @param context The context required to create the first instance.
     * @return The profile manager instance.
     */
    public static synchronized ProfileManager getInstance(Context context) {
        // Only the first call needs a context; later calls return the same instance and ignore the
        // argument, null included.
        if (instance == null) {
            if (context == null) throw new IllegalArgumentException("First instance requires context parameter");
            instance = new ProfileManager(context);

        }
        return instance;
    }

    //region Authentication listener implementation

    /**
     * Raised when the user authentication state has changed.
     *
     * @param firebaseAuth The firebase authentication manager.
     */
    @Override
    public void onAuthStateChanged(final FirebaseAuth firebaseAuth) {
        if (AuthManager.isUserSignedIn()) {
            FirebaseUser user = AuthManager.getCurrentUser();
            if (userId != user.getUid()) {
                userId = user.getUid();
                if (userId == null) {
                    notifyListeners();
                } else {
                    // Notification is left to the query listener, which syncs first and then
                    // notifies; hence the early return.
                    ProfileEntity.findByUID(instance.userId, new ProfileQueryListener(this)); // Start listen
                }
                return;
            }
        } else {
            userId = null;  // Clear before raising callback
            setVersion(-1); // Reset local preferences
        }

        // Reached on sign-out and when the signed-in uid is unchanged.
        notifyListeners();
    }

    //endregion

    //region Internal preference helpers

    /**
     * Persists a changed preferences property.
     * Unless disabled, also bumps the profile version and synchronizes the
     * profile of the authenticated user with the database.
     *
     * @param prop  The preferences key.
     * @param value The preferences property value.
     * @param args  Optional flag; FALSE skips the version bump.
     */
    public final void savePreference(final String prop, final int value, Boolean... args) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(prop, value);
        editor.apply();
        // Version -1 means no profile is loaded, so nothing is bumped or synced. Passing FALSE
        // also skips this branch. setVersion relies on that, because otherwise each version write
        // would bump and write again without end.
        if (getVersion() != -1 && (args.length == 0 || args[0] == true)) {
            // The bump puts local ahead of the database, so the following syncProfile writes local
            // values out. Example: local 3 becomes 4 while the database holds 3, and 3 < 4
            // triggers the write.
            setVersion(getVersion() + 1);
            // With no signed-in user there is nothing to sync, so listeners are told directly.
            if (userId == null) notifyListeners();
            else ProfileEntity.findByUID(instance.userId, new ProfileQueryListener(this));
        } else notifyListeners();
    }

    /**
     * Synchronizes the service preferences with version change.
     * Only in case the Profile version has changed since when the service
     * was last loaded.<br>
     * If the database version is greater than the one used by the profile service,
     * then the database result is accepted as truth. If the profile service has a greater
     * number, then database must catch up and get the profile service accepted as truth.
     *
     * @param manager The profile manager that owns the database write.
     * @param newest  The profile result in which we have within database service.
     * @param current The profile service instance.
     */
    public static void syncProfile(ProfileManager manager, final ProfileEntity newest, final ProfileManager current) {
        // Local version -1 means there is no local copy to keep, so the database profile is taken
        // as is.
        if (current.getVersion() != -1) {
            if (newest.Version != current.getVersion()) {
                // Database behind: local values are written into the record, whose write adds one
                // to its own Version, and the local version is set to match. Example: database 2
                // and local 5 write a record with Version 3, and local becomes 3.
                if (newest.Version < current.getVersion()) {
                    // Overwrite the profile within database
                    newest.WorkoutTarget = current.getWorkoutTarget();
                    newest.Age = current.getAge();
                    newest.BodyType = current.getBodyType();
                    newest.Gender = current.getGender();
                    newest.Weight = current.getWeight();
                    newest.Height = current.getHeight();
                    newest.WhereWO = current.getWorkoutTools();
                    newest.WOFrequency = current.getWorkoutFrequency();
                    // There is no getter for the rating flag; -1 means the user never rated.
                    newest.AppRated = current.prefs.getInt("USER_RATED_THE_APP", -1);
                    newest.write(new ProfileSaveListener(manager));
                    current.setVersion(newest.Version);
                } else if (newest.Version > current.getVersion()) {
                    // Overwrite prefs
                    savePrefs(newest, current);
                }
            }
        } else savePrefs(newest, current);

        // Listeners are notified in every case, even when equal versions changed nothing.
        current.notifyListeners();
    }

    /**
     * Overwrites the local preferences with the given profile.
     *
     * @param profile The profile result from database to persist into profile service.
     * @param current The profile service instance.
     */
    public static void savePrefs(ProfileEntity profile, ProfileManager current)
    {
        // This writes preferences directly, bypassing savePreference, so it neither bumps the
        // version nor notifies. VERSION is copied too, so the local version afterwards equals the
        // record's.
        SharedPreferences.Editor editor = current.prefs.edit();
        editor.putInt("WORKOUT_TARGET", profile.WorkoutTarget);
        editor.putInt("AGE", profile.Age);
        editor.putInt("BODY_TYPE", profile.BodyType);
        editor.putInt("GENDER", profile.Gender);
        editor.putInt("WEIGHT", profile.Weight);
        editor.putInt("HEIGHT", profile.Height);
        editor.putInt("WORKOUT_TOOLS", profile.WhereWO);
        editor.putInt("WORKOUT_FREQUENCY", profile.WOFrequency);
        editor.putInt("VERSION", profile.Version);
        editor.putInt("USER_RATED_THE_APP", profile.AppRated);
        editor.apply();
    }

    //endregion

    //region FirebaseUser data accessor helpers

    public int getAge() {
        // -1 marks an unset value for every profile integer.
        return prefs.getInt("AGE", -1);
    }

    public void setAge(int value) {
        // An unchanged value returns early, so no version bump, sync or notification happens. The
        // other setters follow the same rule.
        if (getAge() == value) return;
        savePreference("AGE", value);
    }

    public boolean shouldRateApp() {
        ConfigClient config = RemoteConfigManager.configClient;
        boolean result = true;
        try {
            result = RemoteConfigManager.getRemoteConfig().getBoolean("shall_rate_app");
        }
        catch (Exception ex) {
            ErrorLogger.logException(ex, true);
        }
        // If remote config throws, the flag falls back to true. The prompt still needs a
        // connection and a stored rating of -1.
        return result && NetworkChecker.isConnected(context) && prefs.getInt("USER_RATED_THE_APP", -1) == -1;
    }

    public int getBodyType() {
        return prefs.getInt("BODY_TYPE", -1);
    }

    public void setBodyType(int value) {
        if (getBodyType() == value) return;
        savePreference("BODY_TYPE", value);
    }

    public boolean isFilterRegularly() {
        // Workout filters are stored as 0 or 1 and default to 1, so they are enabled.
        return prefs.getInt("filter_regularly", 1) == 1;
    }

    public void setFilterRegularly(boolean value) {
        if (isFilterRegularly() != value)
            savePreference("filter_regularly", value ? 1 : 0);
    }

    public boolean isFilterEndurance() {
        return prefs.getInt("filter_endurance", 1) == 1;
    }

    public void setFilterEndurance(boolean value) {
        if (isFilterEndurance() != value)
            savePreference("filter_endurance", value ? 1 : 0);
    }

    public boolean isFilterExtra() {
        return prefs.getInt("filter_extra", 1) == 1;
    }

    public boolean isFilterFatloss() {
        return prefs.getInt("filter_fatloss", 1) == 1;
    }

    public void setFilterFatloss(boolean value) {
        if (isFilterFatloss() != value)
            savePreference("filter_fatloss", value ? 1 : 0);
    }

    public boolean isFilterGainMass() {
        return prefs.getInt("filter_gainmass", 1) == 1;
    }

    public void setFilterGainMass(boolean value) {
        if (isFilterGainMass() != value)
            savePreference("filter_gainmass", value ? 1 : 0);
    }

    public boolean isFilterSomewhat() {
        return prefs.getInt("filter_somewhat", 1) == 1;
    }

    public void setFilterSomewhat(boolean value) {
        if (isFilterSomewhat() != value)
            savePreference("filter_somewhat", value ? 1 : 0);
    }

    public boolean isFilterNoWeight() {
        return prefs.getInt("filter_no_weight", 1) == 1;
    }

    public void setFilterNoWeight(boolean value) {
        if (isFilterNoWeight() != value)
            savePreference("filter_no_weight", value ? 1 : 0);
    }

    public boolean isFilterNewbie() {
        return prefs.getInt("filter_newbie", 1) == 1;
    }

    public void setFilterNewbie(boolean value) {
        if (isFilterNewbie() != value)
            savePreference("filter_newbie", value ? 1 : 0);
    }

    public boolean isFilterStrength() {
        return prefs.getInt("filter_strength", 1) == 1;
    }

    public void setFilterStrength(boolean value) {
        if (isFilterStrength() != value)
            savePreference("filter_strength", value ? 1 : 0);
    }

    public boolean isFilterWithWeight() {
        return prefs.getInt("filter_with_weight", 1) == 1;
    }

    public void setFilterWithWeight(boolean value) {
        if (isFilterWithWeight() != value)
            savePreference("filter_with_weight", value ? 1 : 0);
    }

    public int getWorkoutTools() {
        return prefs.getInt("WORKOUT_TOOLS", -1);
    }

    public void setWorkoutTools(int value) {
        if (getWorkoutTools() == value) return;
        savePreference("WORKOUT_TOOLS", value);
    }

    public int getGender() {
        return prefs.getInt("GENDER", -1);
    }

    public void setGender(int value) {
        if (getGender() == value) return;
        savePreference("GENDER", value);
    }

    public int getHeight() {
        return prefs.getInt("HEIGHT", -1);
    }

    public void setHeight(int value, boolean save) {
        if (getHeight() == value) return;
        // Passing save as false stores the height without bumping the version or syncing.
        savePreference("HEIGHT", value, save);
    }

    public int getWeight() {
        return prefs.getInt("WEIGHT", -1);
    }

    public void setWeight(int value) {
        if (getWeight() == value) return;
        savePreference("WEIGHT", value);
    }

    public int getWorkoutFrequency() {
        return prefs.getInt("WORKOUT_FREQUENCY", -1);
    }

    public void setWorkoutFrequency(int value) {
        if (getWorkoutFrequency() == value) return;
        savePreference("WORKOUT_FREQUENCY", value);
    }

    public int getWorkoutTarget() {
        return prefs.getInt("WORKOUT_TARGET", -1);
    }

    public void setWorkoutTarget(int value) {
        if (getWorkoutTarget() == value) return;
        savePreference("WORKOUT_TARGET", value);
    }

    public final int getVersion() {
        // -1 means no profile version; savePreference and syncProfile treat it as nothing loaded.
        return prefs.getInt("VERSION", -1);
    }

    public final void setVersion(int value) {
        String.format("Internal profile version %d", value);
        // FALSE keeps this write from bumping the version again.
        savePreference("VERSION", value, false);
    }

    //endregion

    //region Public methods

    /**
     * Flag indicating if we have a currently authenticated user.
     *
     * @return TRUE for logged-in users, FALSE otherwise.
     */
    public boolean isLoggedIn() {
        return userId != null;
    }

    /**
     * Adds a callback listener that will be invoked once the profile has changed.
     *
     * @param value The callback listener to add.
     */
    public void addListener(ProfileListener value) {
        List<ProfileListener> listeners = this.listeners;
        // The list is created on the first add; duplicate listeners are ignored.
        if (listeners == null) this.listeners = new ArrayList<>(10);
        else if (listeners.contains(value)) return; // Avoid duplicates
        this.listeners.add(value);
    }

    /**
     * Notifies all listeners.
     */
    public void notifyListeners() {
        if (listeners == null) return;
        // Iterating over a copy lets a listener add listeners during its callback without breaking
        // the loop.
        for (ProfileListener value : new ArrayList<>(listeners)) {
            try {
                value.onProfileChanged(this);
            }
            catch (Exception ex) {
                // Outside debug builds, exceptions are swallowed so that one failing listener
                // never stops the rest.
                if (Navigator.isDebug()) throw ex;
            }
        }
    }

    /**
     * Retrieves the user id.
     *
     * @return The id of the currently authenticated user, or NULL if no user is signed in.
     */
    public String getUid() {
        return userId == null && FirebaseAuth.getInstance().getCurrentUser() != null ? FirebaseAuth.getInstance().getCurrentUser().getUid() : userId;
    }

    //endregion

    //region Properties

    public final SharedPreferences prefs;
    public final Context context;
    /**
     * Null while signed out; isLoggedIn and savePreference branch on it.
     */
    public String userId;
    public boolean initialized = false;
    /**
     * The listeners read this directly, so getInstance must have run before any of them.
     */
    public static ProfileManager instance;

    public DatabaseReference registration;
    public ValueListener dataListener;
    public List<ProfileListener> listeners;
    public boolean pending = false;

    //endregion

    //region Initialization

    public ProfileManager(Context context) {
        // All profile values live in this one app-private preferences file.
        prefs = context.getSharedPreferences("profile.preferences", Context.MODE_PRIVATE);
        this.context = context;
    }

    //endregion
}
