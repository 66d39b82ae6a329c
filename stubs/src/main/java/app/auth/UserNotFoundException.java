// Stand-in for FirebaseAuthInvalidUserException under a descriptive name (k4.j_2 extends it).
package app.auth;

public class UserNotFoundException extends k4.l_2 {
    public UserNotFoundException(String code, String message) {
        super(code, message);
    }
}
