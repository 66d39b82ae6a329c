/*
 * Keeps one SQLite table of video web links, keyed by program id and exercise id. The table is
 * made when version 1 of the database file is first opened. A lookup reads back the most recently
 * inserted link for a pair.
 */
package videodb;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import storage.ExerciseVideoInfo;

/**
 * Local database of the video links users found for exercises of programs they do not own: one
 * MyVideoWebURL row per program and exercise.
 */
public class WorkoutDatabase extends SQLiteOpenHelper {

    public WorkoutDatabase(Context context) {
        super(context, "MyWorkoutVideos.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT gives each insert a larger _id than any earlier row, and findVideoUrl
        // relies on that to pick the newest link.
        db.execSQL("CREATE TABLE MyVideoWebURL (_id INTEGER PRIMARY KEY AUTOINCREMENT, ProgramID TEXT NOT NULL, ExerciseID TEXT NOT NULL, WebURL TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The stored link of the exercise in the program, or null. */
    public ExerciseVideoInfo findVideoUrl(String programId, String exerciseId) {
        // No unique key covers ProgramID and ExerciseID, so several rows can match; sorting by _id
        // descending with limit 1 keeps the latest one, so rows 3 and 7 for the same pair yield
        // row 7.
        try (Cursor cursor = getReadableDatabase().query("MyVideoWebURL", new String[]{"_id", "WebURL"},
                "ProgramID = ? AND ExerciseID = ?", new String[]{programId, exerciseId}, null, null, "_id DESC", "1")) {
            // Column 0 is _id and column 1 is WebURL, in the order of the projection; no match
            // gives null, and try-with-resources closes the cursor before the method returns.
            return cursor.moveToFirst() ? new ExerciseVideoInfo(cursor.getLong(0), cursor.getString(1)) : null;
        }
    }
}
