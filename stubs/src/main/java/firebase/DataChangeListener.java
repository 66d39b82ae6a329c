// Stand-in for Firebase Realtime Database ValueEventListener taking the snapshot under its descriptive name.
package firebase;

import database.DataSnapshot;

public abstract class DataChangeListener extends database.ValueListener {
    @Override
    public void onDataChange(d5.b_2 snapshot) {
        onDataChange((DataSnapshot) snapshot);
    }

    public abstract void onDataChange(DataSnapshot snapshot);
}
