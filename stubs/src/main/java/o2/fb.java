// Stand-in for Firebase auth's API client: b(request) runs it against accounts kept in memory (no server).
package o2;

import android.util.Patterns;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import m4.h0_2;

public class fb {
    private final com.google.firebase.auth.FirebaseAuth auth;
    private final Map<String, h0_2> accounts = new LinkedHashMap<>();
    /**
     * Verification e-mails are only recorded here by address, never sent, and verifyEmail stands
     * in for following their link.
     */
    public final List<String> verificationEmails = new ArrayList<>();

    public fb(com.google.firebase.auth.FirebaseAuth auth) {
        this.auth = auth;
    }

    /**
     * The request runs at once on the calling thread, and an already completed task is returned,
     * whereas Firebase sends it to the server and completes the task later.
     */
    public com.google.android.gms.tasks.Task b(gd request) {
        com.google.android.gms.tasks.TaskImpl<Object> task = new com.google.android.gms.tasks.TaskImpl<>();
        try {
            task.setResult(request.a(this));
        } catch (Exception e) {
            task.setException(e);
        }
        return task;
    }

    public synchronized h0_2 anonymous() {
        h0_2 stored = new h0_2(auth, UUID.randomUUID().toString().replace("-", ""), null);
        accounts.put(stored.getUid(), stored);
        return new h0_2(auth, stored);
    }

    public synchronized h0_2 create(String email, String password) throws com.google.firebase.auth.FirebaseAuthException {
        checkEmail(email);
        if (password == null || password.length() < 6) throw new com.google.firebase.auth.FirebaseAuthInvalidCredentialsException("ERROR_WEAK_PASSWORD", "The password must be 6 characters long or more.");
        if (find(email) != null) throw new com.google.firebase.auth.FirebaseAuthException("ERROR_EMAIL_ALREADY_IN_USE", "The email address is already in use by another account.");
        h0_2 stored = new h0_2(auth, UUID.randomUUID().toString().replace("-", ""), email);
        stored.password = password;
        accounts.put(stored.getUid(), stored);
        return new h0_2(auth, stored);
    }

    public synchronized h0_2 signIn(String email, String password) throws com.google.firebase.auth.FirebaseAuthException {
        h0_2 stored = find(email);
        if (stored == null) throw new com.google.firebase.auth.FirebaseAuthInvalidUserException("ERROR_USER_NOT_FOUND", "There is no user record corresponding to this identifier.");
        if (!stored.password.equals(password)) throw new com.google.firebase.auth.FirebaseAuthInvalidCredentialsException("ERROR_WRONG_PASSWORD", "The password is invalid or the user does not have a password.");
        return new h0_2(auth, stored);
    }

    public synchronized h0_2 record(String uid) throws com.google.firebase.auth.FirebaseAuthException {
        h0_2 stored = accounts.get(uid);
        if (stored == null) throw new com.google.firebase.auth.FirebaseAuthInvalidUserException("ERROR_USER_NOT_FOUND", "The user may have been deleted.");
        return stored;
    }

    public synchronized void updateEmail(String uid, String email) throws com.google.firebase.auth.FirebaseAuthException {
        checkEmail(email);
        h0_2 other = find(email);
        if (other != null && !other.getUid().equals(uid)) throw new com.google.firebase.auth.FirebaseAuthException("ERROR_EMAIL_ALREADY_IN_USE", "The email address is already in use by another account.");
        h0_2 stored = record(uid);
        stored.email = email;
        stored.f.k = false;
    }

    public synchronized void delete(String uid) throws com.google.firebase.auth.FirebaseAuthException {
        accounts.remove(record(uid).getUid());
    }

    public synchronized void sendVerification(String uid) throws com.google.firebase.auth.FirebaseAuthException {
        verificationEmails.add(record(uid).getEmail());
    }

    /** What following the link of a verification e-mail does. */
    public synchronized void verifyEmail(String email) {
        h0_2 stored = find(email);
        if (stored != null) stored.f.k = true;
    }

    private h0_2 find(String email) {
        for (h0_2 stored : accounts.values()) {
            if (stored.getEmail() != null && stored.getEmail().equalsIgnoreCase(email)) return stored;
        }
        return null;
    }

    private static void checkEmail(String email) throws com.google.firebase.auth.FirebaseAuthInvalidCredentialsException {
        if (email == null || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) throw new com.google.firebase.auth.FirebaseAuthInvalidCredentialsException("ERROR_INVALID_EMAIL", "The email address is badly formatted.");
    }
}
