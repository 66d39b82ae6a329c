/*
 * Callback run when the registration loading animation finishes: it builds a RegisterTask with the
 * captured name, email and password, stores it in the activity's registerTask and executes it.
 */
package uk.co.dormebex.myfitpage.layout.signin;

import app.util.ViewAnimations;
import uk.co.dormebex.myfitpage.layout.BaseDrawerActivity;

public class RegisterCallback implements ViewAnimations.AnimationCallback {

    public final BaseDrawerActivity baseActivity;
    public final String name;
    public final String email;
    public final String password;
    public final MyRegistrationActivity registrationActivity;

    public RegisterCallback(MyRegistrationActivity registrationActivity, BaseDrawerActivity baseActivity, String name, String email, String password) {
        this.registrationActivity = registrationActivity;
        this.baseActivity = baseActivity;
        this.name = name;
        this.email = email;
        this.password = password;
    }

    @Override
    public void onFinished() {
        // RegisterTask is an inner class, so it needs the enclosing registration activity;
        // baseActivity is what the task uses for auth and analytics.
        registrationActivity.registerTask = registrationActivity.new RegisterTask(baseActivity, this.name, this.email, this.password);
        registrationActivity.registerTask.execute();
    }
}
