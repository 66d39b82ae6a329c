/*
 * Email and password sign-in screen. attemptLogin checks the fields, hides the keyboard and shows
 * the loading view together with a LoginCallback that carries the entered email and password.
 * LoginTask runs the sign-in on a worker thread and records the outcome as an int code in result.
 * onPostExecute maps that code either to finishing with result 1 or to an error on a field. A
 * non-null loginTask blocks new attempts until the task ends or is cancelled. The register button
 * finishes with result -1000 and returns the typed email under the "Email" extra, and the same
 * extra prefills the field when the screen is launched.
 */
package uk.co.dormebex.myfitpage.layout.signin;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.common.SignInButton;

import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseAuthInvalidUserException;

import app.firebase.AnalyticsEvents;
import app.firebase.AuthManager;

import app.intro.Navigator;

import app.util.FeedbackHelper;
import app.util.UiUtils;
import app.util.ViewAnimations;

import app.websocket.ErrorLogger;

import uk.co.dormebex.myfitpage.R;
import uk.co.dormebex.myfitpage.layout.BaseDrawerActivity;

/**
 * A login screen that offers login via email/password.
 */
public final class MyLoginActivity extends BaseDrawerActivity {

  public static final int logTag = 0;

  // UI references.
  public AutoCompleteTextView emailField;
  public EditText passwordField;
  public View loginForm;

  // Current task reference. Null implies idle.
  public LoginTask loginTask = null;

  /**
   * Returns silently when offline or while a task is running. Otherwise it clears old errors,
   * checks both fields, and either focuses the bad field or shows the loading view.
   */
  public static void attemptLogin(MyLoginActivity myLoginActivity) {

    // Early return if no internet
    if (!Navigator.ensureInternet(myLoginActivity.getApplicationContext()) || myLoginActivity.loginTask != null)
      return;

    // Reset errors
    myLoginActivity.emailField.setError(null);
    // Old errors are cleared first, so only problems with the current input stay visible.
    myLoginActivity.passwordField.setError(null);

    // Store values at the time of the login attempt.
    String email = myLoginActivity.emailField.getText().toString();
    String password = myLoginActivity.passwordField.getText().toString();

    boolean cancel = false;
    View focusView = null;

    // Check for a valid password, if the user entered one.
    if (!TextUtils.isEmpty(password) && AuthManager.isInvalidPassword(password)) {
      myLoginActivity.passwordField.setError(myLoginActivity.getString(R.string.error_invalid_password));
      focusView = myLoginActivity.passwordField;
      cancel = true;
    }

    // Check for a valid email address.
    if (TextUtils.isEmpty(email)) {
      myLoginActivity.emailField.setError(myLoginActivity.getString(R.string.error_field_required));
      focusView = myLoginActivity.emailField;
      cancel = true;
    } else     if (!ErrorLogger.isValidEmail(email)) {
      myLoginActivity.emailField.setError(myLoginActivity.getString(R.string.error_invalid_email));
      focusView = myLoginActivity.emailField;
      cancel = true;
    }

    if (cancel) {
      // There was an error; don't attempt login and focus the first
      // form field with an error.
      focusView.requestFocus();
    }
    else {
      FeedbackHelper.hideKeyboard(myLoginActivity);

      // Show a progress spinner, and kick off a background task to
      // perform the user login attempt.
      myLoginActivity.showLoadingWithCallback(
          myLoginActivity.loginForm,
          true,
          true,
          new LoginCallback(myLoginActivity, myLoginActivity, email, password));
    }
  }

  @Override public ViewGroup getDrawerContainer() {
    return (ViewGroup) findViewById(R.id.activity_login_main);
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_login);
    applyGenderBackground();

    setTitle(getString(R.string.title_sign_in));

    //noinspection ConstantConditions
    ((SignInButton) findViewById(R.id.sign_in_button)).setSize(SignInButton.SIZE_STANDARD);

    final TextView txtTermsLinkClick = (TextView) findViewById(R.id.txtTermsAndEULA);
    UiUtils.postFitToLines(txtTermsLinkClick);
    UiUtils.enableLinkClicks(txtTermsLinkClick);

    final TextView txtResetPassword = (TextView) findViewById(R.id.txtResetPassword);
    UiUtils.postFitToLines(txtResetPassword);
    UiUtils.enableLinkClicks(txtResetPassword);

    // Set up the login form.
    emailField = (AutoCompleteTextView) findViewById(R.id.email);

