// Stand-in for FirebaseAuthInvalidCredentialsException under a descriptive name (k4.i_2 extends it).
package app.auth;

public class InvalidPasswordException extends k4.l_2 {
    public InvalidPasswordException(String code, String message) {
        super(code, message);
    }
}
