// Stand-in for UserProfileChangeRequest: (display name, photo Uri, clear display name, clear photo).
package k4;

import android.net.Uri;

public class x_2 {
    public final String name;
    public final boolean clearName;

    public x_2(String displayName, Uri photoUri, boolean clearDisplayName, boolean clearPhoto) {
        name = displayName;
        clearName = clearDisplayName;
    }
}
