/*
 * Wraps a Status in a checked exception whose message is the status code, a colon and the status
 * message, with a missing message shown as empty. For example, code 8 with no message gives "8: ".
 */
package api;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.api.Status;

public class ApiException extends Exception {
    @Deprecated
    @RecentlyNonNull
    public final Status status;

    public ApiException(@RecentlyNonNull Status status) {
        super(describe(status));
        this.status = status;
    }

    private static String describe(Status status) {
        int statusCode = status.f;
        String statusStatusMessage = status.g;
        if (statusStatusMessage == null) {
            statusStatusMessage = "";
        }
        // The capacity adds 13 to the message length: 11 characters for the longest int,
        // "-2147483648", plus 2 for ": ".
        int size = String.valueOf(statusStatusMessage).length() + 13;
        return new StringBuilder(size).append(statusCode).append(": ").append(statusStatusMessage).toString();
    }
}
