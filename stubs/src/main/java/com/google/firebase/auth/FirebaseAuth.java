// Stand-in for FirebaseAuth: in-memory sign-in (api = the auth API client).
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseAuth {
    private static FirebaseAuth instance;

    public final com.google.firebase.FirebaseApp app;
    public final List<AuthStateListener> listeners = new CopyOnWriteArrayList<>();
    public final o2.fb api = new o2.fb(this);
    private volatile com.google.firebase.auth.FirebaseUser currentUser;
    public String tenantId;

    private FirebaseAuth(com.google.firebase.FirebaseApp app) {
        this.app = app;
    }

    public static FirebaseAuth getInstance() {
        return getInstance(com.google.firebase.FirebaseApp.getInstance());
    }

    public static synchronized FirebaseAuth getInstance(com.google.firebase.FirebaseApp app) {
        // The first app passed is kept for every later call, while FirebaseAuth keeps one instance
        // per app.
        if (instance == null) instance = new FirebaseAuth(app);
        return instance;
    }

    /** The listener also hears the current state once. */
    public void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
        post(listener);
    }

    public com.google.android.gms.tasks.Task<com.google.firebase.auth.AuthResult> signInAnonymously() {
        return api.b(new o2.gd() {
            protected Object a(o2.fb api) {
                com.google.firebase.auth.FirebaseUser user = api.anonymous();
                setUser(user);
                return new com.google.firebase.auth.AuthResult(user);
            }
        });
    }

    /**
     * This method does not check for an empty email or password, while FirebaseAuth throws
     * IllegalArgumentException for them before signing in.
     */
    public com.google.android.gms.tasks.Task<com.google.firebase.auth.AuthResult> signInWithEmailAndPassword(String email, String password) {
        return api.b(new o2.gd() {
            protected Object a(o2.fb api) throws com.google.firebase.auth.FirebaseAuthException {
                com.google.firebase.auth.FirebaseUser user = api.signIn(email, password);
                setUser(user);
                return new com.google.firebase.auth.AuthResult(user);
            }
        });
    }

    public void signOut() {
        setUser(null);
    }

    public com.google.firebase.auth.FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void setUser(com.google.firebase.auth.FirebaseUser user) {
        currentUser = user;
        for (AuthStateListener listener : listeners) post(listener);
    }

    private void post(AuthStateListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAuthStateChanged(this));
    }

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }
}
