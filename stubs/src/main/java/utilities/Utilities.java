// Stand-in for Firebase Realtime Database utilities.Utilities (hex digits).
package utilities;

public final class Utilities {
    public static final char[] CHARACTERS = "0123456789abcdef".toCharArray();
}
