package app.workout;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Exclude;
import com.google.firebase.database.FirebaseDatabase;
import d5.n_2;
import com.google.firebase.database.Query;
import app.firebase.QueryCallback;
import database.ValueListener;

import i5.o0_2;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A workout program of the user. This can be a custom workout (created by the user
 * itself), a commercial one (bought from the shop) or another.
 */
public class WorkoutProgram implements Serializable {

    public enum Ownership {
        /**
         * Unknown ownership to the current instance. This can only happen after the object is created and
         * before references access, factory methods or setters are called.
         */
        UNKNOWN,
        /**
         * Belongs to this user.
         */
        USER,
        /**
         * Does not belong to any user. Comes from the shop database.
         */
        SHOP
    }

    private static final long serialVersionUID = -6276052150958392728L;

    /**
     * Days and sets count from 1, so 0 means none. Exercises count from 0, so -1 means none.
     */
    @Exclude
    public static final int _NO_CURRENT_DAY = 0;
    @Exclude
    public static final int _NO_CURRENT_SET = 0;
    @Exclude
    public static final int _NO_CURRENT_EXERCISE = -1;

    @Exclude
    public static final String ENTITY_PATH                      = "root/WorkoutPrograms";
    public static final String INNER_WO_PROGRAM_ENTITY_PATH     = "root/Athletes/%s/WorkoutPrograms";

    /** pt_code for which the web URL has no pt_code segment */
    private static final String MYFITPAGE_WORKOUTS_PT_CODE = "1";

    @Exclude
    public static final String FIELD_ORDER = "order";

    @Exclude
    public static final String PRODUCT_CODE_FREE    = "free";
    @Exclude
    public static final String PRODUCT_CODE_ADS     = "sponsored";
    @Exclude
    public static final String PRODUCT_CODE_CUSTOM  = "custom";

    /**
     * Record key, also used as the child key when this program is written.
     */
    @Exclude
    private String key;

    @Exclude
    private Ownership ownership = Ownership.UNKNOWN;
    /**
     * Strongly connected with Ownership.<br/>
     * Mandatory if Ownership.USER. null otherwise
     */
    @Exclude
    private String userId;

    /** Used as path segment of the workout web URL */
    public String pt_code;

    public String name;
    public String description;
    public int minimum_score;
    public int order;
    public boolean weights;
    public boolean equipment;
    public String category;

    /** Pricing code; codes starting with "workout" require payment */
    public String productCode = "workout";

    /** 1 is the first day; 0 means no current day */
    public int currentDay1toN = _NO_CURRENT_DAY;
    /** 0 is the first exercise; -1 means none */
    public int currentExercise0toN = _NO_CURRENT_EXERCISE;

    /** 1 is the first set; 0 means none */
    private int currentSet1toN = _NO_CURRENT_SET;

    /** Goal filters; a missing value counts as set */
    public Boolean filterFatLoss;
    public Boolean filterGainMass;
    public Boolean filterStrength;
    public Boolean filterEndurance;

    public WorkoutProgram() {}

    /** Map: ["PTCode"] -> String<br/>
     * Creates a program from a record of column name to value.
     */
    public WorkoutProgram(Map<String, String> values) {
        key = values.get("Key");
        pt_code = values.get("PTCode");
        // Integer.parseInt throws NumberFormatException when Score or Order is missing or not
        // numeric.
        minimum_score = Integer.parseInt(values.get("Score"));
        order = Integer.parseInt(values.get("Order"));
        category = values.get("Category");

        name = values.get("Program Name");
        description = values.get("Description");

        String valueAsString;
        valueAsString = values.get("Weights");
        // Matched case-insensitively, so "YES" also gives true.
        weights = "Yes".equalsIgnoreCase(valueAsString);
        valueAsString = values.get("Equipment");
        equipment = "Yes".equalsIgnoreCase(valueAsString);
        productCode = values.get("ProductCode");
        // The "workout" default is replaced by the record's value, so a record without ProductCode
        // is rejected.
        if (productCode == null) throw new RuntimeException("ProductCode is mandatory for pricing");

        valueAsString = values.get("FatLoss");
        filterFatLoss = parseFilter(valueAsString);
        valueAsString = values.get("GainMass");
        filterGainMass = parseFilter(valueAsString);
        valueAsString = values.get("Strength");
        filterStrength = parseFilter(valueAsString);
        valueAsString = values.get("Endurance");
        filterEndurance = parseFilter(valueAsString);
    }

