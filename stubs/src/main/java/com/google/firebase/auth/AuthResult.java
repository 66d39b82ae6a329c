// Stand-in for AuthResult.
package com.google.firebase.auth;

import com.google.firebase.auth.FirebaseUser;

public class AuthResult {
    private final FirebaseUser user;

    public AuthResult(FirebaseUser user) {
        this.user = user;
    }

    public FirebaseUser getUser() {
        return user;
    }
}
