// Stand-in for Firebase auth's update-profile request (wraps a UserProfileChangeRequest k4.x_2).
package o2;

public class cc extends gd {
    private final k4.x_2 change;

    public cc(k4.x_2 change) {
        this.change = change;
    }

    protected Object a(fb api) throws k4.l_2 {
        m4.h0_2 stored = api.record(user.getUid());
        if (change.name != null || change.clearName) stored.displayName = change.name;
        ((m4.h0_2) user).copy(stored);
        if (f != null) f.a(user);
        return null;
    }
}
