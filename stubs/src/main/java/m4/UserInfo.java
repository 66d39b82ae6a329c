// Stand-in for the user record inside Firebase's FirebaseUser implementation: k = e-mail verified.
package m4;

public class UserInfo {
    public boolean k;
}
