// Stand-in for FirebaseUser; getApp() gives the FirebaseApp the user belongs to.
package com.google.firebase.auth;

public abstract class FirebaseUser {
    public abstract String getUid();
    public abstract String getEmail();
    public abstract String getDisplayName();
    public abstract boolean isAnonymous();
    public abstract com.google.android.gms.tasks.Task<Void> reload();
    public abstract com.google.android.gms.tasks.Task<Void> delete();
    public abstract com.google.android.gms.tasks.Task<Void> sendEmailVerification();
    public abstract com.google.firebase.FirebaseApp getApp();
    public abstract com.google.android.gms.tasks.Task<Void> updateEmail(String email);
    /**
     * Takes an email and a password here, while FirebaseUser's reauthenticate takes an
     * AuthCredential.
     */
    public abstract com.google.android.gms.tasks.Task<Void> reauthenticate(String email, String password);
    public abstract void confirmVerified();
}
