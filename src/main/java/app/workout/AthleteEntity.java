/*
 * Groups the database operations for an athlete's node under root/Athletes/<uid>: deleting, saving
 * and adding workout programs with their details, recording purchases, and writing the whole
 * athlete object. The static workout methods check their inputs first, build one single-key update
 * map per child path and start one updateChildren call per path. A single TaskGroup is attached to
 * all of the resulting tasks, so the caller's listener receives the group, with the workout
 * program placed in its extras under BUNDLE_KEY_WO_PROGRAM. A program and its details are always
 * stored under the same key in sibling paths. The public instance fields, including Version, are
 * what write() stores for the athlete.
 */
package app.workout;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Exclude;
import com.google.firebase.database.FirebaseDatabase;

import app.util.TaskGroup;

import java.util.HashMap;
import java.util.Map;

import app.firebase.QueryCallback;
import app.firebase.RemoteConfigManager;

public final class AthleteEntity {

    private static final String _TAG = "f7.a";

    @Exclude public static final int MAX_ROWS = 100;
    /**
     * PurchaseEntity also uses this as the prefix of its Purchases path.
     */
    @Exclude public static final String ENTITY_PATH = "root/Athletes";
    /**
     * Key under which the affected workout program is placed in each TaskGroup's extras.
     */
    public static final String BUNDLE_KEY_WO_PROGRAM = "WO_PROGRAM";

    /**
     * Not serialized. It is the child key under root/Athletes that write() stores this object at,
     * and only the uid constructor sets it.
     */
    @Exclude private String uid;
    public Map<String, WorkoutProgram> WorkoutPrograms;
    public Map<String, WorkoutDetails> WorkoutDetails;
    public ProfileEntity Profile;
    public int Version = 0;

    /**
     * The database client uses this no-arg constructor to build instances; those have no uid, so
     * write() on them throws.
     */
    public AthleteEntity() {}

    public AthleteEntity(String uid) {
        this.uid = uid;
    }

    @Exclude
    public static void noUse_findByUID(String uid, QueryCallback.QueryListener<AthleteEntity>
                                        pOnQueryResult) {
        throw new UnsupportedOperationException("this would cause reading excessive amount of data");
    }

    /**
     * Removes a saved custom workout owned by the user from WorkoutPrograms, WorkoutDetails and
     * MyWorkoutHistory, each keyed by the program's key. All four checks throw
     * IllegalArgumentException before any database call, so a rejected program causes no writes.
     */
    public static void deleteWorkout(WorkoutProgram woProgram, TaskGroup.OnOpsCompleteListener<Void> listener) {
        if(woProgram == null) {
            throw new IllegalArgumentException("woProgram is null");
        }
        if(!woProgram.isUserOwnership()) {
            throw new IllegalArgumentException("This workout is not own by user");
        }
        if(!woProgram.isCustom()) {
            throw new IllegalArgumentException("This workout is not custom");
        }
        if(!woProgram.hasKey()) {
            throw new IllegalArgumentException("This workout program is not saved yet");
        }

        // A null listener is swapped for a no-op, so the TaskGroup always has a callback to
        // invoke.
        TaskGroup.OnOpsCompleteListener callback = listener;
        if(callback == null) {
            callback = new TaskGroup.OnOpsCompleteListener<Void>() {
                @Override
                public void onOpsComplete(TaskGroup<Void> taskGroup) {
                }
            };
        }

        // Delete workout program
        DatabaseReference ref_workoutProgram = FirebaseDatabase.getInstance().getReference(
                String.format("root/Athletes/%s/WorkoutPrograms", woProgram.getUserId()));
        // Mapping the key to null makes updateChildren delete that one child and leave its
        // siblings untouched.
        HashMap<String, Object> update_map_ProgramNull = new HashMap<>(1);
        update_map_ProgramNull.put(woProgram.getKey(), null);

        // Delete workout details
        DatabaseReference ref_woDetails = FirebaseDatabase.getInstance().getReference(
                String.format("root/Athletes/%s/WorkoutDetails", woProgram.getUserId()));
        HashMap<String, Object> update_map_woDetailsNull = new HashMap<>(1);
        update_map_woDetailsNull.put(woProgram.getKey(), null);

        // Delete any history record
        DatabaseReference ref_woHistory = FirebaseDatabase.getInstance().getReference(
                String.format("root/Athletes/%s/MyWorkoutHistory", woProgram.getUserId()));
        HashMap<String, Object> update_map_historyNull = new HashMap<>(1);
        update_map_historyNull.put(woProgram.getKey(), null);

        // The count 3 equals the number of tasks this group is attached to below; keep the two in
        // step when adding or removing a write.
        TaskGroup<Void> g = new TaskGroup<>((byte) 3,
                callback);
        // Add key-value extras
        HashMap<String, Object> extrasMap = new HashMap<>(1);
        extrasMap.put(BUNDLE_KEY_WO_PROGRAM, woProgram);
        g.extras = extrasMap;

        // Each path is cleared by its own call, so the three deletes succeed or fail
        // independently; the listener sees their outcomes through the group.
        ref_workoutProgram.updateChildren(update_map_ProgramNull).addOnCompleteListener(g);
        ref_woDetails.updateChildren(update_map_woDetailsNull).addOnCompleteListener(g);
        ref_woHistory.updateChildren(update_map_historyNull).addOnCompleteListener(g);
    }

