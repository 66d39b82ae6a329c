/*
 * Runs the send chain after a user reload: reauthenticate with the typed password, update the
 * address for a change request, then send the verification e-mail. Each step starts only when the
 * one before it succeeds, and every failure stops the chain.
 */
package app.verification;

import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.FirebaseAuthException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.OnCompleteListener;
import app.firebase.AuthManager;

import uk.co.dormebex.myfitpage.R;
import uk.co.dormebex.myfitpage.layout.signin.MyEmailChangeOrVerificationActivity;

/**
 * Runs when the user has been reloaded after the send button: checks the typed password, changes
 * the address for a change request, then sends the verification e-mail and lets the screen tell
 * the user. A wrong password or an address in use is shown on its field; other failures end the
 * screen.
 */
public class SendVerificationListener implements OnCompleteListener<Void> {
    public final MyEmailChangeOrVerificationActivity activity;

    public SendVerificationListener(MyEmailChangeOrVerificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Task<Void> task) {
        if (!task.isSuccessful()) {
            activity.reportVerificationFailure(task.getException());
            return;
        }
        final FirebaseUser user = AuthManager.getCurrentUser();
        // The address is read now, before reauthentication, so edits made while it runs do not
        // change the address that is used.
        final String email = activity.emailField.getText().toString();
        // Reauthentication uses the account's current address with the typed password; any failure
        // is shown as a wrong password.
        user.reauthenticate(user.getEmail(), activity.passwordField.getText().toString()).addOnCompleteListener(reauth -> {
            if (!reauth.isSuccessful()) {
                activity.passwordField.setError(activity.getString(R.string.error_invalid_password));
                activity.passwordField.requestFocus();
            } else if (activity.isVerifyAction()) {
                sendVerification(user);
            } else {
                // For a change request, any auth failure of the update is shown on the e-mail
                // field as an address registered already; other errors end the screen.
                user.updateEmail(email).addOnCompleteListener(change -> {
                    if (change.isSuccessful()) {
                        sendVerification(user);
                    } else if (change.getException() instanceof FirebaseAuthException) {
                        activity.emailField.setError(activity.getString(R.string.registration_email_registered_already));
                        activity.emailField.requestFocus();
                    } else {
                        activity.reportVerificationFailure(change.getException());
                    }
                });
            }
        });
    }

    /**
     * This is the last step of both actions; completeVerification gets the same user that was
     * reauthenticated, and only after the e-mail was sent.
     */
    public final void sendVerification(final FirebaseUser user) {
        user.sendEmailVerification().addOnCompleteListener(sent -> {
            if (sent.isSuccessful())
                activity.completeVerification(user);
            else
                activity.reportVerificationFailure(sent.getException());
        });
    }
}
