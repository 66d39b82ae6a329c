package app.firebase;

/**
 * Holds database settings.
 */
public final class DatabaseSettings {
    /**
     * True until the persistence setting has been applied once.
     */
    public static boolean persistenceNotApplied = true;


    /**
     * Only the first call that gets past the checks applies its argument. Later calls are ignored
     * whatever they pass.
     */
    public static void setPersistenceEnabled(boolean enabled) {
        if (persistenceNotApplied) {
            d5.j_2 firebaseDatabase = d5.j_2.a();
            synchronized (firebaseDatabase) {
                // Persistence can only be set before the database is first used
                if (firebaseDatabase.c != null) {
                    throw new d5.d_2("Calls to setPersistenceEnabled() must be made before any other usage of FirebaseDatabase instance.");
                }
                i5.g_2 databaseConfig = firebaseDatabase.b;
                synchronized (databaseConfig) {
                    if (databaseConfig.i) {
                        throw new d5.d_2("Modifications to DatabaseConfig objects must occur before they are in use");
                    }
                    databaseConfig.g = enabled;
                }
            }
        }
        // Not reached when a check above throws, so a later call tries again.
        persistenceNotApplied = false;
    }
}
