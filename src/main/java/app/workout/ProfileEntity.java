/*
 * Reads, watches and writes an athlete's profile stored at root/Athletes/<uid>/Profile.
 * getEntityPath builds the path for every operation and throws when uid is null. Because uid is
 * excluded from serialization, findByUID copies it back onto a loaded profile.
 */
package app.workout;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Exclude;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import i5.ValueEventRegistration;

import java.util.List;

import app.firebase.QueryCallback;

public class ProfileEntity {

    @Exclude
    private static final String _TAG = "f7.c";
    @Exclude
    private static final String ENTITY_PATH = "root/Athletes/%s/Profile";
    /**
     * Not stored in the database; it must be set before write() or getEntityPath() is called.
     */
    @Exclude public String uid;
    public int WorkoutTarget;
    public int WhereWO;
    public int BodyType;
    public int WOFrequency;
    public int Gender;
    public int Age;
    public int Weight;
    public int Height;
    public int AppRated;
    public int Version = 0;

    public ProfileEntity() {}
    public ProfileEntity(String uid) {
        this.uid = uid;
    }

    /**
     * Registers the listener on the profile path and returns the reference it is registered on.
     */
    @Exclude
    public static DatabaseReference watchChanges(String anAthleteUID, ValueEventListener pValueEventListener) {
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference(ProfileEntity.getEntityPath(anAthleteUID));
        ref.addEventRegistration(new ValueEventRegistration(ref.repo, pValueEventListener, ref.getSpec()));
        return ref;
    }

    @Exclude
    public static void findByUID(final String uid, final QueryCallback.QueryListener<ProfileEntity> pOnQueryResult) {
        DatabaseReference profile = FirebaseDatabase.getInstance().getReference(getEntityPath(uid));
        new QueryCallback<ProfileEntity>(profile,
                ProfileEntity.class,
                2,
                new QueryCallback.QueryListener<ProfileEntity>() {
                    @Override
                    public void onQueryResult(List<ProfileEntity> pResult) {
                        // A null result and an empty result are both reported as null, not as an
                        // empty list.
                        if(pResult == null || pResult.isEmpty()) {
                            pOnQueryResult.onQueryResult(null);
                        } else {
                            // Only the first result gets the uid, and the whole list is passed on.
                            ProfileEntity profile = pResult.get(0);
                            profile.uid = uid;
                            pOnQueryResult.onQueryResult(pResult);
                        }
                    }

                    @Override
                    public void onQueryCancelled(DatabaseError pQueryError, List<ProfileEntity> pResult) {
                        pOnQueryResult.onQueryCancelled(pQueryError, pResult);
                    }
                });
    }

    @Exclude
    public static String getEntityPath(String uid) {
        if(null == uid) {
            throw new IllegalStateException("path cannot be determined if uid is not set.");
        }
        return String.format(ENTITY_PATH, uid);
    }

    @Exclude
    public String getEntityPath() {
        return getEntityPath(uid);
    }

    /**
     * setValue replaces the whole Profile node with this object's fields. Version is incremented
     * before the write and is not rolled back on failure. A null listener is allowed.
     */
    public void write(final OnCompleteListener<Void> onCompleteListener){
        if(uid == null) {
            throw new IllegalStateException("Entity cannot be created without a uid set");
        }
        Version++;
        final DatabaseReference ref = FirebaseDatabase.getInstance().getReference(getEntityPath());

        ref.setValue(this).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if(onCompleteListener != null) {
                    onCompleteListener.onComplete(task);
                }
            }
        });
    }
}