    /**
     * Search for Workout object inside {@linkplain #ENTITY_PATH} collection (shopping DB)
     * @param key valid record key
     * @param callback async result
     */
    @Exclude
    public static void findByKey(String key,
                                 final QueryCallback.QueryListener<WorkoutProgram> callback) {
        internalFindBy(null, key, callback);
    }

    /**
     * Search for Workout object inside {@linkplain #INNER_WO_PROGRAM_ENTITY_PATH}
     * @param userId unique user ID
     * @param workoutKey valid record key
     * @param callback async result
     */
    @Exclude
    public static void findByKeyForUser(String userId, String workoutKey,
                                 final QueryCallback.QueryListener<WorkoutProgram> callback) {
        // Shop programs are looked up through findByKey. This variant needs a user.
        if (userId == null) throw new IllegalArgumentException("userId is mandatory");

        internalFindBy(userId, workoutKey, callback);
    }

    /** Path of the collection holding the given user's workout programs */
    @Exclude
    public static String getPerUserEntityPath(String userId) {
        if (userId == null) throw new IllegalArgumentException("uid is mandatory");
        return String.format(INNER_WO_PROGRAM_ENTITY_PATH, userId);
    }

    /** Used for shopping DB (workouts bought from the shop) */
    @Exclude
    public static DatabaseReference getReference() {
        return FirebaseDatabase.getInstance().getReference(ENTITY_PATH);
    }

    /**
     * Looks up a program in the shop collection or, if userId is given, in that user's collection.
     * The first result gets the key and user id set before it is passed on.
     */
    @Exclude
    private static void internalFindBy(final String userId, final String workoutKey,
                                       final QueryCallback.QueryListener<WorkoutProgram> callback) {
        if (workoutKey == null) throw new IllegalArgumentException("workoutKey is mandatory");
        String path = userId == null ? ENTITY_PATH : String.format(INNER_WO_PROGRAM_ENTITY_PATH, userId);
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference(String.format("%s/%s", path, workoutKey));
        new QueryCallback<>(ref, WorkoutProgram.class, 2, new QueryCallback.QueryListener<WorkoutProgram>() {
            @Override
            public void onQueryCancelled(DatabaseError error, List<WorkoutProgram> resultsBeforeError) {
                callback.onQueryCancelled(error, resultsBeforeError);
            }

            @Override
            public void onQueryResult(List<WorkoutProgram> results) {
                // Only the first result gets the key and userId, but the whole list is passed on.
                // A null or empty result is reported as null.
                if (results != null && !results.isEmpty()) {
                    WorkoutProgram program = results.get(0);
                    program.setKey(workoutKey);
                    // setUserId also sets ownership: SHOP for a null userId, USER otherwise.
                    program.setUserId(userId);
                    callback.onQueryResult(results);
                } else {
                    callback.onQueryResult(null);
                }
            }
        });
    }

    /**
     * Read again from the server and update this object.
     */
    @Exclude
    public void read(final String workoutKey) {
        if (workoutKey == null) throw new IllegalArgumentException("key is mandatory");
        final WorkoutProgram instance = this;
        // Set with the notify, so a callback that comes before the wait is not missed.
        final boolean[] done = {false};
        final Query ref = FirebaseDatabase.getInstance().getReference(String.format("%s/%s", ENTITY_PATH, workoutKey));
        final ValueListener listener = new ValueListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                try {
                    ref.removeEventListener(this);
                    if (snapshot.node.e.getValue() != null) {
                        init(m5.b_2.b(snapshot.node.e.getValue(), WorkoutProgram.class));
                    }
                    // The key and SHOP ownership are set even when the record has no value. userId
                    // is left as it was.
                    instance.key = workoutKey;
                    instance.ownership = Ownership.SHOP;
                } finally {
                    // Notifying in finally wakes the thread waiting in read even if parsing the
                    // snapshot throws.
                    synchronized (instance) {
                        done[0] = true;
                        instance.notify();
                    }
                }
            }

