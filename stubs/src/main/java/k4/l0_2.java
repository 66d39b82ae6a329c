// Stand-in for Firebase auth's internal result callback after a user update (kind = request kind).
package k4;

import com.google.firebase.auth.FirebaseAuth;

public class l0_2 extends m0_2 {
    public l0_2(FirebaseAuth auth, int kind) {
        super(auth);
    }
}
