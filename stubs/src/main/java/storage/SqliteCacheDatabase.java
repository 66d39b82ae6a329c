// Stand-in for Firebase Realtime Database SqlPersistenceStorageEngine: the tracked-queries table of the database's SQLite cache.
package storage;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import core.Path;

public class SqliteCacheDatabase implements app.querycache.CacheDatabase {
    public final SQLiteDatabase db;
    public final Logger logger = new Logger();

    public SqliteCacheDatabase(SQLiteDatabase db) {
        this.db = db;
        // Only the trackedQueries table is created; Firebase's engine also keeps tables for the
        // server cache and pending writes.
        db.execSQL("CREATE TABLE IF NOT EXISTS trackedQueries (id INTEGER PRIMARY KEY, path TEXT, queryParams TEXT, "
                + "lastUse INTEGER, complete INTEGER, active INTEGER)");
    }

    public void beginTransaction() {
        db.beginTransaction();
    }

    public void endTransaction() {
        db.endTransaction();
    }

    /** Marks every active query inactive, last used at lastUse. */
    public void resetActiveQueries(long lastUse) {
        ContentValues values = new ContentValues();
        values.put("active", Boolean.FALSE);
        values.put("lastUse", lastUse);
        db.update("trackedQueries", values, "active = ?", new String[] {"1"});
    }

    /** "/a/b/" for path a/b, "/" for the root. */
    public static String toStoragePath(Path path) {
        return path.isEmpty() ? "/" : path + "/";
    }

    public static class Logger {
        public boolean logsDebug() {
            return Log.isLoggable("Persistence", Log.DEBUG);
        }

        public void debug(String message, Throwable error) {
            Log.d("Persistence", message, error);
        }
    }
}
