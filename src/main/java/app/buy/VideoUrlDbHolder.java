/*
 * Holds one WorkoutDatabase shared through a lazily created static instance. The context of the
 * first getInstance call builds it, and later calls return the same holder whatever context they
 * pass.
 */
package app.buy;

import android.content.Context;

import videodb.WorkoutDatabase;

public class VideoUrlDbHolder {
    public static VideoUrlDbHolder instance;
    public final WorkoutDatabase database;

    public static VideoUrlDbHolder getInstance(Context context) {
        if (instance == null) {
            instance = new VideoUrlDbHolder(context);
        }
        return instance;
    }

    public VideoUrlDbHolder(Context context) {
        this.database = new WorkoutDatabase(context);
    }
}
