package app.workout;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.OnCompleteListener;
import d5.c_2;
import d5.DatabaseReference;
import d5.Exclude;
import d5.FirebaseDatabase;
import d5.ValueEventListener;

import i5.ValueEventRegistration;

import java.util.List;

import app.firebase.QueryCallback;

public class ProfileEntity {

    @Exclude
    private static final String _TAG = "f7.c";
    @Exclude
    private static final String ENTITY_PATH = "root/Athletes/%s/Profile";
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

    @Exclude
    public static DatabaseReference watchChanges(String anAthleteUID, ValueEventListener pValueEventListener) {
        DatabaseReference ref = FirebaseDatabase.a().b(ProfileEntity.getEntityPath(anAthleteUID));
        ref.b(new ValueEventRegistration(ref.a_5, pValueEventListener, ref.c()));
        return ref;
    }

    @Exclude
    public static void findByUID(final String uid, final QueryCallback.QueryListener<ProfileEntity> pOnQueryResult) {
        DatabaseReference profile = FirebaseDatabase.a().b(getEntityPath(uid));
        new QueryCallback<ProfileEntity>(profile,
                ProfileEntity.class,
                2,
                new QueryCallback.QueryListener<ProfileEntity>() {
                    @Override
                    public void onQueryResult(List<ProfileEntity> pResult) {
                        if(pResult == null || pResult.isEmpty()) {
                            pOnQueryResult.onQueryResult(null);
                        } else {
                            ProfileEntity profile = pResult.get(0);
                            profile.uid = uid;
                            pOnQueryResult.onQueryResult(pResult);
                        }
                    }

                    @Override
                    public void onQueryCancelled(c_2 pQueryError, List<ProfileEntity> pResult) {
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

    public void write(final OnCompleteListener<Void> onCompleteListener){
        if(uid == null) {
            throw new IllegalStateException("Entity cannot be created without a uid set");
        }
        Version++;
        final DatabaseReference ref = FirebaseDatabase.a().b(getEntityPath());

        ref.j(this).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if(onCompleteListener != null) {
                    onCompleteListener.onComplete(task);
                }
            }
        });
    }
}