            // Copies only these fields. description, productCode and the goal filters keep their
            // current values.
            private void init(WorkoutProgram other) {
                instance.key = other.key;
                instance.category = other.category;
                instance.equipment = other.equipment;
                instance.minimum_score = other.minimum_score;
                instance.name = other.name;
                instance.order = other.order;
                instance.pt_code = other.pt_code;
                instance.weights = other.weights;
            }
        };
        ref.addEventRegistration(new o0_2(ref.repo, new n_2(ref, listener), ref.getSpec()));

        // Wait for ending of callback chain before allowing any further actions
        synchronized (instance) {
            try {
                while (!done[0])
                    instance.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Searches the workouts detail for this object according to the object's ownership.
     * @param callback result callback
     */
    @Exclude
    public void findWorkoutDetails(QueryCallback.QueryListener<WorkoutDetails> callback) {
        if (isUserOwnership()) {
            WorkoutDetails.findByKeyForUser(userId, getKey(), callback);
        } else {
            WorkoutDetails.findByKey(getKey(), callback);
        }
    }

    public int getCurrentSet1toN() {
        return currentSet1toN;
    }

    @Exclude
    public String getKey() {
        // Callers can check hasKey or isNew first to avoid this exception.
        if (key == null) throw new IllegalStateException("key not set");
        return key;
    }

    @Exclude
    public Ownership getOwnership() {
        return ownership;
    }

    @Exclude
    public String getUserId() {
        return userId;
    }

    /** Builds the full web URL of this workout */
    @Exclude
    public String getWorkoutWebUrl() {
        // A null pt_code or "1" gives no pt_code segment. For example, pt_code "7" and key "abc"
        // give ".../workouts/7/abc", and pt_code "1" gives ".../workouts/abc".
        StringBuilder URL = new StringBuilder((pt_code != null && !pt_code.equals(MYFITPAGE_WORKOUTS_PT_CODE)?
                "https://www.training-portal.example/workouts/" + pt_code + '/':
                "https://www.training-portal.example/workouts/"));

        return URL.append(key).toString();
    }

    /**
     * Determines if this object has been tied to a stored record in remote entity
     */
    @Exclude
    public boolean hasKey() {
        return key != null;
    }

    /**
     * Sets current workout position accordingly. Signals either a rebeginning from day 1 or continuation at the same position.
     * @param day1toN day to set. Note 0 also means day 1
     * @return true if an ongoing workout.
     */
    @Exclude
    public boolean initializeOrContinueWorkout(int day1toN) {
        // Day 0 never counts as the same day, so passing 0 always restarts at day 1. For example,
        // at day 2, exercise 3, set 2: passing 2 returns true and changes nothing, while passing 3
        // moves to day 3, exercise 0, set 1 and returns false.
        boolean sameDay = currentDay1toN == day1toN && day1toN != _NO_CURRENT_DAY;
        if (!sameDay) {
            currentDay1toN = day1toN == _NO_CURRENT_DAY? 1 : day1toN;
            currentExercise0toN = 0;
        } else if (currentExercise0toN == _NO_CURRENT_EXERCISE) {
            currentExercise0toN = 0;
        } else if (getCurrentSet1toN() != _NO_CURRENT_SET) {
            return true;
        }
        // Every path that does not continue a set in progress starts over at set 1.
        setCurrentSet1toN(1);
        return false;
    }

    @Exclude
    public boolean isCustom() {
        return PRODUCT_CODE_CUSTOM.equals(productCode);
    }

    /**
     * @return true if the product code marks the program as free.
     */
    @Exclude
    public boolean isFreeOfCharge() {
        return PRODUCT_CODE_FREE.equals(productCode);
    }

    @Exclude
    public boolean isNew() {
        return key == null;
    }

    @Exclude
    public boolean isOngoingWorkout() {
        // Either a chosen exercise or a set in progress counts as ongoing.
        return currentExercise0toN >= 0 || getCurrentSet1toN() > _NO_CURRENT_SET;
    }

    @Exclude
    public boolean isShopOwnership() {
        boolean shop = ownership == Ownership.SHOP;
        if (shop) {
            // SHOP ownership must have a null userId.
            if (userId != null) throw new IllegalStateException("Shop ownership shall have userId null");
        }
        return shop;
    }

    @Exclude
    public boolean isSponsored() {
        return PRODUCT_CODE_ADS.equals(productCode);
    }

    @Exclude
    public boolean isUnknownOwnership() {
        boolean unknown = ownership == Ownership.UNKNOWN;
        if (unknown) {
            if (userId != null) throw new IllegalStateException("Unknown ownership shall have userId null");
        }
        return unknown;
    }

    @Exclude
    public boolean isUserOwnership() {
        if (ownership == Ownership.UNKNOWN) throw new IllegalStateException("User ownership unknown");
        boolean user = ownership == Ownership.USER;
        if (user) {
            // USER ownership requires a userId. SHOP and UNKNOWN require none.
            if (userId == null) throw new IllegalStateException("User ownership assumes userId has a value");
        }
        return user;
    }

    /**
     * @return true if the workout program is not owned by the user and is not free.
     */
    @Exclude
    public boolean mustObfuscate() {
        // Throws like isUserOwnership while ownership is UNKNOWN.
        return !isUserOwnership() && !isFreeOfCharge();
    }

    /**
     * Finds the next day after the current one that has items, wrapping around after the last day.
     * @param ownWorkout pass in the matching workout schedule.
     * @return the next workout day.
     * @throws IllegalStateException if current day is greater than ownWorkout's max day
     */
    @Exclude
    public int nextWorkoutDay(WorkoutDetails ownWorkout) {
        int nextDay1toN = currentDay1toN;
        int max = ownWorkout.getLastDay();

        // A current day above the schedule's last day is rejected before the loop.
        if (nextDay1toN > max) throw new IllegalStateException("Inconsistent input. Current day cannot be greater than max day.");
        // A schedule whose items are all on day 0 keeps the current day; the modulo below needs
        // a last day from 1 on. Otherwise the last day always has items, so the loop ends.
        if (max < 1) return currentDay1toN;
        do {
            // Advances with wrap-around, for example with a last day of 5: day 3 goes to 4, day 5
            // to 1 and day 0 to 1. The loop stops at the first day with items, or when it comes
            // back to the current day, which is then returned.
            nextDay1toN = (nextDay1toN % max) + 1;
        } while (ownWorkout.getItemsByDay(nextDay1toN) == null && nextDay1toN != currentDay1toN);

        return nextDay1toN;
    }

    @Exclude
    public boolean requiresPayment() {
        // A null code never requires payment. A program built with the no-argument constructor
        // keeps "workout" and does.
        return productCode != null && productCode.startsWith("workout");
    }

    @Exclude
    public void resetToDay(int day1toN) {
        // Clearing the exercise and the set makes isOngoingWorkout false until a workout is
        // started again.
        currentDay1toN = day1toN;
        setCurrentSet1toN(_NO_CURRENT_SET);
        currentExercise0toN = _NO_CURRENT_EXERCISE;
    }

    /**
     * Stores the current workout position by writing the whole program.
     * @param callback notified on completion, may be null.
     */
    @Exclude
    public void saveWorkoutPosition(final OnCompleteListener<Void> callback) {
        // The whole program is written, not only the position fields.
        write(callback);
    }

    public void setCurrentSet1toN(int i) {
        currentSet1toN = i;
    }

    /**
     * Validates the key through {@link #getKey()} when pt_code and userId are both set.
     */
    @Exclude
    public void setKey(String value) {
        key = value;
        // When pt_code and userId are both set, a null value throws here, after the field has
        // already been assigned.
        if (pt_code != null && userId != null)
            getKey();
    }

    @Exclude
    public void setOwnership(Ownership ownership) {
        this.ownership = ownership;
    }

    /**
     * Sets to correct ownership automatically.
     * @param userId null for a shop workout, otherwise the owning user.
     */
    @Exclude
    public void setUserId(String userId) {
        this.userId = userId;
        // Ownership follows userId, so clearing the userId turns the program into a shop program.
        setOwnership(userId == null ? Ownership.SHOP : Ownership.USER);
    }

    /**
     * Writes this program under its key, in the user's or the shop collection depending on ownership.
     * @param callback notified on completion, may be null.
     */
    @Exclude
    public void write(final OnCompleteListener<Void> callback) {
        String path;
        if (isUserOwnership()) {
            path = String.format(INNER_WO_PROGRAM_ENTITY_PATH, userId);
        } else if (isShopOwnership()) {
            path = ENTITY_PATH;
        } else throw new IllegalStateException("Unknown ownership");

        // The program is written as a single child under its key inside the chosen collection.
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference(path);
        HashMap<String, Object> value = new HashMap<>(1);
        value.put(key, this);

        Task<Void> task = ref.updateChildren(value);
        if (callback != null) task.addOnCompleteListener(callback);
    }

    @Exclude
    private Boolean parseFilter(String value) {
        // A missing value or "yes" in any case gives true, as for the weights and equipment
        // columns.
        return value == null || value.equalsIgnoreCase("yes");
    }

}
