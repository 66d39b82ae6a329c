// Stand-in for FirebaseAuth: in-memory sign-in (a = app, d = auth-state listeners, e = auth API, f = current user, i = tenant id).
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseAuth {
    private static FirebaseAuth instance;

    public final com.google.firebase.a_2 a;
    public final List<a_2> d = new CopyOnWriteArrayList<>();
    public final o2.fb e = new o2.fb(this);
    public volatile com.google.firebase.auth.FirebaseUser f;
    public String i;

    private FirebaseAuth(com.google.firebase.a_2 app) {
        a = app;
    }

    public static FirebaseAuth getInstance() {
        return getInstance(com.google.firebase.FirebaseApp.c());
    }

    public static synchronized FirebaseAuth getInstance(com.google.firebase.a_2 app) {
        if (instance == null) instance = new FirebaseAuth(app);
        return instance;
    }

    /** addAuthStateListener: the listener also hears the current state once. */
    public void c(a_2 listener) {
        d.add(listener);
        post(listener);
    }

    /** signInAnonymously. */
    public com.google.android.gms.tasks.Task<com.google.firebase.auth.AuthResult> d() {
        return e.b(new o2.gd() {
            protected Object a(o2.fb api) {
                com.google.firebase.auth.FirebaseUser user = api.anonymous();
                setUser(user);
                return new com.google.firebase.auth.AuthResult(user);
            }
        });
    }

    /** signInWithEmailAndPassword. */
    public com.google.android.gms.tasks.Task<com.google.firebase.auth.AuthResult> e(String email, String password) {
        return e.b(new o2.gd() {
            protected Object a(o2.fb api) throws com.google.firebase.auth.FirebaseAuthException {
                com.google.firebase.auth.FirebaseUser user = api.signIn(email, password);
                setUser(user);
                return new com.google.firebase.auth.AuthResult(user);
            }
        });
    }

    /** signOut. */
    public void f() {
        setUser(null);
    }

    public void setUser(com.google.firebase.auth.FirebaseUser user) {
        f = user;
        for (a_2 listener : d) post(listener);
    }

    private void post(a_2 listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.a(this));
    }

    /** AuthStateListener (obfuscated name): a = onAuthStateChanged. */
    public interface a_2 {
        void a(FirebaseAuth auth);
    }

    /** AuthStateListener (plain name). */
    public interface AuthStateListener extends a_2 {
        void onAuthStateChanged(FirebaseAuth auth);

        default void a(FirebaseAuth auth) { onAuthStateChanged(auth); }
    }
}
