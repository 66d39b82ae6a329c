// Stand-in for FirebaseAuthException (base of the auth errors the app catches).
package com.google.firebase.auth;

public class FirebaseAuthException extends Exception {
    public FirebaseAuthException(String code, String message) {
        // The code is joined into the message here, while FirebaseAuthException returns it
        // separately from getErrorCode.
        super(code + ": " + message);
    }
}
