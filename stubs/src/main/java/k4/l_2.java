// Stand-in for FirebaseAuthException (base of the auth errors the app catches).
package k4;

public class l_2 extends Exception {
    public l_2(String code, String message) {
        super(code + ": " + message);
    }
}
