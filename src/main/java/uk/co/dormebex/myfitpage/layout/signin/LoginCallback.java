/*
 * Animation callback that, once the loading animation ends, creates the login activity's LoginTask
 * with the captured email and password, stores it in loginTask and starts it.
 */
package uk.co.dormebex.myfitpage.layout.signin;

import android.app.Activity;

import app.util.ViewAnimations;

public class LoginCallback implements ViewAnimations.AnimationCallback {

    public final Activity activity;
    public final String email;
    public final String password;
    public final MyLoginActivity loginActivity;

    public LoginCallback(MyLoginActivity loginActivity, Activity activity, String email, String password) {
        this.loginActivity = loginActivity;
        this.activity = activity;
        this.email = email;
        this.password = password;
    }

    @Override
    public void onFinished() {
        loginActivity.loginTask = loginActivity.new LoginTask(activity, email, password);
        // The single null argument fills AsyncTask.execute's Void varargs parameter.
        loginActivity.loginTask.execute((Void) null);
    }
}
