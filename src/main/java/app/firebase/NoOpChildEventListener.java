/*
 * Implements every ChildEventListener callback with an empty body, so it can be registered
 * wherever a listener is required but no child events need handling.
 */
package app.firebase;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.ChildEventListener;

public class NoOpChildEventListener implements ChildEventListener {
    /**
     * Cancellation errors are discarded here, not logged.
     */
    @Override
    public void onCancelled(DatabaseError databaseError) {

    }

    @Override
    public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
    }

    @Override
    public void onChildChanged(DataSnapshot dataSnapshot, String previousChildName) {
    }

    @Override
    public void onChildMoved(DataSnapshot dataSnapshot, String previousChildName) {
    }

    @Override
    public void onChildRemoved(DataSnapshot dataSnapshot) {
    }
}
