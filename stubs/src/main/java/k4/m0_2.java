// Stand-in for Firebase auth's internal result callback: a(user) makes the user FirebaseAuth's current user.
package k4;

import com.google.firebase.auth.FirebaseUser;

import com.google.firebase.auth.FirebaseAuth;

public class m0_2 {
    private final FirebaseAuth auth;

    public m0_2(FirebaseAuth auth) {
        this.auth = auth;
    }

    public void a(FirebaseUser user) {
        auth.setUser(user);
    }
}
