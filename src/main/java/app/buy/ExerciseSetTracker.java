/*
 * Tracks the current position in a workout's exercise list and groups neighbouring exercises into
 * supersets. Two adjacent items belong together when their super_set labels are non-empty and
 * equal ignoring case. The position is the WorkoutProgram field currentExercise0toN, which the
 * move methods change in place. The set reached for each exercise is kept in setsDone, indexed by
 * exercise, and after every change the array is written to a cache file keyed by the workout.
 */
package app.buy;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.workout.WorkoutItem;
import app.workout.WorkoutProgram;

public class ExerciseSetTracker {
    public static final String LINE_SEPARATOR = System.getProperty("line.separator");
    public final Context context;
    public final List<WorkoutItem> exercises;
    public int[] setsDone;
    public final WorkoutProgram workout;

    /**
     * Returns null instead of throwing when the index is outside the list. For example, moveNext
     * from the last exercise leaves the index at exercises.size().
     */
    public WorkoutItem currentExercise() {
        try {
            return this.exercises.get(this.workout.currentExercise0toN);
        } catch (IndexOutOfBoundsException e) {
            return null;
        }
    }

    /**
     * Collects the whole superset around the current exercise in list order. It walks backwards
     * while each item is linked to its predecessor, inserting at the front, then forwards while
     * each item is linked to its successor. For labels [-, A, A, A] at index 2 the result is items
     * 1 to 3; a lone exercise gives a one-item list.
     */
    public final List<WorkoutItem> getSupersetGroup() {
        ArrayList<WorkoutItem> group = new ArrayList<>((this.exercises.size() / 2) + 1);
        int first = this.workout.currentExercise0toN;
        while (isSupersetWithPrevious(first)) {
            group.add(0, this.exercises.get(first));
            first--;
        }
        group.add(0, this.exercises.get(first));
        int last = this.workout.currentExercise0toN;
        while (isSupersetWithNext(last)) {
            last++;
            group.add(this.exercises.get(last));
        }
        return group;
    }

    public boolean hasSupersetNeighbour() {
        return hasNextSuperset() || hasPreviousSuperset();
    }

    /**
     * Moves to the first exercise after the current superset. It steps forward while the new item
     * still belongs with the one before it and stops at the last exercise; the final check steps
     * once more if that last item is still in the superset. For labels [A, A, B] at index 0 it
     * ends at 2. For [A, A] it also ends at 2, which is past the end.
     */
    public void moveNext() {
        if (isLastExercise()) {
            this.workout.currentExercise0toN++;
            return;
        }
        do {
            this.workout.currentExercise0toN++;
            if (isLastExercise()) {
                break;
            }
        } while (hasPreviousSuperset());
        if (hasPreviousSuperset()) {
            this.workout.currentExercise0toN++;
        }
    }

    // Steps forward inside a superset, otherwise rewinds to the superset's first exercise.
    public void movePrevious() {
        if (hasNextSuperset()) {
            this.workout.currentExercise0toN++;
            return;
        }
        // For labels [A, A, A] at index 2 there is no next link, so the loop rewinds to 0; at
        // index 0 the method only steps to 1.
        while (hasPreviousSuperset()) {
            this.workout.currentExercise0toN--;
        }
    }

    public final boolean hasNextSuperset() {
        return isSupersetWithNext(this.workout.currentExercise0toN);
    }

    public final boolean hasPreviousSuperset() {
        return isSupersetWithPrevious(this.workout.currentExercise0toN);
    }

    /**
     * Stores the program's current set number as the set reached for the current exercise, then
     * writes the whole array at once.
     */
    public void saveCurrentSet() {
        this.setsDone[this.workout.currentExercise0toN] = this.workout.getCurrentSet1toN();
        writeSetsToCache();
    }

    // Forgets every set done, so exercises gone back to start again from their first set.
    public void clear() {
        java.util.Arrays.fill(this.setsDone, 0);
        writeSetsToCache();
    }

    /**
     * Serialises the whole int array with Java object serialisation to current_set_<workout key>
     * in the app cache directory, overwriting any earlier file. An IOException is swallowed after
     * the stream is closed, so a failed write reports nothing. Any other throwable also closes the
     * stream and is rethrown.
     */
    public final void writeSetsToCache() {
        ObjectOutputStream objectOutputStream = null;
        try {
            objectOutputStream = new ObjectOutputStream(new FileOutputStream(new File(this.context.getCacheDir(), String.format("current_set_%s", new Object[]{this.workout.getKey()}))));
            objectOutputStream.writeObject(this.setsDone);
        } catch (IOException unused) {
            if (objectOutputStream != null) {
                try {
                    objectOutputStream.close();
                } catch (IOException unused2) {
                }
            }
            return;
        } catch (Throwable th) {
            if (objectOutputStream != null) {
                try {
                    objectOutputStream.close();
                } catch (IOException unused3) {
                }
            }
            throw th;
        }
        try {
            objectOutputStream.close();
        } catch (IOException unused4) {
        }
    }

    public ExerciseSetTracker(Context context, WorkoutProgram workoutProgram, List<WorkoutItem> list) {
        this.workout = workoutProgram;
        this.exercises = list;
        this.context = context;
    }

    public final boolean isLastExercise() {
        return this.exercises.size() == this.workout.currentExercise0toN + 1;
    }

    public final boolean isSupersetWithNext(int i) {
        // False for the last index, so item i + 1 is never read past the end; otherwise compares
        // item i with item i + 1.
        return this.exercises.size() != i + 1 && isSameSuperset(this.exercises.get(i), this.exercises.get(i + 1));
    }

    public final boolean isSupersetWithPrevious(int i) {
        // Index 0 has no predecessor and always gives false.
        if (i == 0 || !isSameSuperset(this.exercises.get(i), this.exercises.get(i - 1))) {
            return false;
        }
        return true;
    }

    public final boolean isSameSuperset(WorkoutItem item, WorkoutItem other) {
        String superSet = item.super_set;
        // Null or empty labels never match, so unlabelled exercises are never grouped, not even
        // with each other.
        if (superSet == null || other.super_set == null || superSet.isEmpty() || other.super_set.isEmpty() || !item.super_set.equalsIgnoreCase(other.super_set)) {
            return false;
        }
        return true;
    }
}
