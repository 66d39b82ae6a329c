package app.firebase;

/**
 * Every callback has an empty body, so subclasses override only the events they care about.
 */
public class NoOpChildEventListener implements d5.a_2 {
    @Override
    public void onCancelled(d5.c_2 databaseError) {

    }

    @Override
    public void onChildAdded(d5.b_2 dataSnapshot, String previousChildName) {
    }

    @Override
    public void onChildChanged(d5.b_2 dataSnapshot, String previousChildName) {
    }

    @Override
    public void onChildMoved(d5.b_2 dataSnapshot, String previousChildName) {
    }

    @Override
    public void onChildRemoved(d5.b_2 dataSnapshot) {
    }
}
