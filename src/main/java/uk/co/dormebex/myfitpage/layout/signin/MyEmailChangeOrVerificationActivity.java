/*
 * Screen that lets the signed-in user change or verify their email address, chosen by the intent
 * action "CHANGE_EMAIL" or "VERIFY_EMAIL". onCreate finds the views, wires the send button and
 * then passes the launch intent through onNewIntent. onNewIntent stores the action, starts a user
 * reload with a ReloadListener and fills the email field once. When the send button's checks pass,
 * the user is reloaded again with a SendVerificationListener. Both listeners are given this
 * activity, whose public fields and methods stay reachable from them. onStart closes the screen
 * whenever no user is signed in.
 */
package uk.co.dormebex.myfitpage.layout.signin;

import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.gms.tasks.Task;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseUser;

import androidx.appcompat.app.AppCompatActivity;

import app.firebase.AuthManager;

import app.intro.Navigator;
import app.intro.PromptHelper;



import app.util.FeedbackHelper;
import app.util.UiUtils;

import app.verification.EmailTextWatcher;
import app.verification.ReloadListener;
import app.verification.SendVerificationListener;

import app.websocket.ErrorLogger;

import uk.co.dormebex.myfitpage.R;
import uk.co.dormebex.myfitpage.layout.MessageDialogFragment;
import uk.co.dormebex.myfitpage.layout.MessageDialogPresenter;

public class MyEmailChangeOrVerificationActivity extends AppCompatActivity {

  public static final int defaultCode = 0;

  /**
   * These are assigned in onCreate and are null before then, which is why onNewIntent checks
   * emailField for null.
   */
  public TextView emailField, passwordField;
  public Button sendButton;
  /**
   * Intent action from the latest onNewIntent call, or null if that intent had none. It chooses
   * the button label and whether the change-email rule applies on send.
   */
  public String action;

  /**
   * An action other than the two known ones, or a null action, leaves the button with the label
   * set in the layout.
   */
  public final void updateActionButton() {
    if (action != null && action.equals("CHANGE_EMAIL"))
      sendButton.setText(R.string.btn_change_email);
    else if (isVerifyAction())
      sendButton.setText(R.string.btn_verify_email);
  }

  /**
   * Logs the wrapped cause, shows a generic internal-error toast and closes the screen, so any
   * failure ends the flow.
   */
  public final void reportVerificationFailure(Exception e) {
    ErrorLogger.log(new IllegalStateException("Failed email verification process", e), true);
    Toast.makeText(getApplicationContext(), getString(R.string.toast_internal_error), Toast.LENGTH_LONG).show();
    finish();
  }

  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // The action is stored before the checks below, so the button label and the send checks use
    // the newest intent's action even when this intent is logged as invalid.
    action = intent.getAction();

    // Only proceed if payload action satisfied this activity's expectations
    if (!isVerifyAction() && !(action != null && action.equals("CHANGE_EMAIL")) && Navigator.isMyFitPageProject())
      ErrorLogger.log(new IllegalStateException("Action parameter invalid for activity " + action), true);

