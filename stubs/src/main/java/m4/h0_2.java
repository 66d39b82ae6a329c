// Stand-in for Firebase's FirebaseUser implementation (zzx); f.k = e-mail verified. Works on the in-memory accounts of o2.fb.
package m4;

import com.google.firebase.auth.FirebaseAuth;

public class h0_2 extends com.google.firebase.auth.FirebaseUser {
    private final FirebaseAuth auth;
    private final String uid;
    private final boolean anonymous;
    public String email;
    public String displayName;
    public String password;
    public final UserInfo f = new UserInfo();

    public h0_2(FirebaseAuth auth, String uid, String email) {
        this.auth = auth;
        this.uid = uid;
        this.email = email;
        anonymous = email == null;
    }

    public h0_2(FirebaseAuth auth, h0_2 stored) {
        this(auth, stored.uid, stored.email);
        copy(stored);
    }

    public void copy(h0_2 stored) {
        email = stored.email;
        displayName = stored.displayName;
        f.k = stored.f.k;
    }

    private interface Call {
        void run() throws com.google.firebase.auth.FirebaseAuthException;
    }

    /**
     * Runs the body at once and returns a finished task; FirebaseUser's methods complete later,
     * after the server answers.
     */
    private com.google.android.gms.tasks.TaskImpl<Void> call(Call body) {
        com.google.android.gms.tasks.TaskImpl<Void> task = new com.google.android.gms.tasks.TaskImpl<>();
        try {
            body.run();
            task.setResult(null);
        } catch (com.google.firebase.auth.FirebaseAuthException e) {
            task.setException(e);
        }
        return task;
    }

    public String getUid() { return uid; }

    public String getEmail() { return email; }

    public String getDisplayName() { return displayName; }

    public boolean isAnonymous() { return anonymous; }

    public com.google.firebase.FirebaseApp getApp() { return auth.app; }

    public com.google.android.gms.tasks.Task<Void> reload() {
        return call(() -> copy(auth.api.record(uid)));
    }

    public void confirmVerified() {
        f.k = true;
    }

    public com.google.android.gms.tasks.Task<Void> delete() {
        return call(() -> {
            auth.api.delete(uid);
            if (auth.getCurrentUser() != null && uid.equals(auth.getCurrentUser().getUid())) auth.setUser(null);
        });
    }

    public com.google.android.gms.tasks.Task<Void> sendEmailVerification() {
        return call(() -> auth.api.sendVerification(uid));
    }

    public com.google.android.gms.tasks.Task<Void> updateEmail(String newEmail) {
        return call(() -> {
            auth.api.updateEmail(uid, newEmail);
            copy(auth.api.record(uid));
        });
    }

    /**
     * Takes an e-mail and password directly, where FirebaseUser.reauthenticate takes an
     * AuthCredential.
     */
    public com.google.android.gms.tasks.Task<Void> reauthenticate(String email, String password) {
        return call(() -> {
            if (!uid.equals(auth.api.signIn(email, password).getUid())) throw new com.google.firebase.auth.FirebaseAuthException("ERROR_USER_MISMATCH", "The credential does not belong to this user.");
        });
    }
}
