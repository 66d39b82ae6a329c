/*
 * Holds one day's line of workout history. Custom programs use the exercise name as title and have
 * no section, while others use the day title and section. setCount starts at zero and is raised by
 * callers.
 */
package adapters;

import app.workout.WorkoutItem;
import app.workout.WorkoutProgram;

public class HistoryRow {
    public final String title;
    public final String section;
    public final int day;
    public int setCount = 0;
    public final boolean isCustom;

    public HistoryRow(WorkoutProgram wo_entity, WorkoutItem item) {
        day = item.day;
        isCustom = wo_entity.isCustom();
        if (isCustom) {
            title = item.exercise_name;
            section = null;
            return;
        }
        title = item.dayTitle;
        section = item.section;
    }
}