    // The prefill runs only when the field is empty. A later intent therefore does not overwrite
    // typed text or add a second EmailTextWatcher, provided the first prefill left text in the
    // field.
    if (action != null && emailField != null && emailField.getText().length() <= 0) {
      final FirebaseUser user = AuthManager.getCurrentUser();
      //noinspection ConstantConditions
      Task<Void> reloadTask = user.reload();
      // The listener runs on the main thread, so it can update views when the reload completes.
      reloadTask.addOnCompleteListener(TaskExecutors.MAIN_THREAD, new ReloadListener(this, user));
      updateActionButton();

      // The field is filled right away from the current user object and does not wait for the
      // reload started above to finish.
      emailField.setText(AuthManager.getCurrentUser().getEmail());
      emailField.addTextChangedListener(new EmailTextWatcher(this));
    }
  }

  public final boolean isVerifyAction() {
    return action != null && action.equals("VERIFY_EMAIL");
  }

  /**
   * An anonymous user is sent to the failure path, which closes the screen. Any other user is
   * marked verified, and the screen closes once the prompt returns.
   */
  public final void completeVerification(FirebaseUser user) {
    // Ensure user is not anonymous
    if (!AuthManager.isAnonymousUser(user)) {
      // Change email verified flag
      user.confirmVerified();

      new PromptHelper(this).showEmailVerifyInfo(new PromptHelper.PromptResultCallback() {
        // The screen closes for any prompt choice, because the choice value is ignored.
        @Override public void onResult(int choice) {
          finish();
        }
      });
    }
    else reportVerificationFailure(new IllegalStateException("FirebaseUser is anonymous at step 4"));
  }

  /**
   * Builds a cancelable info dialog from string resources and shows it under
   * MessageDialogFragment.TAG. Note that sub is passed to newInstance before descr.
   */
  public final void showVerifiedDialog() {
    String title = getString(R.string.dlg_email_verify_title);
    String descr = getString(R.string.dlg_desc_email_verified);
    String sub = getString(R.string.dlg_sub_email_verified);
    MessageDialogPresenter.MessageType type = MessageDialogPresenter.MessageType.INFO;

    // Create the dialog
    final DialogFragment dialog = MessageDialogFragment.newInstance(type, title, sub, descr);
    dialog.setCancelable(true);
    dialog.show(getFragmentManager(), MessageDialogFragment.TAG);
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_my_email);

    // Show back arrow
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    emailField = (TextView) findViewById(R.id.email);
    passwordField = (TextView) findViewById(R.id.password);

    final TextView txtResetPassword = (TextView) findViewById(R.id.txtResetPassword);
    UiUtils.postFitToLines(txtResetPassword);
    UiUtils.enableLinkClicks(txtResetPassword);

    // Note: reversed in this activity, it is used to show how to verify email...
    final EditText txtVerificationExplain = (EditText) findViewById(R.id.txtEmailVerificationExplain);
    // ExpandLinesPoster posts again when it runs, so the resize reads getLineCount two queue
    // passes after onCreate, not during it.
    txtVerificationExplain.post(new ExpandLinesPoster(this, txtVerificationExplain));

    sendButton = (Button) findViewById(R.id.btnSendVerificationEmail);
    sendButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        // userValid starts true, and each failing branch below sets it to false. Only a value
        // still true reaches the reload-and-send step.
        boolean userValid = true;
        // This is true only when the typed text equals the current email and the flag on the cast
        // user object is set. Typing a different address therefore always skips this branch.
        final boolean alreadyVerified = AuthManager.getCurrentUser().getEmail().equals(emailField.getText().toString()) && ((m4.h0_2) AuthManager.getCurrentUser()).f.k;
        if (alreadyVerified) {
          Toast.makeText(getApplicationContext(), getString(R.string.toast_already_verified), Toast.LENGTH_LONG).show();
          finish();
          userValid = false;
        }
        else if (!Navigator.ensureInternet(getApplicationContext())) {
          Toast.makeText(getApplicationContext(), getString(R.string.toast_requires_internet_connection), Toast.LENGTH_SHORT).show();
          finish();
          userValid = false;
        }
        else if (!AuthManager.isUserSignedIn()) {
          Toast.makeText(getApplicationContext(), getString(R.string.toast_sign_in_first), Toast.LENGTH_SHORT).show();
          userValid = false;
        }
        else {
          // Each branch below that sets userValid to false also sets focusView, so the later
          // requestFocus call always has a target.
          View focusView = null;
          String email = emailField.getText().toString().trim();
          emailField.setText(email);

          // Validate user's email address
          if (email == null || !ErrorLogger.isValidEmail(email)) {
            emailField.setError(getString(R.string.error_invalid_email));
            focusView = emailField;
            userValid = false;
          }
          // Validate user's password
          else if (AuthManager.isInvalidPassword(passwordField.getText().toString())) {
            passwordField.setError(getString(R.string.toast_enter_password));
            focusView = passwordField;
            userValid = false;
          }
          // For change action, the entered address must differ from the current one
          else {
            boolean userEmailMatchesActiveEmail = email.equals(AuthManager.getCurrentUser().getEmail());
            if (action != null && action.equals("CHANGE_EMAIL") && userEmailMatchesActiveEmail) {
              emailField.setError("You didn't change the email");
              focusView = emailField;
              userValid = false;
            }
          }

          // Move focus to relevant invalidated field
          if (!userValid)
              focusView.requestFocus();
        }

        // This is reached after every branch above, including the ones that already called finish.
        // Only a true userValid leads to a send.
        if (userValid) {
          FeedbackHelper.hideKeyboard(MyEmailChangeOrVerificationActivity.this);
          final FirebaseUser user = AuthManager.getCurrentUser();

          // An anonymous user closes the screen without a reload or send, and without any toast.
          if (AuthManager.isAnonymousUser(user))
            finish();
          else {
            Task<Void> reloadTask = user.reload();
            // addOnCompleteListener fires when the reload succeeds and also when it fails, so
            // SendVerificationListener has to handle both outcomes.
            reloadTask.addOnCompleteListener(TaskExecutors.MAIN_THREAD, new SendVerificationListener(MyEmailChangeOrVerificationActivity.this));
          }
        }
      }
    });

    // The launch intent follows the same setup path as later intents. This call must come after
    // the views are found, because onNewIntent uses emailField and sendButton.
    if (getIntent() != null)
      onNewIntent(getIntent());
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    // The home arrow is enabled in onCreate and simply closes the screen.
    if (id == android.R.id.home) {
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override public void onStart() {
    super.onStart();
    // This check runs on every start, including returns from the background, so a user who signed
    // out elsewhere is sent away from the form.
    if (!AuthManager.isUserSignedIn())
      finish();
  }
}
