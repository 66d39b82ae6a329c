/*
 * Runs when a TaskGroup's operations finish: hides the progress overlay, then starts the workout
 * through the owner's fragment.
 */
package uk.co.dormebex.myfitpage.layout.workout;

import app.util.TaskGroup;

import app.workout.WorkoutProgram;

public class SaveCompleteCallback implements TaskGroup.OnOpsCompleteListener<Void> {

    public final MyWorkoutPageFragment.StartWorkoutListener owner;
    public final WorkoutProgram program;

    public SaveCompleteCallback(MyWorkoutPageFragment.StartWorkoutListener owner, WorkoutProgram program) {
        this.owner = owner;
        this.program = program;
    }

    /**
     * The host activity must be a BaseDrawerActivity, or the cast throws.
     */
    @Override
    public void onOpsComplete(TaskGroup<Void> taskGroup) {
        ((uk.co.dormebex.myfitpage.layout.BaseDrawerActivity) owner.fragment.r()).showProgressOverlay(false);

        owner.fragment.beginWorkout();
    }
};
