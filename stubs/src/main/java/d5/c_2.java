// Stand-in for Firebase Realtime Database DatabaseError (obfuscated name; also the app's QueryError).
package d5;

import android.util.Log;

public class c_2 {
    private final String message;
    private final String details;

    public c_2(String message, String details) {
        this.message = message;
        this.details = details;
    }

    public static c_2 fromException(Throwable e) {
        return new c_2(String.valueOf(e.getMessage()), Log.getStackTraceString(e));
    }

    public String getMessage() {
        return message;
    }

    public String getDetails() {
        return details;
    }

    /** toException */
    public d_2 c() {
        return new d_2("Firebase Database error: " + message);
    }

    public void log() {
        Log.e("Database", message + (details == null ? "" : "\n" + details));
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}
