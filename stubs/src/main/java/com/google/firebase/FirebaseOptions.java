// Stand-in for FirebaseOptions: g = project id (this stand-in's own project, not the development one).
package com.google.firebase;

public final class FirebaseOptions {
    public final String g;

    public FirebaseOptions(String projectId) {
        g = projectId;
    }
}
