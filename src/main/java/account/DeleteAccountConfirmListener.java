/*
 * Handles the answer of the account-deletion dialog by reading MyRTBFActivity's current user,
 * password field and delete button directly. The two Firebase steps are chained: deletion starts
 * only inside the reauthentication listener, and the closing steps run only inside the deletion
 * listener, so a failure at either stage stops the chain before anything after it.
 */
package account;

import com.google.firebase.auth.FirebaseUser;
import app.firebase.AnalyticsEvents;
import app.firebase.AuthManager;

import uk.co.dormebex.myfitpage.layout.MessageDialogPresenter;
import uk.co.dormebex.myfitpage.layout.rtbf.MyRTBFActivity;

/**
 * On confirm (button 2) signs in again with the typed password, then deletes the account, goes on
 * as a new anonymous athlete and leaves with result 8, which closes the screens above the main one.
 * A failure shows showDeleteFailure; any other answer gives the delete button back.
 */
public class DeleteAccountConfirmListener implements MessageDialogPresenter.ResultListener {
    public final MyRTBFActivity activity;

    public DeleteAccountConfirmListener(MyRTBFActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int buttonId, boolean checked) {
        // Any answer other than 2, cancel included, only re-enables the button and leaves the
        // account untouched.
        if (buttonId != 2) {
            activity.deleteButton.setEnabled(true);
            return;
        }
        // The user is read once into a local, so both callbacks act on the same account.
        final FirebaseUser user = activity.currentUser;
        user.reauthenticate(user.getEmail(), activity.passwordField.getText().toString()).addOnCompleteListener(signIn -> {
            if (!signIn.isSuccessful()) {
                activity.showDeleteFailure(signIn.getException());
                return;
            }
            user.delete().addOnCompleteListener(deletion -> {
                if (!deletion.isSuccessful()) {
                    activity.showDeleteFailure(deletion.getException());
                    return;
                }
                AnalyticsEvents.logAccountDelete(true, activity);
                // The anonymous sign-in is started but not awaited; result 8 is set whether or not
                // it succeeds.
                AuthManager.signInAnonymously();
                activity.setResult(8);
                activity.finish();
            });
        });
    }
}
