/*
 * Models one exercise of a workout program, keeping its sets, reps and rest as display strings
 * that are parsed into numbers on demand. An item comes from a column-name map or from Firebase
 * deserialization. It is written either under the shared workout details or under an athlete's own
 * copy, depending on whether the program has a user id. ExerciseHistory reads getRepsForSetValue
 * and getMaxSet to weight its strength calculation.
 */
package app.workout;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.OnCompleteListener;
import app.util.ValueUtils;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Exclude;
import com.google.firebase.database.FirebaseDatabase;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Model class for a single exercise of a workout program.
 *
 */
public class WorkoutItem implements Serializable {

    private static final long serialVersionUID = -504710639715630248L;

    @Exclude
    public static final String PARENT_ENTITY_PATH = "root/WorkoutDetails";
    /**
     * Per-athlete copy of a program's items, filled with user id and program key.
     */
    public static final String INNER_WO_ITEM_ENTITY_PATH = "root/Athletes/%s/WorkoutDetails/%s/WorkoutItems";

    @Exclude
    private static final String _TAG = WorkoutItem.class.getName();

    @Exclude
    private static final String ENTITY_PATH = PARENT_ENTITY_PATH + "/%s/WorkoutItem";

    // exercise data attributes
    public String exercise_name, tempo, sets, reps, rest, rest_end_of_ex, video, picture, note, super_set, section;

    public int order;

    /**
     * ExerciseHistory adds this to the date key of its chart points.
     */
    public int day;

    public String dayTitle;

    @Exclude
    private String key;

    // required empty constructor
    public WorkoutItem() {
    }

    /**
     * Builds an item from a map of column names to values.
     *
     * @param jObj column values by column name
     */
    public WorkoutItem(Map<String, String> jObj) {
        key = jObj.get("Key");
        // A missing "Order" or "Day" column throws, since the value is parsed directly.
        order = Integer.parseInt(jObj.get("Order"));
        // "3/Legs" gives day 3 and title "Legs"; a value without a slash leaves dayTitle null, and
        // one with two slashes does too.
        String[] aux = jObj.get("Day").split("/");
        day = Integer.parseInt(aux[0]);
        if (aux.length == 2) {
            dayTitle = aux[1];
        }
        super_set = jObj.get("SuperSet");
        exercise_name = jObj.get("Exercise name");
        section = jObj.get("Section");
        tempo = jObj.get("Tempo");
        sets = jObj.get("Sets");
        reps = jObj.get("Reps");
        rest = jObj.get("Recovery");
        rest_end_of_ex = jObj.get("Recovery_EOS");
        video = jObj.get("Video");
        note = jObj.get("Notes");
    }

    @Exclude
    private static String getEntityPath(String userId, String parentKey) {
        if (parentKey == null) {
            throw new IllegalArgumentException("parent details entity key is mandatory");
        }
        // A null user id selects the shared details, any other value selects the athlete's copy.
        if (userId == null) {
            return String.format(ENTITY_PATH, parentKey);
        }
        else {
            return String.format(INNER_WO_ITEM_ENTITY_PATH, userId, parentKey);
        }
    }

    /**
     * Returns the reference to the shared workout details.
     */
    @Exclude
    public static DatabaseReference getReference() {
        return FirebaseDatabase.getInstance().getReference(PARENT_ENTITY_PATH);
    }

    @Exclude
    public static DatabaseReference getReference(String parentKey) {
        return FirebaseDatabase.getInstance().getReference(String.format(ENTITY_PATH, parentKey));
    }

    @Exclude
    public String getKey() {
        if (key == null) {
            throw new IllegalStateException("Key was not set");
        }
        return key;
    }

    @Exclude
    public void setKey(String key) {
        this.key = key;
        // the key is numeric and doubles as the order
        order = ValueUtils.parseIntOrDefault(key, Integer.valueOf(-1));
        if (order == -1) {
            throw new IllegalStateException("key cannot be parsed to int");
        }
    }

