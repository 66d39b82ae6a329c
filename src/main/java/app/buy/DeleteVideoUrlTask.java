/*
 * Once the awaited task completes, deletes the row whose _id equals the video info id from the
 * MyVideoWebURL table, using the database held by VideoUrlDbHolder. The task's result is not
 * checked, so the delete runs whether the task succeeded or failed.
 */
package app.buy;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.OnCompleteListener;
import android.database.sqlite.SQLiteOpenHelper;

import storage.ExerciseVideoInfo;

public class DeleteVideoUrlTask implements OnCompleteListener<Void> {
    public final VideoUrlDbHolder helper;
    public final ExerciseVideoInfo videoInfo;

    public DeleteVideoUrlTask(VideoUrlDbHolder videoUrlDbHolder, ExerciseVideoInfo exerciseVideoInfo) {
        this.helper = videoUrlDbHolder;
        this.videoInfo = exerciseVideoInfo;
    }

    @Override
    public void onComplete(Task<Void> task) {
        SQLiteOpenHelper workoutDatabase = this.helper.database;
        long id = this.videoInfo.id;
        String whereClause = String.format("%s = ?", new Object[]{"_id"});
        // The id is a bound argument formatted with %d. For example, id 42 gives the clause "_id =
        // ?" with the argument "42".
        String[] whereArgs = {String.format("%d", new Object[]{Long.valueOf(id)})};
        workoutDatabase.getWritableDatabase().delete("MyVideoWebURL", whereClause, whereArgs);
    }
}
