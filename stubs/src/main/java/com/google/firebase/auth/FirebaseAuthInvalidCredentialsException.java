// Stand-in for FirebaseAuthInvalidCredentialsException (wrong password, badly formed e-mail).
package com.google.firebase.auth;

import com.google.firebase.auth.FirebaseAuthException;

public class FirebaseAuthInvalidCredentialsException extends FirebaseAuthException {
    public FirebaseAuthInvalidCredentialsException(String code, String message) {
        super(code, message);
    }
}