    @Exclude
    public CharSequence getRepsForSet(int index) {
        if (reps == null) {
            return "";
        }
        // Per-set reps such as "12,10,8" are indexed from 1, so index 2 gives "10". A single value
        // applies to every set, and an index past the end gives "".
        String inner [] = reps.split(",");
        if (inner.length == 1) {
            return reps;
        }
        else {
            if (inner.length >= index) {
                return inner[index-1];
            }
            else {
                return "";
            }
        }
    }

    /**
     * Provides the highest set number found in the sets value.
     *
     * @return the highest set number, 1 when none is found
     */
    @Exclude
    public int getMaxSet() {
        if (sets == null) {
            return 1;
        }
        int retVal = 1;
        try {
            // A range like "3-4" gives 4. Parsing stops at the first bad part and keeps the
            // largest number so far, so "3-x" gives 3.
            String inner [] = sets.split("-");
            int aux;
            for (String an : inner) {
                aux = Integer.parseInt(an);
                if (aux > retVal) {
                    retVal = aux;
                }
            }
        }
        catch (Exception e) {
            String.format("Failed to parse sets value %s", sets);
        }
        return retVal;
    }

    @Exclude
    public int getRepsForSetValue(int num) {
        int ret;
        String val = getRepsForSet(num).toString();
        try {
            ret = Integer.parseInt(val);
        }
        catch (NumberFormatException e) {
            // try with range
            ret = 0;
            int aux;
            // A range "8-12" gives 12. An empty value fails here too and throws
            // NumberFormatException, which getStrength catches to keep 16 reps.
            for (String an : val.split("-")) {
                aux = Integer.parseInt(an);
                if (aux > ret) {
                    ret = aux;
                }
            }
        }
        return ret;
    }

    @Exclude
    public int getRestInSeconds(boolean eos) {
        String strDisplay = null;
        // The end-of-exercise rest is used only when requested and non-empty; otherwise the
        // regular rest applies.
        if (eos && rest_end_of_ex != null && !rest_end_of_ex.isEmpty()) {
            strDisplay = rest_end_of_ex;
        }
        else {
            strDisplay = rest;
        }
        int seconds = 0;
        if (strDisplay != null && !strDisplay.isEmpty()) {
            // A trailing double quote marks seconds, so 90" gives 90. Values that still fail to
            // parse give 0.
            if (strDisplay.charAt(strDisplay.length() - 1) == '\"') {
                strDisplay = strDisplay.substring(0, strDisplay.length() - 1);
            }
            seconds = ValueUtils.parseIntOrDefault(strDisplay, 0);
        }
        return seconds;
    }

    @Exclude
    public boolean hasPicture() {
        return picture != null && !picture.trim().isEmpty();
    }

    @Exclude
    public boolean hasExternalVideo() {
        // Only the "http" prefix separates external from internal videos; a whitespace-only value
        // is neither.
        return video != null && !video.trim().isEmpty() && video.startsWith("http");
    }

    @Exclude
    public boolean hasInternalVideo() {
        return video != null && !video.trim().isEmpty() && !video.startsWith("http");
    }

    @Exclude
    public boolean hasKey() {
        return key != null;
    }

    /**
     * Persists this item under its program's workout items.
     */
    @Exclude
    public void write(WorkoutProgram program, final OnCompleteListener<Void> handler) {
        // getKey throws if this item has no key, so set it before writing. The program's user id
        // picks the shared or the per-athlete path.
        String path = getEntityPath(program.getUserId(), program.getKey());
        final DatabaseReference ref = FirebaseDatabase.getInstance().getReference(path);
        Map<String, Object> childUpdates = new HashMap<>(1);
        childUpdates.put(getKey(), this);
        Task<Void> task = ref.updateChildren(childUpdates);
        if (handler != null) {
            task.addOnCompleteListener(handler);
        }
    }
}
