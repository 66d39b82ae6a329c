/*
 * Callback that receives a selected workout item together with its program.
 */
package app.buy;

import app.workout.WorkoutItem;
import app.workout.WorkoutProgram;

public interface WorkoutItemCallback {
    void onWorkoutItemSelected(WorkoutProgram workoutProgram, WorkoutItem workoutItem);
}
