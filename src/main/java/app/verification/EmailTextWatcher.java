package app.verification;

import android.text.Editable;
import android.text.TextWatcher;

import app.firebase.AuthManager;

import uk.co.dormebex.myfitpage.layout.signin.MyEmailChangeOrVerificationActivity;

/**
 * Follows the typed address: the current address is verified, another one is changed to. The
 * button label follows the action.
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
        String current = String.valueOf(AuthManager.getCurrentUser().getEmail());
        activity.action = s.toString().trim().equalsIgnoreCase(current) ? "VERIFY_EMAIL" : "CHANGE_EMAIL";
        activity.updateActionButton();
    }
}