    /**
     * This method is responsible for updating or adding a new workout to db. Basically, if the
     * workout has a key set then it's and editing operation, otherwise a new workout is created.
     *
     * This method does the following:
     * - Set WorkoutProgram's key, generated with <code>DatabaseReference.push()</code> if missing
     * - Replace WorkoutDetails's key with WorkoutProgram's key
     * - Add both WorkoutProgram and WorkoutDetails to db
     *
     * @param woProgram The workout program that was updated or created newly
     * @param woDetails The workout details that was updated or created newly
     * @param onMyWorkoutOpsCompleteListener abstract callback method for result of database
     *                                       operation.
     */
    @Exclude
    public static void saveEditedWorkout(WorkoutProgram woProgram,
                                         WorkoutDetails woDetails,
                                         TaskGroup.OnOpsCompleteListener<Void>
                                                 onMyWorkoutOpsCompleteListener) {
        if(woProgram == null) {
            throw new IllegalArgumentException("woProgram is null");
        }
        if(woDetails == null) {
            throw new IllegalArgumentException("woDetails is null");
        }
        // Both objects must be owned by the user, but only the program is checked for being
        // custom, and an existing key is not required, unlike in deleteWorkout.
        if(!woProgram.isUserOwnership() || !woDetails.isUserOwnership()) {
            throw new IllegalArgumentException("This workout is not own by user");
        }
        if(!woProgram.isCustom()) {
            throw new IllegalArgumentException("This workout is not custom");
        }

        TaskGroup.OnOpsCompleteListener callback = onMyWorkoutOpsCompleteListener;
        if(callback == null) {
            callback = new TaskGroup.OnOpsCompleteListener<Void>() {
                @Override
                public void onOpsComplete(TaskGroup<Void> taskGroup) {
                }
            };
        }

        // If this is edit operation (WorkoutProgram contains a key) then
        // keep the current key. Otherwise, create a new key
        DatabaseReference ref_workoutProgram = FirebaseDatabase.getInstance().getReference(
                String.format("root/Athletes/%s/WorkoutPrograms", woProgram.getUserId()));
        // push() only generates a new unique child key locally; nothing is written until
        // updateChildren below. Example: a new program with no key gets a fresh key K, and both
        // maps use K, so the program lands at WorkoutPrograms/K and its details at
        // WorkoutDetails/K.
        String key = woProgram.hasKey() ? woProgram.getKey() : ref_workoutProgram.push().getKey();

        // Pass the key back to both parents' fields
        woProgram.setKey(key);
        // The key is written back into the passed objects, so the caller, and the listener through
        // the extras, can see it after a create.
        woDetails.key = key;

        // Prepare WorkoutProgram update map
        HashMap<String, Object> update_map_Program = new HashMap<>(1);
        update_map_Program.put(woProgram.getKey(), woProgram);
        // Prepare WorkoutDetails update map
        DatabaseReference ref_woDetails = FirebaseDatabase.getInstance().getReference(
                String.format("root/Athletes/%s/WorkoutDetails", woProgram.getUserId()));
        HashMap<String, Object> update_map_woDetails = new HashMap<>(1);
        update_map_woDetails.put(woDetails.key, woDetails);

        // There are two writes here, so the group count is 2.
        TaskGroup<Void> g = new TaskGroup<>((byte) 2,
                callback);
        // Add key-value extras
        HashMap<String, Object> extrasMap = new HashMap<>(1);
        extrasMap.put(BUNDLE_KEY_WO_PROGRAM, woProgram);
        g.extras = extrasMap;

        // Update workout program and workout details
        ref_workoutProgram.updateChildren(update_map_Program).addOnCompleteListener(g);
        ref_woDetails.updateChildren(update_map_woDetails).addOnCompleteListener(g);
    }

