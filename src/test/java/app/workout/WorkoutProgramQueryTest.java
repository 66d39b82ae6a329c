package app.workout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.firebase.NoOpChildEventListener;
import app.firebase.QueryCallback;
import app.mapping.ProgramMapper;
import d5.b_2;
import d5.c_2;
import database.DataSnapshot;
import firebase.DataChangeListener;

/** The data path of the shop's programme list and of an athlete's profile, through the in-memory database. */
@RunWith(RobolectricTestRunner.class)
public class WorkoutProgramQueryTest {

    static class Collect<T> implements QueryCallback.QueryListener<T> {
        List<T> results;

        @Override
        public void onQueryResult(List<T> results) {
            this.results = results;
        }

        @Override
        public void onQueryCancelled(c_2 error, List<T> partialResults) {
            throw new AssertionError(error.getDetails());
        }
    }

    @Test
    public void shopProgrammesComeInTheirOrderWithTheirDays() {
        final List<WorkoutProgram> programs = new ArrayList<>();
        WorkoutProgram.getReference().d(WorkoutProgram.FIELD_ORDER).a(new NoOpChildEventListener() {
            @Override
            public void onChildAdded(b_2 snapshot, String previousChildName) {
                programs.add(ProgramMapper.map(null, snapshot));
            }
        });
        ShadowLooper.idleMainLooper();

        List<String> names = new ArrayList<>();
        for (WorkoutProgram p : programs) names.add(p.name);
        assertEquals(Arrays.asList("Home Starter", "Park Circuit", "Full Body Strength"), names);
        assertTrue(programs.get(0).isFreeOfCharge() && programs.get(0).isShopOwnership());
        assertTrue(programs.get(1).isSponsored());
        assertTrue(programs.get(2).requiresPayment() && programs.get(2).weights);
        assertEquals("Novice", programs.get(1).category);

        Collect<WorkoutDetails> details = new Collect<>();
        programs.get(0).findWorkoutDetails(details);
        ShadowLooper.idleMainLooper();

        WorkoutDetails plan = details.results.get(0);
        assertEquals(2, plan.getLastDay());
        assertEquals("Squats", plan.getItemsByDay(1).get(1).exercise_name);
        assertEquals("200000", plan.getItemsByDay(1).get(1).getKey());
    }

    @Test
    public void athletesSavedProfileIsReadBackAndWatched() {
        final List<Integer> watchedAges = new ArrayList<>();
        ProfileEntity.watchChanges("athlete-1", new DataChangeListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                ProfileEntity seen = json.JsonMapper.convert(snapshot.data.node.getValue(), ProfileEntity.class);
                watchedAges.add(seen == null ? null : seen.Age);
            }
        });
        ProfileEntity profile = new ProfileEntity("athlete-1");
        profile.Age = 34;
        profile.Weight = 72;
        profile.Gender = 1;
        profile.write(null);
        ShadowLooper.idleMainLooper();

        Collect<ProfileEntity> read = new Collect<>();
        ProfileEntity.findByUID("athlete-1", read);
        ShadowLooper.idleMainLooper();

        ProfileEntity back = read.results.get(0);
        assertEquals("athlete-1", back.uid);
        assertEquals(34, back.Age);
        assertEquals(72, back.Weight);
        assertEquals(1, back.Version);
        assertEquals(Arrays.asList(null, 34), watchedAges);
    }
}
