package tracking;

import app.websocket.ErrorLogger;
import app.workout.ExerciseHistory;

import history.HistoryDataListener;

/**
 * Listens to the history entries of one exercise and hands each one, with its ids set, to the
 * data listener. A cancelled listener takes itself out of the tracker.
 */
public class TrackingCallback implements d5.a_2 {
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
    public void onChildAdded(d5.b_2 snapshot, String previousChildName) {
        ExerciseHistory entry = m5.b_2.b(snapshot.a_5.e.getValue(), ExerciseHistory.class);
        if (entry == null)
            return;
        entry.setUserId(userId);
        entry.setProgramId(workoutKey);
        entry.setExerciseId(exerciseId);
        entry.setKey(snapshot.a());
        dataListener.onHistoryAdded(entry);
    }

    @Override
    public void onChildChanged(d5.b_2 snapshot, String previousChildName) {
    }

    @Override
    public void onChildRemoved(d5.b_2 snapshot) {
    }

    @Override
    public void onChildMoved(d5.b_2 snapshot, String previousChildName) {
    }

    @Override
    public void onCancelled(d5.c_2 error) {
        tracker.listeners.values().remove(this);
        ErrorLogger.log(new IllegalStateException("History query cancelled: " + error.getMessage()), true);
    }
}
