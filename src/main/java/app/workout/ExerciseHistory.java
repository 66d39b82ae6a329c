/*
 * Models one logged performance of an exercise, with parallel per-set lists of weights, reps and
 * set numbers, plus a derived strength and total volume, stored in the Firebase Realtime Database
 * under the athlete's workout history by program and exercise. Timestamps are kept negated, so
 * ordering by the timestamp child returns the newest entries first. findUntilMostRecentWeightData
 * streams entries in that order until one carries set data, and answers from a static in-memory
 * map when it holds an entry; write fills that map on request. getStrength and getTotalVolume
 * compute lazily and store their result in the serialized fields, and calculateStrengthAndVolume
 * clears those fields to force a recomputation.
 */
package app.workout;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.OnCompleteListener;
import app.firebase.NoOpChildEventListener;
import app.intro.Navigator;
import app.util.ValueUtils;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Exclude;
import com.google.firebase.database.Query;
import com.google.firebase.database.FirebaseDatabase;
import m5.b_2;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExerciseHistory implements Comparable<ExerciseHistory> {

    public static final String INNER_WO_HISTORY_ENTITY_PATH = "root/Athletes/%s/MyWorkoutHistory";

    private static final String _ENTITY_PATH_TO_PROGRAM = INNER_WO_HISTORY_ENTITY_PATH + "/%s";

    /**
     * Resolves to the exercise node below the program node; each history entry is a child of it
     * under its push key.
     */
    private static final String _ENTITY_PATH_TO_EXERCISE = _ENTITY_PATH_TO_PROGRAM + "/%s";

    private static final String _TIMESTAMP_FIELD_NAME = "timeStamp";

    private static final String _TAG = ExerciseHistory.class.getName();

    /**
     * Used only as the initial capacity of the cache map. Nothing here evicts entries, so the map
     * grows until emptyCache is called.
     */
    private static final int _MAX_CACHE_ELEMENTS = 15;

    /**
     * The pending lookup and its listener are static, so only one findUntilMostRecentWeightData
     * query stays attached across all instances; each new call detaches the previous one.
     */
    private static Query _queryFindAsyncLast = null;

    private static NoOpChildEventListener _adapterFindAsyncLast = null;

    @Exclude
    private static Map<String, ExerciseHistory> _cache = null;

    /**
     * Caps a drop-set entry at 70% of the previous entry's weight: after 100, a logged 90 counts
     * as 70.
     */
    @Exclude
    private static final float _DROPSET_WEIGHT_DEVALUATION = 0.7f;

    @Exclude
    private Long timeStamp;
    @Exclude
    private Long updateTimeStamp;
    public List<Float> weight;
    public List<Integer> reps;
    /**
     * Set number per entry, parallel to reps and weight. Consecutive equal numbers form one block,
     * such as the steps of a drop set.
     */
    private List<Integer> sets;
    @Exclude
    private String userId;
    @Exclude
    private String programId;
    @Exclude
    private String exerciseId;
    @Exclude
    private String key;

    /**
     * write sets this to null before saving.
     */
    @Deprecated
    public Integer performance;

    public Integer strength;

    public Float totalVolume;

    @Exclude
    private WorkoutItem _woItem;

    public String note;

    // default constructor used for deserialization
    public ExerciseHistory() {
        timeStamp = Long.valueOf(0);
        updateTimeStamp = Long.valueOf(0);
    }

    public void setTimeStamp(Long value) {
        // Negates non-negative input, so a database value of 1000 or -1000 is stored as -1000
        // either way.
        timeStamp = (value >= 0) ? -value : value;
    }

    public void setUpdateTimeStamp(Long value) {
        updateTimeStamp = (value >= 0) ? -value : value;
    }

    public Long getTimeStamp() {
        return timeStamp;
    }

    public Long getUpdateTimeStamp() {
        return updateTimeStamp;
    }

    @Exclude
    private Date getTimeStampDate() {
        // A positive value would mean the sign rule of the setters was bypassed.
        if (timeStamp > 0) {
            throw new IllegalStateException("timeStamp shall be negative when internally stored in model class");
        }
        return new Date(-timeStamp);
    }

    @Exclude
    public WorkoutItem getWorkoutItem() {
        return _woItem;
    }

    @Exclude
    public void setWorkoutItem(WorkoutItem woItem) {
        _woItem = woItem;
    }

    @Exclude
    private String getUserId() {
        return userId;
    }

    @Exclude
    public void setUserId(String value) {
        userId = value;
    }

    @Exclude
    public String getProgramId() {
        return programId;
    }

    @Exclude
    public void setProgramId(String value) {
        programId = value;
    }

    @Exclude
    public String getExerciseId() {
        return exerciseId;
    }

    @Exclude
    public void setExerciseId(String value) {
        exerciseId = value;
    }

    @Exclude
    public boolean hasSetsRepsWeightsData() {
        // The consistency checks run only in debug builds; release builds just report whether reps
        // is non-empty.
        if (Navigator.isDebug()) {
            if (reps == null && sets != null) {
                throw new IllegalStateException("Reps not populated though sets are");
            }
            if (reps != null && sets == null) {
                throw new IllegalStateException("Reps populated though sets aren't");
            }
            if (reps != null && reps.size() != sets.size()) {
                throw new IllegalStateException("Reps size differs from sets");
            }
            if (reps == null && weight != null) {
                throw new IllegalStateException("Reps null whereas weight isn't");
            }
            if (reps != null && weight == null) {
                throw new IllegalStateException("Reps not null whereas weight is");
            }
            if (reps != null && reps.size() != weight.size()) {
                throw new IllegalStateException("Reps size differs weights size");
            }
        }
        // Empty lists count as no data, just like null ones.
        return reps != null && reps.size() > 0;
    }

    public boolean matchesNoteIgnoreCaseAndTrim(String text) {
        // Null, empty and blank text all reduce to "", so a null note matches the text "  ".
        String s1 = (text == null || text.length() == 0) ?
                        "" :
                        text.trim();
        String s2 = (note == null || note.length() == 0) ?
                        "" :
                        note.trim();
        return s1.equalsIgnoreCase(s2);
    }

    /**
     * Calculates the strength from reps, weights and the workout item's reps per set.
     *
     * @param forceRecalc persists the calculated value when true
     * @return the strength, 0 when there is no reps or weight data
     */
    @Exclude
    public int getStrength(boolean forceRecalc) {
        // Recomputes only when no non-zero strength is stored; a stored 0 whose first reps entry
        // is 0 is kept as a real zero and is not recomputed.
        if ((strength == null || strength == 0) && !(strength != null && reps != null && reps.size() > 0 && reps.get(0) == 0)) {
            if (!(reps == null || weight == null || reps.size() == 0)) {
                WorkoutItem parent = getWorkoutItem();
                // Missing set numbers are filled from the weights, as 1..n.
                getSets();
                // for every set block, add up all totals
                float strength = 0.0f;
                // total volume among all reps
                float totalBlockVolume = 0.0f;
                // total reps to push up to strength
                int totalBlockReps = 0;
                // reps is current list's reps, not total for this set
                int countReps = 16;
                // reps per set of the previous set, used to close the previous block
                int prevCountReps = 0;
                // Each entry adds reps × weight × expected reps to its block, and a closed block
                // adds its volume divided by the larger of its logged and expected reps. Example
                // with reps "10", sets [1,2], reps [10,8], weight [50,60]: block 1 gives 5000/10 =
                // 500, block 2 gives 4800/10 = 480 because 8 < 10, so strength is 980.
                for (int setIdx = 0; setIdx < reps.size(); setIdx++) {
                    // for every set
                    countReps = 16;
                    try {
                        // Without a workout item, or with an unparsable reps value, it keeps 16
                        // reps per set.
                        if (parent != null)
                            countReps = parent.getRepsForSetValue(sets.get(setIdx));
                    }
                    catch (NumberFormatException e) {
                        // keep the default reps per set
                    }
                    // Weights below 1, including 0 for bodyweight, count as 1.
                    float plainWeight = weight.get(setIdx);
                    if (plainWeight < 1.0f) {
                        plainWeight = 1.0f;
                    }
                    // Same set number as the previous entry marks a drop-set step, which is capped
                    // and adds to the open block instead of closing it.
                    if (setIdx > 0 && sets.get(setIdx).equals(sets.get(setIdx - 1))) {
                        float prevWeight = weight.get(setIdx - 1);
                        if (prevWeight < 1.0f) {
                            prevWeight = 1.0f;
                        }
                        // prevent weight to be more than another... dropping weight may occur in drop-sets
                        prevWeight *= _DROPSET_WEIGHT_DEVALUATION;
                        if (plainWeight > prevWeight) {
                            plainWeight = prevWeight;
                        }
                    }
                    else {
                        if (setIdx > 0) {
                            // a new block starts, close the previous one
                            if (totalBlockReps < prevCountReps) {
                                // incomplete block, divide by the expected reps
                                strength += (totalBlockVolume / prevCountReps);
                            }
                            else {
                                if (totalBlockReps != 0) {
                                    // use block reps, as interrupted
                                    strength += (totalBlockVolume / totalBlockReps);
                                }
                            }
                            // reset block volume... a new one is about to start
                            totalBlockVolume = 0;
                            totalBlockReps = 0;
                        }
                    }
                    totalBlockReps += reps.get(setIdx);
                    totalBlockVolume += (reps.get(setIdx) * plainWeight * countReps);
                    // Kept because countReps is overwritten at the start of the next entry, before
                    // the block it belonged to is closed.
                    prevCountReps = countReps;
                }
                // adjust last strength calculation before final
                if (totalBlockReps < countReps) {
                    // incomplete block, divide by the expected reps
                    strength += (totalBlockVolume / countReps);
                }
                else {
                    if (totalBlockReps != 0) {
                        // use block reps, as interrupted
                        strength += (totalBlockVolume / totalBlockReps);
                    }
                }
                // adjust with last set number respect with max sets; without a workout item there
                // is no maximum
                int lastNumSet = parent != null ? parent.getMaxSet() : Integer.MAX_VALUE;
                int refNumSet = sets.get(sets.size() - 1);
                // Scales down sets logged beyond the planned maximum: with a maximum of 3, last
                // set 4 and strength 400, the result is 300.
                if (refNumSet > lastNumSet) {
                    strength = (strength * lastNumSet) / refNumSet;
                }
                // The cast truncates the fraction.
                this.strength = (int) strength;
                if (forceRecalc) {
                    // Saves without touching the update time or the cache; write also assigns a
                    // push key if none exists.
                    write(false, false, null);
                }
            }
            else {
                return 0;
            }
        }
        return this.strength;
    }

    @Exclude
    public float getTotalVolume(boolean forceRecalc) {
        float ret = 0.0f;
        // Same guard as getStrength: only a missing or zero volume is recomputed, unless a stored
        // zero has a first reps entry of 0.
        if ((totalVolume == null || totalVolume == 0.0f) && !(totalVolume != null && reps != null && reps.size() > 0 && reps.get(0) == 0)) {
            if (!(reps == null || weight == null)) {
                for (int indRep = 0; indRep < reps.size(); indRep++) {
                    float plainWeight = weight.get(indRep);
                    if (plainWeight < 1.0f) {
                        plainWeight = 1.0f;
                    }
                    // Sums reps × weight with weights below 1 raised to 1: reps [10,8] and weights
                    // [0,20] give 10 + 160 = 170.
                    ret += (reps.get(indRep) * plainWeight);
                }
                totalVolume = ret;
                if (forceRecalc) {
                    write(false, false, null);
                }
            }
            // Without reps or weights this returns 0 and leaves totalVolume unset.
            return ret;
        }
        else {
            return totalVolume;
        }
    }

    @Exclude
    public boolean hasNote() {
        return note != null && !note.isEmpty();
    }

    @Exclude
    public long getDateBasedChartKey(WorkoutItem workoutItem) {
        // calc day based keys
        long retTime = ValueUtils.startOfDay(-getTimeStamp());
        if (workoutItem != null) {
            // offset by the workout item's day
            retTime += workoutItem.day;
        }
        return retTime;
    }

    @Override
    public int compareTo(ExerciseHistory o) {
        // Push keys order by creation, so entries without a key cannot be sorted.
        if (key != null && o.key != null) {
            return key.compareTo(o.key);
        }
        else {
            throw new IllegalStateException("cannot compare objects with null key");
        }
    }

    /**
     * Reads history entries ordered by timestamp until one with sets, reps and weights data
     * is found, answering from the cache when possible. A previous pending query is cancelled.
     */
    @Exclude
    public static void findUntilMostRecentWeightData(String userId, String programId, String exerciseId, ValueAddedListener<ExerciseHistory> valueReadyAdapter) {
        // Detaches the previous lookup so its listener stops delivering results to an older
        // caller.
        if (_queryFindAsyncLast != null && _adapterFindAsyncLast != null) {
            _queryFindAsyncLast.removeEventListener(_adapterFindAsyncLast);
            String.format("WARNING: cancelling last query for %s", _queryFindAsyncLast);
            _adapterFindAsyncLast = null;
            _queryFindAsyncLast = null;
        }
        // buildCacheKey throws on any null id before a query starts. A hit is answered
        // synchronously and no query is made.
        ExerciseHistory retCache = ExerciseHistory.readCache(userId, programId, exerciseId);
        if (retCache != null) {
            valueReadyAdapter.myValueAdded(retCache);
            return;
        }
        // Ordering by the negated timestamp delivers the newest entry first.
        _queryFindAsyncLast = FirebaseDatabase.getInstance().getReference(getEntityPath(userId, programId, exerciseId)).orderByChild(_TIMESTAMP_FIELD_NAME);
        _adapterFindAsyncLast = new NoOpChildEventListener() {

            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String prevChildKey) {
                ExerciseHistory ret = b_2.b(dataSnapshot.node.e.getValue(), ExerciseHistory.class);
                if (ret != null) {
                    // The ids and key are excluded from the stored data, so they are set again
                    // from the query arguments and the snapshot.
                    ret.setUserId(userId);
                    ret.setExerciseId(exerciseId);
                    ret.setProgramId(programId);
                    ret.setKey(dataSnapshot.getKey());
                    // Listening stops at the first entry with set data; that entry and any newer
                    // ones without data before it are all delivered to the caller.
                    if (ret.hasSetsRepsWeightsData()) {
                        _queryFindAsyncLast.removeEventListener(this);
                    }
                    valueReadyAdapter.myValueAdded(ret);
                }
            }
        };
        _queryFindAsyncLast.addChildEventListener(_adapterFindAsyncLast);
    }

    @Exclude
    public static void emptyCache() {
        getCache().clear();
    }

    @Exclude
    private static Map<String, ExerciseHistory> getCache() {
        if (_cache == null) {
            // Created lazily on first use.
            _cache = new HashMap<>(_MAX_CACHE_ELEMENTS);
        }
        return _cache;
    }

    @Exclude
    private static ExerciseHistory readCache(String userId, String programId, String exerciseId) {
        String key = buildCacheKey(userId, programId, exerciseId);
        Map<String, ExerciseHistory> cache = getCache();
        return cache.get(key);
    }

    @Exclude
    private static void writeCache(String userId, String programId, String exerciseId, ExerciseHistory value) {
        String key = buildCacheKey(userId, programId, exerciseId);
        Map<String, ExerciseHistory> cache = getCache();
        cache.put(key, value);
    }

    @Exclude
    private static String buildCacheKey(String userId, String programId, String exerciseId) {
        if (userId == null) {
            throw new IllegalArgumentException("user id is mandatory");
        }
        if (programId == null) {
            throw new IllegalArgumentException("workout id is mandatory");
        }
        if (exerciseId == null) {
            throw new IllegalArgumentException("workout item id is mandatory");
        }
        // For example "u1.p2.e3"; ids containing dots could make different triples share one key.
        return String.format("%s.%s.%s", userId, programId, exerciseId);
    }

    @Exclude
    public boolean wasSaved() {
        return key != null;
    }

    @Exclude
    private String getEntityPath() {
        return getEntityPath(userId, programId, exerciseId);
    }

    /**
     * Path of a whole program's history, one level above the exercise nodes.
     */
    @Exclude
    public static String getEntityPath(String userId, String programId) {
        if (userId == null) {
            throw new IllegalStateException("user id is not set");
        }
        if (programId == null) {
            throw new IllegalStateException("program id is not set");
        }
        return String.format(_ENTITY_PATH_TO_PROGRAM, userId, programId);
    }

    @Exclude
    public static String getEntityPath(String userId, String programId, String exerciseId) {
        if (userId == null) {
            throw new IllegalStateException("user id is not set");
        }
        if (programId == null) {
            throw new IllegalStateException("program id is not set");
        }
        if (exerciseId == null) {
            throw new IllegalStateException("exercise id is not set");
        }
        return String.format(_ENTITY_PATH_TO_EXERCISE, userId, programId, exerciseId);
    }

    @Exclude
    public void write(boolean forceTimeStampUpdate, boolean updateCache, final OnCompleteListener<Void> handler) {
        // discard the deprecated performance value
        performance = null;
        // getEntityPath throws IllegalStateException if any id is null.
        final DatabaseReference ref = FirebaseDatabase.getInstance().getReference(getEntityPath());
        if (key == null) {
            // The push key is generated on the client, so a first write gets its key without
            // waiting for the server.
            key = ref.push().getKey();
        }
        if (getUserId() == null || getProgramId() == null || getExerciseId() == null) {
            throw new IllegalStateException("either userId, programId or exerciseId are missed");
        }
        // The first write stamps both the creation and the update time; the setters store them
        // negated.
        if (timeStamp.longValue() == 0) {
            setTimeStamp(System.currentTimeMillis());
            setUpdateTimeStamp(System.currentTimeMillis());
        }
        if (forceTimeStampUpdate) {
            setUpdateTimeStamp(System.currentTimeMillis());
        }
        Map<String, Object> childUpdates = new HashMap<>(1);
        // updateChildren with one child replaces only this entry and leaves sibling entries
        // untouched.
        childUpdates.put(key, this);
        ref.updateChildren(childUpdates).addOnCompleteListener(new OnCompleteListener<Void>() {

            @Override
            public void onComplete(Task<Void> task) {
                // A null handler is allowed; the task result is then ignored.
                if (handler != null) {
                    handler.onComplete(task);
                }
            }
        });
        // The cache is updated at once, before the server confirms the write.
        if (updateCache) {
            writeCache(getUserId(), getProgramId(), getExerciseId(), this);
        }
    }

    @Exclude
    public void calculateStrengthAndVolume() {
        // Clearing both fields makes the lazy getters recompute; false keeps the results in memory
        // only.
        strength = null;
        totalVolume = null;
        getStrength(false);
        getTotalVolume(false);
    }

    public List<Integer> getSets() {
        // Only the case of weights without set numbers is filled; with no weights this returns
        // null.
        if (sets == null && weight != null) {
            // Missing set numbers are filled as 1..n from the weights, for example [1, 2, 3] for
            // three weights. getStrength fills them through this getter too.
            sets = new ArrayList<>(weight.size());
            for(int i = 0; i < weight.size(); i++) {
                sets.add(i + 1);
            }
        }
        return sets;
    }

    public void setSets(List<Integer> sets) {
        this.sets = sets;
    }

    @Exclude
    public void setKey(String key) {
        this.key = key;
    }

    @Exclude
    public void resetKey() {
        // Clearing the key and both times makes the next write save a new entry with fresh
        // timestamps.
        updateTimeStamp = timeStamp = Long.valueOf(0);
        key = null;
    }
}
