// Stand-in for FirebaseOptions: the project id is this stand-in's own project, not the development one.
package com.google.firebase;

public final class FirebaseOptions {
    private final String projectId;

    public FirebaseOptions(String projectId) {
        this.projectId = projectId;
    }

    public String getProjectId() {
        return projectId;
    }
}
