package app.firebase;

import android.os.Bundle;

import app.workout.WorkoutProgram;

import uk.co.dormebex.myfitpage.R;

/**
 *
 * Holds actions used for appsindexing
 */
public final class WorkoutViewActionFactory {

    /**
     * View Action Builder for the AppIndex deep link URL of a workout
     *
     * @param baseActivity the activity
     * @param session the workout day to traverse into
     */
    public static i4.a_2 createViewAction(androidx.appcompat.app.AppCompatActivity baseActivity, WorkoutProgram session) {
        Bundle metadata = new Bundle();
        String object = session.name; //The name of the item being viewed.

        // The URL is the url_workouts string followed directly by the workout key. No separator is
        // added, so the resource must end with one if one is wanted.
        String objectUrl = String.format("%s%s",baseActivity.getString(R.string.url_workouts),session.getKey());
        // A workout without a name throws NullPointerException instead of producing an action.
        if (object == null) {
            throw new NullPointerException("null reference");
        }
        if (objectUrl == null) {
            throw new NullPointerException("null reference");
        }
        com.google.android.gms.common.internal.h_2.i(object, "setObject is required before calling build().");
        com.google.android.gms.common.internal.h_2.i(objectUrl, "setObject is required before calling build().");
        return new j4.a_2("ViewAction", object, objectUrl, null, new j4.c_2(true), null, metadata);
    }

}
