// Stand-in for Firebase Realtime Database ValueEventListener under a descriptive name (cancellation ignored).
package database;

public abstract class ValueListener implements d5.ValueEventListener {
    @Override
    public void onCancelled(d5.c_2 error) {
    }
}
