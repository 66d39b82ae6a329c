package profile;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.firebase.auth.FirebaseAuth;

import app.websocket.ErrorLogger;


/**
 * Listens in any profile changes that has been written to the database.
 */
public class ProfileSaveListener implements OnCompleteListener<Void> {

    /**
     * Raised when the callback handlers are invoked
     *
     * @param results The information about the completed database write.
     */
    @Override
    public void onComplete(final Task<Void> results) {
        // Only failed writes are acted on; a successful write needs nothing further here.
        if (!results.isSuccessful())
        {
            ErrorLogger.report(results.getException(), true);
            FirebaseAuth.getInstance().signInAnonymously();
        }
    }

    //region Initialization

    /**
     * Initializes a new instance of the ProfileSaveListener class.
     *
     * @param owner The profile service.
     */
    public ProfileSaveListener(final ProfileManager owner) {
    }

    //endregion
}
