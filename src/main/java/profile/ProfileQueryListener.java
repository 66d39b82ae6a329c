package profile;

import java.util.List;

import com.google.firebase.database.DatabaseError;
import app.firebase.QueryCallback;
import app.workout.ProfileEntity;

/**
 * Listens in the result of a profile query.
 */
public class ProfileQueryListener implements QueryCallback.QueryListener<ProfileEntity> {

    /**
     * Raised when the query has completed successfully.
     *
     * @param results List of records on completion.
     */
    @Override
    public void onQueryResult(List<ProfileEntity> results) {
        // A null or empty result means no stored profile yet; only the first record is ever used.
        ProfileEntity profile = results != null && !results.isEmpty() ? results.get(0) : null;
        if (profile == null) { // No profile exists yet
            profile = new ProfileEntity(ProfileManager.instance.userId);
            // Setting version 1 before syncing keeps syncProfile out of its -1 branch, which would
            // overwrite local preferences with the blank entity.
            ProfileManager.instance.setVersion(1);
        }

        ProfileManager.syncProfile(this.manager, profile, ProfileManager.instance);

        // Refresh registration
        if (ProfileManager.instance == null) {
            throw new IllegalStateException("Invoked before execution");
        }
        // The old change watcher is removed first, so repeated query results never leave two
        // watchers syncing the same manager.
        if (this.manager.dataListener != null && this.manager.registration != null) {
            this.manager.registration.removeEventListener(this.manager.dataListener);
            this.manager.registration = null;
            this.manager.dataListener = null;
        }
        ProfileDataListener listener = new ProfileDataListener(this.manager);
        this.manager.dataListener = listener;
        // The registration is kept so that the next query result can remove this watcher.
        this.manager.registration = ProfileEntity.watchChanges(ProfileManager.instance.userId, listener);
    }

    /**
     * Raised when the query has been cancelled or failed.
     *
     * @param error   The query error details.
     * @param results List of records on failure.
     */
    @Override
    public void onQueryCancelled(DatabaseError error, List<ProfileEntity> results) {
        error.log();
    }

    public final ProfileManager manager;

    //region Initialization

    /**
     * Initializes a new instance of the ProfileQueryListener class.
     *
     * @param owner The profile manager service.
     */
    public ProfileQueryListener(ProfileManager owner) {
        manager = owner;
    }

    //endregion
}
