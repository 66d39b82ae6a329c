package profile;

import com.google.firebase.database.DataSnapshot;
import database.ValueListener;
import json.JsonMapper;
import app.websocket.ErrorLogger;
import app.workout.ProfileEntity;

/**
 * Listen in changes from the firebase database for the
 * currently authenticated and logged in user.
 */
public class ProfileDataListener extends ValueListener {

    /**
     * Raised when the value has been loaded from the database or has changed.
     *
     * @param snapshot The result callback handle.
     */
    @Override
    public void onDataChange(DataSnapshot snapshot) {
        try {
            // A mapping or snapshot failure is caught and logged, so one bad record never
            // propagates. A null mapping result is skipped rather than synced.
            ProfileEntity profile = JsonMapper.convert(snapshot.node.node.getValue(), ProfileEntity.class);
            if (profile != null) ProfileManager.syncProfile(this.manager, profile, ProfileManager.instance);
        } catch (Exception ex) {
            ErrorLogger.logException(ex, true);
        }
    }

    public final ProfileManager manager;

    //region Initialization

    /**
     * Initializes a new instance of the ProfileDataListener class.
     *
     * @param owner The profile manager service.
     */
    public ProfileDataListener(ProfileManager owner) {
        manager = owner;
    }

    //endregion
}
