package app.mapping;

import app.workout.WorkoutProgram;
import d5.b_2;

/**
 * Builds workout programs from database snapshots.
 */
public final class ProgramMapper {

    /**
     * The program stored in the snapshot, with the snapshot's key and the given owner (null for
     * a shop program).
     */
    public static WorkoutProgram map(String userKey, b_2 snapshot) {
        WorkoutProgram program = m5.b_2.b(snapshot.a_5.e.getValue(), WorkoutProgram.class);
        program.setKey(snapshot.a());
        program.setUserId(userKey);
        return program;
    }
}
