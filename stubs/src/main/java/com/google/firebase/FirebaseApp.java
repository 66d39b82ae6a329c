// Stand-in for FirebaseApp (plain name): the one default app, also reached as com.google.firebase.a_2.
package com.google.firebase;

public class FirebaseApp extends a_2 {
    private static final FirebaseApp INSTANCE = new FirebaseApp();

    public static FirebaseApp c() {
        return INSTANCE;
    }
}
