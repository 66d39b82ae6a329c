// Stand-in for FirebaseAuthInvalidUserException (no account for that e-mail, or it was deleted).
package k4;

public class j_2 extends app.auth.UserNotFoundException {
    public j_2(String code, String message) {
        super(code, message);
    }
}
