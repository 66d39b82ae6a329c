// Stand-in for Firebase Realtime Database ValueEventListener.
package d5;

public interface ValueEventListener {
    void onDataChange(b_2 snapshot);

    void onCancelled(c_2 error);
}
