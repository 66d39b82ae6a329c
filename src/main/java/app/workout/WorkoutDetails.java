/*
 * Holds a workout's items in a map keyed by integer-valued strings, loads one record from the
 * Firebase Realtime Database and writes it back. A read picks the shop path or a per-athlete path
 * depending on whether a user id is given, then stamps key, user id, ownership and item keys onto
 * the loaded object. Inserts compute a new numeric key, either spaced from a neighbour or halfway
 * between two neighbours in an order-sorted list, and day edits shift item day numbers. Item adds
 * and removals go through two private helpers that update the map and notify an optional listener.
 * write requires ownership USER or SHOP, which selects the target path.
 */
package app.workout;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Exclude;
import com.google.firebase.database.FirebaseDatabase;
import app.util.ValueUtils;
import app.firebase.QueryCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class WorkoutDetails implements Serializable
{
    /**
     * Root of shop-owned records; reads and writes without a user id use it.
     */
    @Exclude public static final String ENTITY_PATH = "root/WorkoutDetails";
    /**
     * Path for one athlete's own records; the single %s takes the user id, in internalFindBy and
     * in write.
     */
    public static final String INNER_WO_DETAILS_ENTITY_PATH = "root/Athletes/%s/WorkoutDetails";

    /**
     * Spacing between generated keys: the first item gets 100000, appending adds 100000 to the
     * last key, and inserts take midpoints, so between 100000 and 200000 the first insert gets
     * 150000.
     */
    @Exclude public static final int _STEP_FOR_KEYS_IN_CUSTOM_WORKOUT = 100000;
    private static final long serialVersionUID = -649237842738769115L;
    /**
     * Items stored under their numeric key strings; after a read, setupItemsKeys copies these map
     * keys into the items.
     */
    public Map<String, WorkoutItem> WorkoutItems;

    /**
     * Name of this record under its parent path, set by internalFindBy and used by write as the
     * child to update; not stored in the value itself.
     */
    @Exclude public String key;
    /**
     * Starts UNKNOWN until a read or a setter fixes it; write throws while it stays UNKNOWN.
     */
    @Exclude private WorkoutProgram.Ownership ownership = WorkoutProgram.Ownership.UNKNOWN;
    @Exclude public String userID;
    /**
     * Optional observer told of adds and removals; transient and excluded, so it is neither
     * Java-serialized nor stored.
     */
    @Exclude private transient WorkoutItemListener _myOnItemListener;


    /**
     * No-argument constructor that Firebase uses to build instances from snapshots.
     */
    public WorkoutDetails()
    {
    }

    /**
     * Copies user id and ownership straight from the program, bypassing setUserID so the program's
     * ownership is kept as is.
     */
    public WorkoutDetails(WorkoutProgram wk)
    {
        userID = wk.getUserId();
        ownership = wk.getOwnership();
    }


    /**
     * Reads a shop record, which ends up with SHOP ownership and a null user id.
     */
    public static void findByKey(String key, QueryCallback.QueryListener<WorkoutDetails> pOnQueryResult)
    {
        internalFindBy(null, key, pOnQueryResult);
    }

    /**
     * Reads from the athlete's subtree; a null id is rejected because internalFindBy would
     * otherwise select the shop path.
     */
    public static void findByKeyForUser(String userId, String key, QueryCallback.QueryListener<WorkoutDetails> pOnQueryResult)
    {
        // @formatter:off
        if (userId == null) throw new IllegalArgumentException("userId is mandatory");
        // @formatter:on

        internalFindBy(userId, key, pOnQueryResult);
    }


    /**
     * Copy of all items sorted by ascending order, or null when there are none; callers can change
     * the map while iterating this copy.
     */
    @Exclude
    private List<WorkoutItem> getAllItemsSorted()
    {
        if (WorkoutItems == null || WorkoutItems.isEmpty())
            return null;

        Collection<WorkoutItem> values = WorkoutItems.values();
        ArrayList<WorkoutItem> itemsToAccess = new ArrayList<WorkoutItem>(values.size());
        itemsToAccess.addAll(values);
        sort(itemsToAccess);

        return itemsToAccess;
    }

    @Exclude
    public static DatabaseReference getReference()
    {
        return FirebaseDatabase.getInstance().getReference(ENTITY_PATH);
    }

    public static void internalFindBy(final String userId, final String key, final QueryCallback.QueryListener<WorkoutDetails> pOnQueryResult)
    {
        // Example: userId "u1" and key "k" give "root/Athletes/u1/WorkoutDetails/k"; a null userId
        // gives "root/WorkoutDetails/k".
        String allPath = userId == null ? ENTITY_PATH : String.format(INNER_WO_DETAILS_ENTITY_PATH, userId);
        String finalPath = String.format("%s/%s", allPath, key);
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference(finalPath);

        QueryCallback<WorkoutDetails> callback = new QueryCallback<WorkoutDetails>(ref, WorkoutDetails.class, 2, new QueryCallback.QueryListener<WorkoutDetails>()
        {
            @Override

            public void onQueryResult(List<WorkoutDetails> result)
            {
                // A null result is passed on without setting key or ownership.
                if (result == null)
                    pOnQueryResult.onQueryResult(null);
                else
                {
                    // Exactly one record is expected at a key path; any other count throws inside
                    // the callback and never reaches the caller.
                    if (result.size() != 1) throw new IllegalStateException("Expected only one record");
                    WorkoutDetails wk = result.get(0);

                    wk.key = key;
                    // setUserID always marks USER, so the next line must run after it; for a shop
                    // read the id is null and SHOP overwrites USER, otherwise isUserOwnership
                    // would throw in write.
                    wk.setUserID(userId);
                    wk.setOwnership((userId == null) ? WorkoutProgram.Ownership.SHOP : WorkoutProgram.Ownership.USER);
                    // Needed before lookups, removals or after/before inserts, since those read
                    // keys from the items rather than from the map.
                    wk.setupItemsKeys();

                    pOnQueryResult.onQueryResult(result);
                }
            }

            @Override
            public void onQueryCancelled(DatabaseError error, List<WorkoutDetails> partialResult)
            {
                pOnQueryResult.onQueryCancelled(error, partialResult);
            }
        });
    }

    @Exclude
    private void privateAddNewItem(WorkoutItem newItem)
    {
        // put replaces any item already stored under the same key, and the listener is told only
        // of the add.
        WorkoutItems.put(newItem.getKey(), newItem);

        if (_myOnItemListener != null) _myOnItemListener.onItemAdded(newItem);
    }

    private void privateRemoveItem(WorkoutItem woItem)
    {
        WorkoutItems.remove(woItem.getKey());
        if (_myOnItemListener != null)
        {
            // Queried after the removal, so a null list means the removed item was the last one on
            // its day.
            List<WorkoutItem> items = getItemsByDay(woItem.day);
            _myOnItemListener.onItemRemoved(woItem, items == null || items.isEmpty());
        }
    }

    @Exclude
    private static void sort(List<WorkoutItem> list)
    {
        Collections.sort(list, new Comparator<WorkoutItem>()
        {
            @Override
            public int compare(WorkoutItem lhs, WorkoutItem rhs)
            {
                // Compares explicitly instead of subtracting, so extreme order values cannot
                // overflow; equal orders keep the map's iteration order because Collections.sort
                // is stable.
                int lOrder = lhs.order;
                int rOrder = rhs.order;
                if (lOrder > rOrder) return 1;
                else if (lOrder < rOrder) return -1;
                return 0;
            }
        });
    }


    /**
     * Opens a gap at the given day: each item on that day or later moves one day later, e.g. days
     * 0,1,2 with addDay(1) become 0,2,3. Does nothing on a null or empty map and does not call the
     * listener.
     */
    public void addDay(int dayContainingNewDay)
    {
        if (WorkoutItems == null) return;
        Collection<WorkoutItem> values = WorkoutItems.values();
        if (values.isEmpty()) return;

        for (WorkoutItem workoutItem : values)
        {
            if (workoutItem.day >= dayContainingNewDay) workoutItem.day += 1;
        }
    }

    @Exclude
    public void addWorkoutItem(final WorkoutItem woItem)
    {
        List<WorkoutItem> itemsToAccess = getAllItemsSorted();
        if (itemsToAccess == null || itemsToAccess.isEmpty())
        {
            // First item of an empty program gets key 100000.
            addWorkoutItem(String.format("%s", _STEP_FOR_KEYS_IN_CUSTOM_WORKOUT), woItem);
            return;
        }

        WorkoutItem previousItem = null;
        for (int i = 0; i < itemsToAccess.size(); i++)
        {
            WorkoutItem item = itemsToAccess.get(i);
            // Stops at the first item, by order, that falls on a later day, which places the new
            // item by day only if order rises with day. Example: orders 100000 on day 0 and 200000
            // on day 2, new item on day 1 gets (100000+200000)/2 = 150000; if the very first item
            // is later, e.g. order 100000, the key is 0.
            if (item.day > woItem.day)
            {
                int newKey;
                if (previousItem == null) newKey = item.order - _STEP_FOR_KEYS_IN_CUSTOM_WORKOUT;
                else newKey = (previousItem.order + item.order) / 2;
                addWorkoutItem(String.format("%s", newKey), woItem);
                return;
            }
            previousItem = item;
        }

        // No later day found, so the key goes 100000 past the last order; only this branch also
        // copies the key into woItem.order.
        int newKey = previousItem.order + _STEP_FOR_KEYS_IN_CUSTOM_WORKOUT;
        addWorkoutItem(String.format("%s", newKey), woItem);
        woItem.order = newKey;
    }

    /**
     * Rejects a null key, creates the map on first use with capacity 10, then stamps the key on
     * the item before storing it.
     */
    @Exclude
    public void addWorkoutItem(String inputKey, WorkoutItem woItem)
    {
        // @formatter:off
        if (inputKey == null) throw new IllegalArgumentException("pKey is mandatory");
        // @formatter:on

        if (WorkoutItems == null) WorkoutItems = new HashMap<String, WorkoutItem>(10);

        woItem.setKey(inputKey);

        privateAddNewItem(woItem);
    }

    /**
     * Gives woItem a key halfway between referenceItem's key and the next item's key in the
     * order-sorted list, or 100000 past it when it is last. The reference is matched by identity,
     * so it must be the instance held in the map, or the method throws.
     */
    public void addWorkoutItemAfter(WorkoutItem referenceItem, WorkoutItem woItem)
    {
        List<WorkoutItem> itemsToAccess = getAllItemsSorted();
        // @formatter:off
        if (itemsToAccess == null) throw new IllegalStateException("where woItem comes from ?");
        // @formatter:on

        for (int i = 0; i < itemsToAccess.size(); i++)
        {
            WorkoutItem item = itemsToAccess.get(i);
            if (item == referenceItem)
            {
                int afterIndex = i + 1;
                WorkoutItem afterItem = (itemsToAccess.size() == afterIndex) ? null : itemsToAccess.get(afterIndex);
                // Keys are parsed as integers, and a result of -1 is taken to mean the item has no
                // key.
                int mine = ValueUtils.parseIntOrDefault(item.getKey(), -1);
                // @formatter:off
                if (mine == -1) throw new IllegalStateException("Element has no key");
                // @formatter:on
                int calc;
                if (afterItem == null) calc = mine + _STEP_FOR_KEYS_IN_CUSTOM_WORKOUT;
                else
                {
                    // Integer division lands on a neighbour when keys are adjacent, e.g. 5 and 6
                    // give 5, so the range check below throws instead of reusing a key.
                    int they = ValueUtils.parseIntOrDefault(afterItem.getKey(), -1);
                    // @formatter:off
                    if (they == -1) throw new IllegalStateException("Element has no key");
                    // @formatter:on
                    calc = (mine + they) / 2;
                    // @formatter:off
                    if (calc <= mine || calc >= they) throw new IllegalStateException("New key calc error");
                    // @formatter:on
                }
                // Only the key is set here; woItem's order and day are left as they are.
                woItem.setKey(String.format(Locale.getDefault(), "%d", calc));

                privateAddNewItem(woItem);
                return;
            }
        }

        throw new IllegalStateException("workout item not found");
    }

    /**
     * Mirror of addWorkoutItemAfter using the previous item: keys 100000 and 200000 with reference
     * 200000 give 150000, and a first item keyed 100000 gives 0.
     */
    public void addWorkoutItemBefore(WorkoutItem referenceItem, WorkoutItem woItem)
    {
        List<WorkoutItem> itemsToAccess = getAllItemsSorted();
        // @formatter:off
        if (itemsToAccess == null) throw new IllegalStateException("where woItem comes from ?");
        // @formatter:on

        WorkoutItem previousItem = null;
        for (int i = 0; i < itemsToAccess.size(); i++)
        {
            WorkoutItem item = itemsToAccess.get(i);
            if (item == referenceItem)
            {
                int mine = ValueUtils.parseIntOrDefault(item.getKey(), -1);
                // @formatter:off
                if (mine == -1) throw new IllegalStateException("Element has no key");
                // @formatter:on
                int calc;
                if (previousItem == null) calc = mine - _STEP_FOR_KEYS_IN_CUSTOM_WORKOUT;
                else
                {
                    int they = ValueUtils.parseIntOrDefault(previousItem.getKey(), -1);
                    // @formatter:off
                    if (they == -1) throw new IllegalStateException("Element has no key");
                    // @formatter:on
                    calc = (mine + they) / 2;
                    // @formatter:off
                    if (calc <= they || calc >= mine) throw new IllegalStateException("New key calc error");
                    // @formatter:on
                }
                woItem.setKey(String.format(Locale.getDefault(), "%d", calc));

                privateAddNewItem(woItem);
                return;
            }
            previousItem = item;
        }

        throw new IllegalStateException("workout item not found");
    }

    /**
     * Items on one day sorted by order, or null when the map is null or the day has none; never an
     * empty list.
     */
    public List<WorkoutItem> getItemsByDay(int day)
    {
        if (WorkoutItems == null) return null;

        ArrayList<WorkoutItem> list = new ArrayList<WorkoutItem>(10);
        for (WorkoutItem item : WorkoutItems.values())
        {
            if (item.day == day) list.add(item);
        }
        if (list.isEmpty()) return null;

        sort(list);

        return list;
    }

    /**
     * Matches on each item's own key rather than the map key, so it relies on every item's key
     * being set, e.g. by setupItemsKeys.
     */
    public WorkoutItem getItemsByID(String itemID)
    {
        if (WorkoutItems == null) return null;

        for (WorkoutItem item : WorkoutItems.values())
        {
            if (item.getKey().equals(itemID)) return item;
        }

        return null;
    }

    /**
     * Highest day among the items; -1 for an empty map, while a null map throws.
     */
    @Exclude
    public int getLastDay()
    {
        int result = -1;

        // @formatter:off
        if (WorkoutItems == null) throw new IllegalStateException("Empty program");
        // @formatter:on
        for (WorkoutItem item : WorkoutItems.values())
        {
            if (item.day > result) result = item.day;
        }

        return result;
    }

    /**
     * Closest day other than dayHole, or -1 when no other day exists. Distance 1 returns at once
     * because no different day can be nearer. Ties keep the first one met in map iteration order,
     * e.g. days 0 and 6 are both 3 away from hole 3.
     */
    @Exclude
    public int getNearestWorkoutDay(int dayHole)
    {
        int minDiff = Integer.MAX_VALUE;
        int nearestDay = -1;

        for (WorkoutItem item : WorkoutItems.values())
        {
            if (item.day == dayHole) continue;

            int currDiff = Math.abs(item.day - dayHole);
            if (currDiff == 1) return item.day;

            if (currDiff < minDiff)
            {
                minDiff = currDiff;
                nearestDay = item.day;
            }
        }

        return nearestDay;
    }

    @Exclude
    public WorkoutProgram.Ownership getOwnership()
    {
        return ownership;
    }

    @Exclude
    public String getUserID()
    {
        return userID;
    }

    public boolean isEmpty()
    {
        return WorkoutItems == null || WorkoutItems.isEmpty();
    }

    /**
     * Besides answering, enforces that shop records carry no user id.
     */
    @Exclude
    public boolean isShopOwnership()
    {
        if (ownership == WorkoutProgram.Ownership.SHOP)
        {
            // @formatter:off
            if (getUserID() != null) throw new IllegalStateException("Shop ownership shall have userId null");
            // @formatter:on
            return true;
        }
        return false;
    }

    /**
     * Besides answering, enforces that an unknown owner carries no user id.
     */
    @Exclude
    public boolean isUnknownOwnership()
    {
        if (ownership == WorkoutProgram.Ownership.UNKNOWN)
        {
            // @formatter:off
            if (getUserID() != null) throw new IllegalStateException("Unknown ownership shall have userId null");
            // @formatter:on
            return true;
        }
        return false;
    }

    /**
     * Throws on UNKNOWN, and for USER requires a user id.
     */
    @Exclude
    public boolean isUserOwnership()
    {
        // @formatter:off
        if (ownership == WorkoutProgram.Ownership.UNKNOWN) throw new IllegalStateException("User ownership unknown");
        // @formatter:on
        if (ownership == WorkoutProgram.Ownership.USER)
        {
            // @formatter:off
            if (getUserID() == null) throw new IllegalStateException("User ownership assumes userId has a value");
            // @formatter:on
            return true;
        }
        return false;
    }

    /**
     * Removes each item of the given day and shifts later days down by one, e.g. days 0,1,2 with
     * removeDay(1) become 0,1. Iterating the sorted copy lets removeWorkoutItem change the map
     * without a ConcurrentModificationException.
     */
    public void removeDay(int dayToDelete)
    {
        if (WorkoutItems == null) return;

        Collection<WorkoutItem> values = getAllItemsSorted();
        if (values == null || values.isEmpty()) return;

        for (WorkoutItem workoutItem : values)
        {
            if (workoutItem.day > dayToDelete) workoutItem.day -= 1;
            else if (workoutItem.day == dayToDelete) removeWorkoutItem(workoutItem);
        }
    }

    /**
     * Looks up by the item's key and removes the stored instance, so a different object with the
     * same key also removes it; a null key or a key not in the map throws.
     */
    public void removeWorkoutItem(WorkoutItem woItem)
    {
        String key = woItem.getKey();
        // @formatter:off
        if (key == null) throw new IllegalStateException("item to remove has no key");
        WorkoutItem found = WorkoutItems.get(key);
        if (found == null) throw new IllegalStateException("item to remove not found in detail entity");
        // @formatter:on

        privateRemoveItem(found);
    }

    @Exclude
    public void setMyOnItemListener(WorkoutItemListener myOnItemListener)
    {
        _myOnItemListener = myOnItemListener;
    }

    @Exclude
    public void setOwnership(WorkoutProgram.Ownership ownership)
    {
        this.ownership = ownership;
    }

    /**
     * Always marks ownership USER, even for a null id; a caller wanting SHOP must call
     * setOwnership afterwards, as internalFindBy does.
     */
    @Exclude
    public void setUserID(String userID)
    {
        this.userID = userID;
        setOwnership(WorkoutProgram.Ownership.USER);
    }

    /**
     * Copies each map key into its item's key.
     */
    @Exclude
    public void setupItemsKeys()
    {
        if (WorkoutItems == null) return;

        for (Map.Entry<String, WorkoutItem> absentKeyWoItem : WorkoutItems.entrySet())
        {
            WorkoutItem valueWoItem = absentKeyWoItem.getValue();
            valueWoItem.setKey(absentKeyWoItem.getKey());
        }
    }

    /**
     * Replaces only this record's child under the owner's path through updateChildren, leaving
     * sibling records untouched; excluded fields are not stored.
     */
    @Exclude
    public void write(OnCompleteListener<Void> completionListener)
    {
        String path;
        // isUserOwnership already throws on UNKNOWN, so the final else covers only ownership
        // values other than USER and SHOP.
        if (isUserOwnership())
        {
            path = String.format(INNER_WO_DETAILS_ENTITY_PATH, getUserID());
        }
        else if (isShopOwnership())
        {
            path = ENTITY_PATH;
        }
        else throw new IllegalStateException("Unknown ownership");

        DatabaseReference ref = FirebaseDatabase.getInstance().getReference(path);
        HashMap<String, Object> value = new HashMap<>(1);
        value.put(key, this);
        ref.updateChildren(value).addOnCompleteListener(completionListener);
    }

    /**
     * Callbacks for item changes; the removal flag is true when the removed item's day has no
     * items left.
     */
    public interface WorkoutItemListener
    {
        void onItemAdded(WorkoutItem newItem);

        void onItemRemoved(WorkoutItem item, boolean itemWasTheLastForItsDay);
    }
}