    passwordField = (EditText) findViewById(R.id.password);
    // This same key is used for the extra returned by the register button and for the extra read
    // from the launch intent in onCreate.
    final String Email = "Email";
    passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
        // Only the login action id from resources, or IME_NULL, starts a login. Returning false
        // for any other action leaves it to the default editor handling.
        if (id != getResources().getInteger(R.integer.ime_login_id) && id != EditorInfo.IME_NULL)
          return false;
        attemptLogin(MyLoginActivity.this);
        return true;
      }
    });

    Button btnSignIn = (Button) findViewById(R.id.btnDrawerSignIn);
    btnSignIn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        attemptLogin(MyLoginActivity.this);
      }
    });

    Button btnRegister = (Button) findViewById(R.id.btnRegisterAccount);
    btnRegister.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Early return if no internet
        if (!Navigator.ensureInternet(getApplicationContext()))
          return;

        Intent intent = new Intent();
        if (emailField.getText() != null) // string might be the empty
          intent.putExtra(Email, emailField.getText().toString());
        // -1000 marks the register path and is distinct from the 1 set after a successful sign-in.
        setResult(-1000, intent);
        finish();
      }
    });

    FeedbackHelper.showKeyboard(this, emailField);
    loginForm = findViewById(R.id.login_form);

    // If an email string was set via the intent, then update the local field
    String email = getIntent().getStringExtra(Email);
    if (email != null)
      emailField.setText(email);
  }

  /**
   * Represents an asynchronous login task used to authenticate
   * the user.
   */
  @SuppressLint("StaticFieldLeak")
  public class LoginTask extends AsyncTask<Void, Void, AuthResult> {

    public final String email;
    public final String password;
    public final Activity activity;
    /**
     * Outcome codes are 1 for success, -2 for a missing or unknown email, -1 for a missing or
     * wrong password, and -111 for any other exception. The starting value is 1.
     */
    public int result = 1;

    public LoginTask(Activity myActivity, String email, String password) {
      activity = myActivity;
      this.email = email;
      this.password = password;
    }

    /**
     * Runs off the main thread. Every path except a successful sign-in returns null, and
     * onPostExecute relies only on result, not on the returned value.
     */
    @Override public AuthResult doInBackground(Void... params) {
      AuthResult authResult = null;
      try {
        if (email == null || email.isEmpty())
          result = -2;
        else if (password == null || password.isEmpty())
          result = -1;
        else {
          // Attempt authentication against a network service.
          authResult = new AuthManager(activity).signInWithEmail(email, password);
          // This line and the analytics call run only if signInWithEmail returns without throwing.
          // A thrown exception skips both and sets the matching code below.
          result = 1;

          AnalyticsEvents.logLogin(activity);
        }
      }
      catch (FirebaseAuthInvalidUserException e) {
        result = -2;
      }
      catch (FirebaseAuthInvalidCredentialsException e) {
        result = -1;
      }
      catch (Exception e) {
        // Any other failure, such as a network error, falls into the generic code -111.
        result = -111;
      }

      return authResult;
    }

    @Override public void onPostExecute(final AuthResult authResult) {
      // The task reference is cleared first, so attemptLogin accepts a new attempt after either
      // success or failure.
      loginTask = null;
      hideLoadingScreen(loginForm, 0L);

      switch(result)
      {
        // On success the screen closes with result code 1. The return skips the focus call after
        // the switch.
        case 1: {
          Intent intent = new Intent();
          setResult(1, intent);
          finish();
        }
        return;

        // For an unknown email, the error goes on the email field and the register button pulses
        // for my_blink_anim_seconds. The return keeps focus on the email field.
        case -2:
          // Set an error to emailField to notify the user account doesn't exist
          emailField.setError(getString(R.string.err_login_email_not_registered));
          emailField.requestFocus();
          FeedbackHelper.showKeyboard(getApplicationContext(), emailField);
          ViewAnimations.pulseAlpha(
              getApplicationContext(),
              findViewById(R.id.btnRegisterAccount),
              getResources().getInteger(R.integer.my_blink_anim_seconds));
        // Focus stays on the e-mail field with its error.
        return;

        // After break, the requestFocus call below runs as well, so the password field receives
        // focus a second time.
        case -1:
          passwordField.setError(getString(R.string.err_login_incorrect_password));
          passwordField.requestFocus();

          FeedbackHelper.showKeyboard(getApplicationContext(), passwordField);
        break;

        // default handles -111 and any unexpected code. The error message is placed on the
        // password field, which gets focus from the line after the switch.
        case -111:
        default:
          passwordField.setError(getString(R.string.err_login_unknown));
        break;
      }

      passwordField.requestFocus();
    }

    /**
     * Cancellation resets the same state as onPostExecute but shows no error.
     */
    @Override public void onCancelled() {
      loginTask = null;
      hideLoadingScreen(loginForm, 0L);
    }
  }
}
