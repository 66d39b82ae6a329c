/*
 * Asks the e-mail screen to refresh its action button after every edit of the address field.
 */
package app.verification;

import android.text.Editable;
import android.text.TextWatcher;

import uk.co.dormebex.myfitpage.layout.signin.MyEmailChangeOrVerificationActivity;

/**
 * Keeps the button label in step with the screen's action, which the intent sets, while the
 * address is typed.
 */
public class EmailTextWatcher implements TextWatcher {
    public final MyEmailChangeOrVerificationActivity activity;

    public EmailTextWatcher(MyEmailChangeOrVerificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only the finished edit matters, so the other two callbacks stay empty; the label is
        // worked out again on each keystroke, pasted text included.
        activity.updateActionButton();
    }
}
