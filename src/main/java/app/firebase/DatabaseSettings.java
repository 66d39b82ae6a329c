/*
 * Applies the Realtime Database persistence setting at most once per process, writing it into the
 * database config before the database is first used.
 */
package app.firebase;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.DatabaseException;

/**
 * Holds database settings.
 */
public final class DatabaseSettings {
    /**
     * True until the persistence setting has been applied once.
     */
    public static boolean persistenceNotApplied = true;


    /**
     * Only the first successful call writes the value; every later call only clears the flag again
     * and has no effect.
     */
    public static void setPersistenceEnabled(boolean enabled) {
        if (persistenceNotApplied) {
            FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
            // Locks the database and then its config so the checks and the write happen together;
            // if either check throws, the flag stays true and the next call tries again.
            synchronized (firebaseDatabase) {
                // Persistence can only be set before the database is first used
                if (firebaseDatabase.repo != null) {
                    throw new DatabaseException("Calls to setPersistenceEnabled() must be made before any other usage of FirebaseDatabase instance.");
                }
                i5.g_2 databaseConfig = firebaseDatabase.config;
                synchronized (databaseConfig) {
                    if (databaseConfig.i) {
                        throw new DatabaseException("Modifications to DatabaseConfig objects must occur before they are in use");
                    }
                    databaseConfig.g = enabled;
                }
            }
        }
        persistenceNotApplied = false;
    }
}
