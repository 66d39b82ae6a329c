// Stand-in for Firebase Storage: serves the files of the firebase-storage folder in stubs/ by their path.
package com.google.firebase.storage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;

public final class FirebaseStorage {
    static final String FOLDER = "firebase-storage";
    private static final FirebaseStorage instance = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return instance;
    }

    /** Where the stored file is read from (the class path, or stubs/ when run in the project folder); none stored fails. */
    public URL getDownloadUrl(String path) throws IOException {
        URL url = FirebaseStorage.class.getResource("/" + FOLDER + "/" + path);
        if (url != null) return url;
        File file = new File("stubs/src/main/resources/" + FOLDER, path);
        if (file.isFile()) return file.toURI().toURL();
        throw new FileNotFoundException("Object does not exist at location " + path);
    }
}
