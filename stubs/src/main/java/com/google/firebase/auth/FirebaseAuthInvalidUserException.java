// Stand-in for FirebaseAuthInvalidUserException (no account for that e-mail, or it was deleted).
package com.google.firebase.auth;

import com.google.firebase.auth.FirebaseAuthException;

public class FirebaseAuthInvalidUserException extends FirebaseAuthException {
    public FirebaseAuthInvalidUserException(String code, String message) {
        super(code, message);
    }
}
