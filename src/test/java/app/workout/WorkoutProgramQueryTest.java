/*
 * Writes an athlete's profile through ProfileEntity, reads it back with findByUID and watches its
 * node with watchChanges. The watcher is registered before the write, so it records the state
 * before and after the write. Both the write and the read finish only when the main looper is
 * idled. The test then compares the stored fields and the sequence of ages the watcher saw.
 */
package app.workout;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.firebase.QueryCallback;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DataSnapshot;
import database.ValueListener;

/** The data path of an athlete's profile, through the in-memory database. */
@RunWith(RobolectricTestRunner.class)
public class WorkoutProgramQueryTest {

    /**
     * Collect keeps the last result list it was given, and a cancelled query fails the test with
     * the error details.
     */
    static class Collect<T> implements QueryCallback.QueryListener<T> {
        List<T> results;

        @Override
        public void onQueryResult(List<T> results) {
            this.results = results;
        }

        @Override
        public void onQueryCancelled(DatabaseError error, List<T> partialResults) {
            throw new AssertionError(error.getDetails());
        }
    }

    @Test
    public void athletesSavedProfileIsReadBackAndWatched() {
        final List<Integer> watchedAges = new ArrayList<>();
        // Because the watcher is registered before any write, its first callback sees no profile
        // and records null.
        ProfileEntity.watchChanges("athlete-1", new ValueListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // The snapshot's raw value is converted to a ProfileEntity; when the conversion
                // gives null, the watcher records a null age.
                ProfileEntity seen = json.JsonMapper.convert(snapshot.node.node.getValue(), ProfileEntity.class);
                watchedAges.add(seen == null ? null : seen.Age);
            }
        });
        ProfileEntity profile = new ProfileEntity("athlete-1");
        profile.Age = 34;
        profile.Weight = 72;
        profile.Gender = 1;
        profile.write(null);
        // The write completes on the main looper, so it is idled before the read, and the read is
        // idled again before its result is used.
        ShadowLooper.idleMainLooper();

        Collect<ProfileEntity> read = new Collect<>();
        ProfileEntity.findByUID("athlete-1", read);
        ShadowLooper.idleMainLooper();

        ProfileEntity back = read.results.get(0);
        assertEquals("athlete-1", back.uid);
        assertEquals(34, back.Age);
        assertEquals(72, back.Weight);
        // Version is expected to be 1 after a single write, though the test never sets it.
        assertEquals(1, back.Version);
        // Exactly two notifications are expected, the empty state and then age 34, so an extra or
        // missing callback fails the test.
        assertEquals(Arrays.asList(null, 34), watchedAges);
    }
}
