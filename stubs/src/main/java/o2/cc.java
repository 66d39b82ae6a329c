// Stand-in for Firebase auth's update-profile request (wraps a UserProfileChangeRequest com.google.firebase.auth.UserProfileChangeRequest).
package o2;

public class cc extends gd {
    private final com.google.firebase.auth.UserProfileChangeRequest change;

    public cc(com.google.firebase.auth.UserProfileChangeRequest change) {
        this.change = change;
    }

    protected Object a(fb api) throws com.google.firebase.auth.FirebaseAuthException {
        m4.h0_2 stored = api.record(user.getUid());
        // Only the display name is applied; Firebase's profile update also applies the requested
        // photo URI.
        if (change.name != null || change.clearName) stored.displayName = change.name;
        ((m4.h0_2) user).copy(stored);
        if (f != null) f.a(user);
        return null;
    }
}
