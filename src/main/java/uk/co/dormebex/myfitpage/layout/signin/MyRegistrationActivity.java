/*
 * Collects a name, email, password, confirmation and terms acceptance, and checks them on the main
 * thread. If they pass, a background task creates the account through AuthManager. attemptRegister
 * checks connectivity and the in-flight registerTask, marks every failing field, and then either
 * focuses the last failing field or starts the loading animation with a RegisterCallback. That
 * callback creates and runs RegisterTask, whose onPostExecute or onCancelled clears registerTask
 * and hides the loading screen. A success sends a verification email and shows a prompt, while
 * known failures map to a field error or a toast.
 */
package uk.co.dormebex.myfitpage.layout.signin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.SignInButton;

import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseAuthException;

import account.VerifyEmailCallback;

import app.intro.Navigator;
import app.intro.PromptHelper;

import uk.co.dormebex.myfitpage.R;
import uk.co.dormebex.myfitpage.layout.BaseDrawerActivity;

import app.util.FeedbackHelper;
import app.util.UiUtils;
import app.util.ViewAnimations;

import app.firebase.AnalyticsEvents;
import app.firebase.AuthManager;

import app.websocket.ErrorLogger;

/**
 * A registration activity. Used to create new user accounts.
 */
public final class MyRegistrationActivity extends BaseDrawerActivity {

    public static final int NO_ERROR = 0;
    /**
     * A reference to the form view for showing/hiding being shown
     * while async auth task being performed.
     */
    public View formView;
    // UI references.
    public AutoCompleteTextView emailInput;
    public AutoCompleteTextView nameInput;
    public EditText passwordInput;
    public EditText confirmPasswordInput;
    public RegisterTask registerTask;

    /**
     * Supplies the activity's root layout as the drawer container.
     */
    @Override
    public ViewGroup getDrawerContainer() {
        return findViewById(R.id.activity_registration_main);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_registration);
        setTitle(getString(R.string.title_register_account));
        applyGenderBackground();

        // The terms text is fitted to its lines and made to respond to taps on its links.
        TextView textTermsEULA = findViewById(R.id.txtTermsAndEULA);
        UiUtils.postFitToLines(textTermsEULA);
        UiUtils.enableLinkClicks(textTermsEULA);
        SignInButton btnHiddenSignIn = findViewById(R.id.sign_in_button);
        btnHiddenSignIn.setSize(SignInButton.SIZE_STANDARD);

