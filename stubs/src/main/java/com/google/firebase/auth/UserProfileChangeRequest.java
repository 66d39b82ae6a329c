// Stand-in for UserProfileChangeRequest: (display name, photo Uri, clear display name, clear photo).
package com.google.firebase.auth;

import android.net.Uri;

public class UserProfileChangeRequest {
    public final String name;
    public final boolean clearName;

    public UserProfileChangeRequest(String displayName, Uri photoUri, boolean clearDisplayName, boolean clearPhoto) {
        name = displayName;
        // The photo arguments are dropped here, while Firebase's request applies them.
        clearName = clearDisplayName;
    }
}
