/*
 * Receives the result of building a short dynamic link for a workout. On success it shares the
 * link text through Navigator.shareText from the callback's activity, then finishes that activity.
 * On failure, or when the result is null, it shows an internal-error toast and logs the exception.
 */
package app.firebase;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.OnCompleteListener;
import android.net.Uri;
import android.widget.Toast;

import app.intro.Navigator;
import app.websocket.ErrorLogger;

import uk.co.dormebex.myfitpage.R;
import uk.co.dormebex.myfitpage.layout.workout.BrowserShareCallback;

/**
 *
 * Shares the built short dynamic link of a workout
 */
public class ShareLinkListener implements OnCompleteListener<t5.b_2> {

    /**
     * Must be a BrowserShareCallback. Any other ShareLinkCallback fails with ClassCastException
     * on both paths.
     */
    public final ShareLinkCallback browserCallback;

    public ShareLinkListener(ShareLinkCallback callback) {
        browserCallback = callback;
    }

    @Override
    public void onComplete(Task<t5.b_2> task) {

        String link;

        // A successful task with a null result takes the failure path, where getException() is
        // null, so the logged RuntimeException has no cause.
        if (task.isSuccessful() && task.getResult() != null) {
            Uri shortLink = task.getResult().i();
            link = shortLink.toString();

            BrowserShareCallback callback = (BrowserShareCallback) browserCallback;
            // The subject string is formatted with an empty string as its argument, and the link
            // itself is the shared text.
            Navigator.shareText(callback.activity, callback.activity.getString(R.string.subject_my_workout, ""), link);
            callback.activity.finish();

        } else {
            Exception shortLinkError = task.getException();

            Toast.makeText(((BrowserShareCallback) browserCallback).activity, R.string.toast_internal_error, Toast.LENGTH_LONG).show();
            ErrorLogger.log(new RuntimeException(shortLinkError),true);
        }

    }
}