        // Set up the form.
        nameInput = findViewById(R.id.txtName);
        emailInput = findViewById(R.id.txtEmail);
        passwordInput = findViewById(R.id.txtPassword);
        confirmPasswordInput = findViewById(R.id.txtConfirmPassword);
        confirmPasswordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Submits on the registration IME action id from resources or on IME_NULL, which a
                // hardware Enter key sends; returning true consumes the event, and any other
                // action falls through.
                if (id == getResources().getInteger(R.integer.ime_register_id)
                        || id == EditorInfo.IME_NULL) {
                    attemptRegister(MyRegistrationActivity.this);
                    return true;
                }
                return false;
            }
        });

        // Prefills the email field when the caller passed one under the Email extra.
        Intent i = getIntent();
        String email = i.getStringExtra("Email");
        if (email != null) {
            emailInput.setText(email);
        }

        Button btnRegister = findViewById(R.id.btnRegisterAccount);
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptRegister(MyRegistrationActivity.this);
            }
        });

        Button btnHaveAccount = findViewById(R.id.btnHaveAccount);
        btnHaveAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands the typed email back to the caller under the same Email key with result
                // code -1100, so the caller can prefill it, then closes this screen.
                String email = emailInput.getText().toString();
                Intent intent = new Intent();
                if (email != null) {
                    intent.putExtra("Email", email);
                }
                setResult(-1100, intent);
                finish();
            }
        });

        FeedbackHelper.showKeyboard(this,nameInput);
        formView = findViewById(R.id.registration_form);
        final TextView txtHeading = findViewById(R.id.txtRegistrationHelp);
        // Posting defers the fit until after the pending layout pass, when the heading has a size
        // to fit against.
        txtHeading.post(new Runnable() {
            @Override
            public void run() {
                UiUtils.fitTextToLines(txtHeading);
            }
        });
        AnalyticsEvents.logCustomEvent("register_init", this);
    }

    /**
     * Attempts to register the account specified by the registration form.
     * If there are form errors (invalid email, missing fields, etc.), the
     * errors are presented and no actual registration attempt is made.
     */
    public static void attemptRegister(final MyRegistrationActivity activity) {
        // Logged before any check, so it counts every attempt, including ones stopped for no
        // connection or bad input.
        AnalyticsEvents.logCustomEvent("register_attempt", activity);
        Context context = activity.getApplicationContext();
        // Stops before touching the form when ensureInternet reports no connection.
        if (!Navigator.ensureInternet(context)) return;
        // A non-null registerTask means a registration is already running; it is cleared again in
        // onPostExecute and onCancelled.
        if (activity.registerTask != null) {
            return;
        }

        // Reset errors.
        activity.nameInput.setError(null);
        activity.emailInput.setError(null);
        activity.passwordInput.setError(null);
        activity.confirmPasswordInput.setError(null);

        // Store values at the time of the registration attempt.
        String name = activity.nameInput.getText().toString();
        String email = activity.emailInput.getText().toString();
        String password = activity.passwordInput.getText().toString();
        String repeatPassword = activity.confirmPasswordInput.getText().toString();

        // Every check runs even after one fails, so all bad fields are marked at once; each
        // failure overwrites focusView, leaving focus on the last failure in the order name,
        // email, password, confirmation, terms. Example: an empty name plus unchecked terms puts
        // focus on the terms checkbox.
        boolean cancel = false;
        View focusView = null;

        // Check for a name.
        int msgId = R.string.error_field_required;
        if (TextUtils.isEmpty(name)) {
            activity.nameInput.setError(activity.getString(msgId));
            focusView = activity.nameInput;
            cancel = true;
        }
        // Check for a valid email address.
        if (TextUtils.isEmpty(email)) {
            activity.emailInput.setError(activity.getString(msgId));
            focusView = activity.emailInput;
            cancel = true;
        } else if (!ErrorLogger.isValidEmail(email)) {
            activity.emailInput.setError(activity.getString(R.string.error_invalid_email));
            focusView = activity.emailInput;
            cancel = true;
        }
        // Password rules are decided by AuthManager.isInvalidPassword, including how an empty
        // password is treated.
        if (AuthManager.isInvalidPassword(password)) {
            activity.passwordInput.setError(activity.getString(R.string.error_invalid_password) );
            focusView = activity.passwordInput;
            cancel = true;
        }

        // An empty confirmation shows the mismatch message rather than the required-field one.
        if (TextUtils.isEmpty(repeatPassword)) {
            activity.confirmPasswordInput.setError(activity.getString(R.string.register_passwords_do_not_match));
            focusView = activity.confirmPasswordInput;
            cancel = true;
        } else if (!password.equals(repeatPassword)) {
            activity.confirmPasswordInput.setError(activity.getString(R.string.register_passwords_do_not_match));
            activity.passwordInput.setText(null);
            activity.confirmPasswordInput.setText(null);
            focusView = activity.passwordInput;
            cancel = true;
        }

        Checkable chkTerms = activity.findViewById(R.id.checkboxTermsAndEULA);
        // Unchecked terms also toast and pulse the terms text; the keyboard is hidden only when no
        // earlier field failed, so it stays up while a field still needs fixing.
        if (!chkTerms.isChecked()) {
            if (!cancel) FeedbackHelper.hideKeyboard(activity);
            String strAlert = activity.getString(R.string.toast_err_accept_terms);
            // The checkbox is cast to TextView for setError, so the layout must use a TextView
            // subclass such as CheckBox.
            focusView = activity.findViewById(R.id.checkboxTermsAndEULA);
            ((TextView)focusView).setError(strAlert);
            Toast.makeText(activity, strAlert, Toast.LENGTH_SHORT).show();
            ViewAnimations.pulseAlpha(activity, activity.findViewById(R.id.txtTermsAndEULA),
                    activity.getResources().getInteger(R.integer.my_blink_anim_seconds));
            cancel = true;
        }


        // focusView is non-null here because every branch that sets cancel also sets focusView.
        if (cancel) {
            // There was an error; don't attempt registration and focus the
            // form field with an error.
            focusView.requestFocus();
        } else {
            // Show a progress spinner, and kick off a background task to
            // perform the user registration attempt.
            FeedbackHelper.hideKeyboard(activity);
            // The activity is passed both as the registration activity and as the base activity;
            // the task starts only when the loading animation ends, in
            // RegisterCallback.onFinished.
            ViewAnimations.AnimationCallback cbOnAnimFinished = new RegisterCallback(activity, activity, name, email, password);
            activity.showLoadingWithCallback(activity.formView, true, true, cbOnAnimFinished);
        }
    }

    /**
     * Represents an asynchronous registration task used to create
     * the user account.
     */
    @SuppressLint("StaticFieldLeak")
    public class RegisterTask extends AsyncTask<Void, Void, AuthResult> {

        /**
         * Inner class: it reads and clears the outer activity's registerTask, formView and
         * emailInput, while the activity field is what it passes to AuthManager and analytics.
         */
        public final String name;
        public final String email;
        public final String password;
        public final BaseDrawerActivity activity;

        // result of the registration attempt, 1 on success
        public int resultCode = 1;

        public RegisterTask(BaseDrawerActivity activity, String name, String email, String password) {
            this.name = name;
            this.email = email;
            this.password = password;
            this.activity = activity;
        }

        @Override
        public AuthResult doInBackground(Void... params) {

            try {
                // createAccount runs synchronously on this worker thread and throws on failure;
                // only on success is the sign-up event logged and the result returned.
                AuthManager authManager = new AuthManager(activity);
                AuthResult task = authManager.createAccount(this.name, this.email, this.password);
                resultCode = 1;
                AnalyticsEvents.logSignUp(activity);
                return task;
            } catch (FirebaseAuthInvalidCredentialsException e) {
                resultCode = -3100;
            } catch (FirebaseAuthException e) {
                // the e-mail is already registered
                resultCode = -2100;
            } catch (Exception e) {
                // any other failure
                resultCode = -111;
            }
            // Every failure returns null, so auth is non-null in onPostExecute only when
            // resultCode is 1.
            return null;
        }

        @Override
        public void onPostExecute(final AuthResult auth) {
            // Cleared first so that a new attempt is allowed whatever the outcome.
            registerTask = null;

            hideLoadingScreen(formView, 0);
            // result code is done on main thread so no need to synchronize access
            if (resultCode == 1) {
                // auth is non-null on this path; the verification email is requested before the
                // prompt, whose action is a VerifyEmailCallback.
                auth.getUser().sendEmailVerification();
                PromptHelper helper = new PromptHelper(MyRegistrationActivity.this);
                PromptHelper.PromptResultCallback action = new VerifyEmailCallback(MyRegistrationActivity.this);
                helper.showEmailVerifyInfo(action);
            } else {
                // Codes come from doInBackground's catches: -3100 marks the email format, -2100 an
                // already registered email, and -111 any other failure, shown as a toast; a code
                // with no case shows only the pulse below.
                switch (resultCode) {
                    case -3100:
                        emailInput.setError(getString(R.string.error_invalid_email_format));
                        emailInput.requestFocus();
                        FeedbackHelper.showKeyboard(getApplicationContext(), emailInput);
                        break;
                    case -2100:
                        emailInput.setError(getString(R.string.registration_email_registered_already));
                        emailInput.requestFocus();
                        FeedbackHelper.showKeyboard(getApplicationContext(), emailInput);
                        break;
                    case -2001:
                    case -111:
                        // known errors
                        Toast.makeText(MyRegistrationActivity.this,
                                R.string.registration_issue_try_later,
                                Toast.LENGTH_SHORT).show();
                        break;
                }
                // Every failure, whether or not a case matched, pulses the have-account button.
                ViewAnimations.pulseAlpha(getApplicationContext(), findViewById(R.id.btnHaveAccount), 10);
            }
        }

        @Override
        public void onCancelled() {
            // Cancellation also clears registerTask and restores the form, so a new attempt can
            // start.
            registerTask = null;
            hideLoadingScreen(formView, 0);
        }
    }
}
