package app.verification;

import app.auth.User;
import app.firebase.AuthManager;

import uk.co.dormebex.myfitpage.layout.signin.MyEmailChangeOrVerificationActivity;

/**
 * Runs when the user opening the e-mail screen has been reloaded. A failed reload ends the screen;
 * a verify request for an address verified already says so.
 */
public class ReloadListener implements y2.d_2<Void> {
    public final MyEmailChangeOrVerificationActivity activity;
    public final User user;

    public ReloadListener(MyEmailChangeOrVerificationActivity activity, User user) {
        this.activity = activity;
        this.user = user;
    }

    @Override
    public void onComplete(y2.i_2<Void> task) {
        if (!task.r()) {
            activity.reportVerificationFailure(task.m());
            return;
        }
        if (activity.isVerifyAction() && ((m4.h0_2) AuthManager.getCurrentUser()).f.k)
            activity.showVerifiedDialog();
    }
}
