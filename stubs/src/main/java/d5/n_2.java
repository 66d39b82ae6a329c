// Stand-in for the Firebase Realtime Database single-value listener wrapper (Query$1): removes itself after the first answer.
package d5;

import com.google.firebase.database.ValueEventListener;

import com.google.firebase.database.DatabaseError;

import com.google.firebase.database.Query;

import com.google.firebase.database.DataSnapshot;

public class n_2 implements ValueEventListener {
    public final Query query;
    public final ValueEventListener listener;

    public n_2(Query query, ValueEventListener listener) {
        this.query = query;
        this.listener = listener;
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        query.removeEventListener(this);
        listener.onDataChange(snapshot);
    }

    @Override
    public void onCancelled(DatabaseError error) {
        // Also removes itself here, where the database's wrapper only passes the error on.
        query.removeEventListener(this);
        listener.onCancelled(error);
    }
}