    /**
     * Adds a program, its details and a purchase record in three independent updates under the
     * given uid, not the program's own user id. Both keys must already be set, otherwise
     * IllegalStateException is thrown before anything is written. The listener goes to the
     * TaskGroup as is, without a no-op substitute.
     */
    @Exclude
    public static void addWorkoutProgramToDB(String my_user_uid,
                                      WorkoutProgram myWorkoutProgramsEntity,
                                      WorkoutDetails workoutDetails,
                                      PurchaseEntity iapEntity,
                                      TaskGroup.OnOpsCompleteListener<Void> onMyWorkoutOpsCompleteListener) {

        if(null == myWorkoutProgramsEntity.getKey()) {
            throw new IllegalStateException("MyWorkoutProgramsEntity key is not set");
        }
        if(null == workoutDetails.key) {
            throw new IllegalStateException("MyWorkoutDetailsEntity key is not set");
        }

        // Prepare update map to MyWorkoutPrograms table
        // Create reference to workout programs table
        DatabaseReference wc_ref = FirebaseDatabase
                .getInstance()
                .getReference(String.format(
                        "root/Athletes/%s/WorkoutPrograms",
                        my_user_uid));
        // Create map update
        HashMap<String, Object> update_map = new HashMap<>(1);
        update_map.put(myWorkoutProgramsEntity.getKey(), myWorkoutProgramsEntity);

        // Prepare update map to WorkoutDetails table
        // Create reference to workout details table
        DatabaseReference wd_ref = FirebaseDatabase
                .getInstance()
                .getReference(String.format(
                        "root/Athletes/%s/WorkoutDetails",
                        my_user_uid));
        // Create map update
        HashMap<String, Object> wd_update_map = new HashMap<>(1);
        // The details are keyed by the program's key, not by workoutDetails.key, so both entries
        // share one id even if the two keys differ.
        wd_update_map.put(myWorkoutProgramsEntity.getKey(), workoutDetails);

        // Prepare update map to Purchases table
        // Create reference to purchases table
        DatabaseReference purchases_ref = FirebaseDatabase
                .getInstance()
                .getReference(String.format(
                        PurchaseEntity.INNER_PURCHASE_ENTITY_PATH,
                        my_user_uid));
        // Create map update
        HashMap<String, Object> purchases_update_map = new HashMap<>(1);
        // iapEntity.getKey() returns the purchase's workout program key, so the record lands at
        // root/Athletes/<uid>/Purchases/<workout key>.
        purchases_update_map.put(iapEntity.getKey(), iapEntity);

        // TaskGroup
        TaskGroup<Void> g = new TaskGroup<>((byte) 3,
                onMyWorkoutOpsCompleteListener);

        // Add key-value extras
        HashMap<String, Object> extrasMap = new HashMap<>(1);
        extrasMap.put(BUNDLE_KEY_WO_PROGRAM, myWorkoutProgramsEntity);
        g.extras = extrasMap;

        // Update workout programs table
        Task<Void> t = wc_ref.updateChildren(update_map);
        t.addOnCompleteListener(g);

        // Update workout details table
        Task<Void> t2 = wd_ref.updateChildren(wd_update_map);
        t2.addOnCompleteListener(g);

        // Update Purchases table
        Task<Void> t3 = purchases_ref.updateChildren(purchases_update_map);
        t3.addOnCompleteListener(g);
    }

