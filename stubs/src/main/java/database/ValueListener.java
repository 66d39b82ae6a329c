// Stand-in for Firebase Realtime Database ValueEventListener under a descriptive name (cancellation ignored).
package database;

public abstract class ValueListener implements com.google.firebase.database.ValueEventListener {
    /**
     * Empty here, whereas Firebase's ValueEventListener leaves onCancelled abstract for each
     * listener to implement.
     */
    @Override
    public void onCancelled(com.google.firebase.database.DatabaseError error) {
    }
}
