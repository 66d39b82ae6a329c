/*
 * Closes the registration screen with result 1 whatever prompt button was pressed, since
 * buttonType is ignored.
 */
package account;

import app.intro.PromptHelper;

import uk.co.dormebex.myfitpage.layout.signin.MyRegistrationActivity;

/**
 * Ends a successful registration once the user has read the e-mail verification note: result 1
 * tells the caller the account was made.
 */
public class VerifyEmailCallback implements PromptHelper.PromptResultCallback {
    public final MyRegistrationActivity activity;

    public VerifyEmailCallback(MyRegistrationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int buttonType) {
        // The result is set before finish so the caller receives 1.
        activity.setResult(1);
        activity.finish();
    }
}
