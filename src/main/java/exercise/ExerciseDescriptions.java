/*
 * Builds a one-sentence description of a workout item from whichever of its fields are filled, and
 * creates new items from resource defaults.
 */
package exercise;

import android.content.Context;
import android.content.res.Resources;

import java.util.Locale;

import app.workout.WorkoutItem;
import uk.co.dormebex.myfitpage.R;

/**
 * Describes an exercise in words (also spoken, split at commas and dots), and makes new exercises
 * with the default values.
 */
public final class ExerciseDescriptions {

    /** For example: 3 sets of 10 reps, tempo 2, rest 60" between sets, 90" after the exercise. Notes */
    public static CharSequence describe(Context context, WorkoutItem item) {
        StringBuilder text = new StringBuilder();
        // Sets are always described; a blank count is described as one set.
        text.append(context.getString(R.string.txt_describe_sets, isSet(item.sets) ? item.sets : "1"));
        if (isSet(item.reps)) text.append(context.getString(R.string.txt_describe_reps, item.reps));
        if (isSet(item.super_set)) text.append(context.getString(R.string.txt_describe_super_set, item.super_set));
        if (isSet(item.tempo)) text.append(context.getString(R.string.txt_describe_tempo, item.tempo));
        // Rest values get a seconds mark unless they already end with one, so 60 and 60" both read
        // as 60".
        if (isSet(item.rest)) text.append(context.getString(R.string.txt_describe_rest, seconds(item.rest)));
        if (isSet(item.rest_end_of_ex)) text.append(context.getString(R.string.txt_describe_rest_end, seconds(item.rest_end_of_ex)));
        text.append('.');
        // The note is trimmed and follows the closing dot after a space.
        if (isSet(item.note)) text.append(' ').append(item.note.trim());
        // The builder itself is returned, so callers get a mutable CharSequence.
        return text;
    }

    /** A new exercise on the given day, with the default sets, reps, tempo and rests. */
    public static WorkoutItem newWorkoutItem(Context context, int dayIndex) {
        Resources res = context.getResources();
        WorkoutItem item = new WorkoutItem();
        item.day = dayIndex;
        // With a blank name and super set, describe leaves the super set out.
        item.exercise_name = "";
        item.super_set = "";
        // Formatting with the default locale writes the numbers in the device's digits.
        item.sets = String.format(Locale.getDefault(), "%d", res.getInteger(R.integer.default_number_of_sets));
        item.reps = context.getString(R.string.max_reps);
        item.tempo = String.format(Locale.getDefault(), "%d", res.getInteger(R.integer.default_tempo));
        item.rest = String.format(Locale.getDefault(), "%d", res.getInteger(R.integer.default_rest));
        item.rest_end_of_ex = String.format(Locale.getDefault(), "%d", res.getInteger(R.integer.default_rest_end_of_ex));
        return item;
    }

    private static boolean isSet(String value) {
        // Null, empty and whitespace-only values count as not set.
        return value != null && !value.trim().isEmpty();
    }

    private static String seconds(String value) {
        value = value.trim();
        return value.endsWith("\"") ? value : value + "\"";
    }
}
