// Stand-in for the Firebase Realtime Database single-value listener wrapper (Query$1): removes itself after the first answer.
package d5;

public class n_2 implements ValueEventListener {
    public final o_2 query;
    public final ValueEventListener listener;

    public n_2(o_2 query, ValueEventListener listener) {
        this.query = query;
        this.listener = listener;
    }

    @Override
    public void onDataChange(b_2 snapshot) {
        query.f(this);
        listener.onDataChange(snapshot);
    }

    @Override
    public void onCancelled(c_2 error) {
        query.f(this);
        listener.onCancelled(error);
    }
}
