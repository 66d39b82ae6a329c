/*
 * Database child listener for one exercise's history. Each added child is converted to an
 * ExerciseHistory, stamped with the user, program, exercise and child key, and passed to
 * dataListener. Changes, removals and moves are ignored. On cancellation the callback removes its
 * own entry from the tracker's map and logs the error.
 */
package tracking;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.ChildEventListener;
import app.websocket.ErrorLogger;
import app.workout.ExerciseHistory;

import history.HistoryDataListener;

/**
 * Listens to the history entries of one exercise and hands each one, with its ids set, to the
 * data listener. A cancelled listener takes itself out of the tracker.
 */
public class TrackingCallback implements ChildEventListener {
    public final RequestTracker tracker;
    public final String exerciseId;
    public final String userId;
    public final String workoutKey;
    public final HistoryDataListener dataListener;

    public TrackingCallback(RequestTracker tracker, String exerciseId, String userId, String workoutKey, HistoryDataListener dataListener) {
        this.tracker = tracker;
        this.exerciseId = exerciseId;
        this.userId = userId;
        this.workoutKey = workoutKey;
        this.dataListener = dataListener;
    }

    @Override
    public void onChildAdded(DataSnapshot snapshot, String previousChildName) {
        ExerciseHistory entry = m5.b_2.b(snapshot.node.e.getValue(), ExerciseHistory.class);
        // A null entry is dropped without reaching dataListener.
        if (entry == null)
            return;
        // The ids come from this callback rather than from the stored data, so each entry is tied
        // to the query it arrived on.
        entry.setUserId(userId);
        entry.setProgramId(workoutKey);
        entry.setExerciseId(exerciseId);
        entry.setKey(snapshot.getKey());
        dataListener.onHistoryAdded(entry);
    }

    @Override
    public void onChildChanged(DataSnapshot snapshot, String previousChildName) {
    }

    @Override
    public void onChildRemoved(DataSnapshot snapshot) {
    }

    @Override
    public void onChildMoved(DataSnapshot snapshot, String previousChildName) {
    }

    @Override
    public void onCancelled(DatabaseError error) {
        // values().remove drops one map entry whose value is this callback, so a later
        // detachListeners no longer tries to remove it.
        tracker.listeners.values().remove(this);
        ErrorLogger.log(new IllegalStateException("History query cancelled: " + error.getMessage()), true);
    }
}
