/*
 * Screen for deleting the user's account. In onCreate, the delete button is wired to validate,
 * disable itself and show a confirm dialog whose result goes to DeleteAccountConfirmListener.
 * onStart refreshes currentUser and re-enables the button, so each return to the screen allows
 * another try. The button, password field and user are public so outside listeners can read them.
 * showDeleteFailure reports a failed deletion and closes the screen once the dialog is answered.
 */
package uk.co.dormebex.myfitpage.layout.rtbf;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import account.DeleteAccountConfirmListener;
import app.firebase.AnalyticsEvents;
import app.firebase.AuthManager;
import app.intro.Navigator;
import app.util.UiUtils;
import app.websocket.ErrorLogger;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseUser;

import uk.co.dormebex.myfitpage.R;
import uk.co.dormebex.myfitpage.layout.MessageDialogPresenter;
import uk.co.dormebex.myfitpage.layout.MessageSupportDialogFragment;

public class MyRTBFActivity extends AppCompatActivity {

    public Button deleteButton;
    public TextView passwordField;
    public FirebaseUser currentUser;

    /**
     * Checks the conditions in order: internet connection, then a non-anonymous user, then a
     * non-empty password. It shows at most one toast, and returns true only when all three pass.
     */
    public static boolean canDeleteAccount(MyRTBFActivity activity) {

        boolean ok = false;

        if (!Navigator.ensureInternet(activity.getApplicationContext())) {
            Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.toast_requires_internet_connection),
                    Toast.LENGTH_SHORT).show();

            // Without internet, the screen is closed right away, not just warned about.
            activity.finish();
        } else {

            CharSequence error = null;

            if (AuthManager.isAnonymousUser(activity.currentUser)) {
                error = activity.getString(R.string.toast_sign_in_first);
            } else {

                if (activity.passwordField.getText() == null || activity.passwordField.getText().length() == 0) {
                    error = activity.getString(R.string.toast_enter_password);
                } else {
                    ok = true;
                }
            }

            // error is always set when ok is false in this branch, so the toast never has null
            // text.
            if (!ok) {
                Toast.makeText(activity.getApplicationContext(), error, Toast.LENGTH_SHORT).show();
            }
        }

        return ok;
    }

    public final void showDeleteFailure(Exception e) {
        // The log message uses currentUser, which onStart sets.
        ErrorLogger.log(new Exception("Failed to delete user " + this.currentUser.getEmail(), e), false);

        MessageSupportDialogFragment messageSupportDlg = MessageSupportDialogFragment.newInstance(MessageDialogPresenter.MessageType.INFO,
                this.getString(R.string.dlg_title_delete_account),
                this.getString(R.string.dlg_sub_rtbf),
                "Account deletion failed. Please send an email to privacy@fitnessapp.example");

        // Any answer to the failure dialog closes the screen.
        messageSupportDlg.getPresenter().resultListener = new MessageDialogPresenter.ResultListener() {
            @Override
            public void onResult(int choice, boolean checkboxChecked) {
                finish();
            }
        };

        messageSupportDlg.show(getSupportFragmentManager(), MessageSupportDialogFragment.TAG);

        // false records an unsuccessful deletion.
        AnalyticsEvents.logAccountDelete(false, this);
    }

    // give the text box two more lines than its text currently takes
    private static void addTwoLines(EditText editText) {
        editText.post(new ExplainTextRunnable(editText));
    }

    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.activity_my_rtbf);
        // Shows the up arrow, which onOptionsItemSelected handles as finish.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        this.passwordField = (TextView) findViewById(R.id.password);
        this.deleteButton = (Button) findViewById(R.id.btnDeleteAccount);

        TextView txtResetPassword = (TextView) findViewById(R.id.txtResetPassword);
        UiUtils.postFitToLines(txtResetPassword);
        UiUtils.enableLinkClicks(txtResetPassword);

        EditText txtExplain = (EditText) findViewById(R.id.txtDeleteAccountExplain);
        addTwoLines(txtExplain);

        // Validation runs first, and the button is disabled only once it passes. A failed check
        // leaves it enabled for another try.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!canDeleteAccount(MyRTBFActivity.this)) {
                    return;
                }

                // Disabling before showing the dialog blocks a second tap from opening another
                // confirm dialog. onStart re-enables it.
                deleteButton.setEnabled(false);

                MessageSupportDialogFragment dlg = MessageSupportDialogFragment.newInstanceWithOptions(MessageDialogPresenter.MessageType.QUESTION,
                        getString(R.string.dlg_title_delete_account), getString(R.string.dlg_sub_rtbf),
                        getString(R.string.dlg_text_warning_rtbf), getString(R.string.dlg_btn_cancel),
                        getString(R.string.dlg_btn_confirm));

                // The listener gets the whole activity, so it can read the password field and
                // current user when the user answers.
                dlg.getPresenter().resultListener = new DeleteAccountConfirmListener(MyRTBFActivity.this);

                dlg.show(getSupportFragmentManager(), MessageSupportDialogFragment.TAG);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();

        // refresh data
        this.deleteButton.setEnabled(true);
        // Runs before any click is possible, so canDeleteAccount and showDeleteFailure see the
        // user reloaded on the latest start, not a stale one.
        this.currentUser = AuthManager.reloadCurrentUser(null);
    }

    // sets the box height to its current line count plus two, once the text has been laid out
    private static class ExplainTextRunnable implements Runnable {
        private final EditText txtExplain;

        ExplainTextRunnable(EditText txtExplain) {
            this.txtExplain = txtExplain;
        }

        @Override
        public void run() {
            // Posting a second time pushes the resize one more turn of the queue, so the line
            // count comes from laid-out text.
            this.txtExplain.post(new ResizeTextRunnable());
        }

        class ResizeTextRunnable implements Runnable {
            @Override
            public void run() {
                // getLineCount reads the current layout. For example, text that wraps to 3 lines
                // gives setLines(5).
                txtExplain.setLines(txtExplain.getLineCount() + 2);
            }
        }
    }
}
