// Stand-in for the Firebase Realtime Database Query/DatabaseReference as a handle to detach a listener.
package database;

public interface Registration {
    void remove(firebase.DataChangeListener listener);
}
