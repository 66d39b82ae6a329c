// Stand-in for FirebaseAuthInvalidCredentialsException (wrong password, badly formed e-mail).
package k4;

public class i_2 extends app.auth.InvalidPasswordException {
    public i_2(String code, String message) {
        super(code, message);
    }
}
