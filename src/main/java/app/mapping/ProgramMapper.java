/*
 * Turns a snapshot's raw value into a WorkoutProgram and stamps it with the snapshot key and the
 * owning user key.
 */
package app.mapping;

import app.workout.WorkoutProgram;
import com.google.firebase.database.DataSnapshot;

/**
 * Builds workout programs from database snapshots.
 */
public final class ProgramMapper {

    /**
     * The program stored in the snapshot, with the snapshot's key and the given owner (null for
     * a shop program).
     */
    public static WorkoutProgram map(String userKey, DataSnapshot snapshot) {
        WorkoutProgram program = m5.b_2.b(snapshot.node.e.getValue(), WorkoutProgram.class);
        // Key and owner are set after the conversion, so they replace any values carried in the
        // stored data.
        program.setKey(snapshot.getKey());
        program.setUserId(userKey);
        return program;
    }
}
