// Stand-in for Firebase Realtime Database DatabaseException (obfuscated name).
package d5;

public class d_2 extends RuntimeException {
    public d_2(String message) {
        super(message);
    }
}
