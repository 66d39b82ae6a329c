// Stand-in for Firebase Realtime Database DatabaseError (also the app's QueryError).
package com.google.firebase.database;

import android.util.Log;

public class DatabaseError {
    private final String message;
    private final String details;

    public DatabaseError(String message, String details) {
        this.message = message;
        this.details = details;
    }

    public static DatabaseError fromException(Throwable e) {
        return new DatabaseError(String.valueOf(e.getMessage()), Log.getStackTraceString(e));
    }

    public String getMessage() {
        return message;
    }

    public String getDetails() {
        return details;
    }

    public DatabaseException toException() {
        return new DatabaseException("Firebase Database error: " + message);
    }

    public void log() {
        Log.e("Database", message + (details == null ? "" : "\n" + details));
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}
