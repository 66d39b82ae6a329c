/*
 * Handles the end of the user reload that opens the e-mail screen: a failure goes to
 * reportVerificationFailure, and a verify request may open the verified dialog.
 */
package app.verification;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.firebase.auth.FirebaseUser;
import app.firebase.AuthManager;

import uk.co.dormebex.myfitpage.layout.signin.MyEmailChangeOrVerificationActivity;

/**
 * Runs when the user opening the e-mail screen has been reloaded. A failed reload ends the screen;
 * a verify request for an address verified already says so.
 */
public class ReloadListener implements OnCompleteListener<Void> {
    public final MyEmailChangeOrVerificationActivity activity;
    public final FirebaseUser user;

    public ReloadListener(MyEmailChangeOrVerificationActivity activity, FirebaseUser user) {
        this.activity = activity;
        this.user = user;
    }

    @Override
    public void onComplete(Task<Void> task) {
        if (!task.isSuccessful()) {
            // Returning here keeps a failed reload from also opening the dialog.
            activity.reportVerificationFailure(task.getException());
            return;
        }
        // The check reads AuthManager's current user again after the reload, not the user given to
        // the constructor; a change request never shows the dialog.
        if (activity.isVerifyAction() && ((m4.h0_2) AuthManager.getCurrentUser()).f.k)
            activity.showVerifiedDialog();
    }
}
