// Stand-in for Firebase Realtime Database ValueEventListener.
package com.google.firebase.database;

import com.google.firebase.database.DatabaseError;

import com.google.firebase.database.DataSnapshot;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