    /**
     * Stores the purchase record, then sets the workout program's productCode to the purchase's
     * product id.
     */
    public static Task<Void> removeAdsFromWorkout(String userID, String workoutKey,
                                                  PurchaseEntity purchaseEntity) {

        DatabaseReference purchases_ref = FirebaseDatabase
                .getInstance()
                .getReference(String.format(
                        PurchaseEntity.INNER_PURCHASE_ENTITY_PATH,
                        userID));

        HashMap<String, Object> purchases_update_map = new HashMap<>(1);
        purchases_update_map.put(purchaseEntity.getKey(), purchaseEntity);
        // This update is started but not awaited; the returned Task covers only the productCode
        // write below.
        purchases_ref.updateChildren(purchases_update_map);

        String workoutPath = String.format("root/Athletes/%s/WorkoutPrograms", userID) + "/" + workoutKey +
                "/productCode";

        return FirebaseDatabase.getInstance().getReference(workoutPath).setValue(purchaseEntity.getProductID());
    }


    // GETTERS
    @Exclude
    public String getUID() {
        return uid;
    }

    /**
     * Stores the whole object at root/Athletes/<uid> and blocks the calling thread until the write
     * completes. Version is incremented first, so the stored value is one higher than before the
     * call, and it stays incremented even if the write fails.
     */
    public void write() {
        if(uid == null) {
            throw new IllegalStateException("Entity cannot be created without a uid");
        }
        // This local monitor is shared only by the completion listener and the wait loop below.
        final Object lock = new Object();
        Version++;
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference(ENTITY_PATH);

        HashMap<String, Object> uidEntityMap = new HashMap<>(1);
        uidEntityMap.put(uid, this);
        Task<Void> task = ref.updateChildren(uidEntityMap);
        task.addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                // The listener notifies while holding the same monitor the waiter uses, which
                // notify() requires.
                synchronized (lock) {
                    lock.notify();
                }
            }
        });
        try {
            synchronized (lock) {
                // isComplete is checked while holding the lock, so a task that finished before
                // this point skips the wait and no notify is missed.
                while (!task.isComplete()) {
                    // Waits once for at most getMaxDbWait() milliseconds. If the task is still
                    // incomplete on waking, whether from a timeout or a spurious wakeup, the
                    // method throws instead of waiting again.
                    lock.wait(RemoteConfigManager.getMaxDbWait());
                    if (!task.isComplete()) {
                        throw new RuntimeException("Operation timed out or improper notify received.");
                    }
                }
            }
        } catch (InterruptedException e) {
            // Interrupts are wrapped as well, so callers see one unchecked exception type for
            // timeouts, interrupts and write failures.
            throw new RuntimeException(e);
        }

        if(task.isSuccessful()) {
            return;
        }

        // Uh oh, something went wrong
        if(task.getException() != null) {
            throw new RuntimeException(task.getException());
        } else {
            // A failed task that carries no exception still throws, with this object's string form
            // in the message.
            throw new RuntimeException(String.format("Write failed for %s", this));
        }
    }
}
