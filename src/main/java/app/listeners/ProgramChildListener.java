/*
 * Keeps the fragment's grouped program list in step with database child events. Added and changed
 * snapshots are mapped into WorkoutProgram objects and filed under their category in
 * fragment.programsByGroup, with fragment.groupNames listing the categories in first-seen order.
 * Removals are matched by key. Every change notifies the adapter, and the first program of each
 * load reveals the activity.
 */
package app.listeners;

import java.util.ArrayList;
import java.util.List;

import app.firebase.NoOpChildEventListener;
import app.firebase.RemoteConfigManager;
import app.mapping.ProgramMapper;
import app.workout.WorkoutProgram;
import com.google.firebase.database.DataSnapshot;
import uk.co.dormebex.myfitpage.R;
import uk.co.dormebex.myfitpage.layout.main.MainActivity;
import uk.co.dormebex.myfitpage.layout.main.MyWorkoutProgramListFragment;

public class ProgramChildListener extends NoOpChildEventListener {
    public final MyWorkoutProgramListFragment fragment;

    /** Set until the first program of a load has been added. */
    public boolean firstLoad = true;

    public ProgramChildListener(MyWorkoutProgramListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Appends one program to its category's list, creating the group on first use. It then expands
     * every group again, because an ExpandableListView shows a newly inserted group collapsed.
     */
    public final void addProgram(WorkoutProgram newProgram) {
        // In either mode, when that mode's flag is set, a program for which isFilteredOut returns
        // true is not added at all.
        if (    (fragment.mode == 2 && RemoteConfigManager.isFiltersVisibilityFlagOne() && MyWorkoutProgramListFragment.isFilteredOut(fragment, newProgram)) ||
                (fragment.mode == 1 && RemoteConfigManager.isFiltersVisibilityFlagTwo() && MyWorkoutProgramListFragment.isFilteredOut(fragment, newProgram))
        ) {
            return;
        }

        List<WorkoutProgram> allPrograms = fragment.programsByGroup.get(newProgram.category);
        // Group names are added only here, so group order follows the first arrival of each
        // category; for example, programs in categories A, B, A give groups [A, B].
        if (allPrograms == null) {
            allPrograms = new ArrayList<>(10);
            fragment.programsByGroup.put(newProgram.category, allPrograms);
            fragment.groupNames.add(newProgram.category);
        }
        allPrograms.add(newProgram);
        fragment.adapter.notifyDataSetChanged();

        // expand every group
        for (int i = 0; i < fragment.groupNames.size(); i++) {
            fragment.programList.expandGroup(i);
        }
    }

    /**
     * Removes the first program with a matching key, searching every category. An unknown key
     * changes nothing and sends no notification. When a category becomes empty, both its group
     * name and its map entry go, so no empty group is shown.
     */
    public final void removeProgram(String key) {
        outerLoop:
        for (List<WorkoutProgram> programs : fragment.programsByGroup.values()) {
            for (WorkoutProgram program : programs) {
                if (program.getKey().equals(key)) {
                    programs.remove(program);
                    if (fragment.programsByGroup.get(program.category).isEmpty()) {
                        fragment.groupNames.remove(program.category);
                        fragment.programsByGroup.remove(program.category);
                    }
                    fragment.adapter.notifyDataSetChanged();
                    // Both loops must end right after the remove, because continuing a for-each
                    // over the modified list would throw ConcurrentModificationException.
                    break outerLoop;
                }
            }
        }
    }

    @Override
    public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
        // a call without snapshot and previous key starts a new load
        if (dataSnapshot == null && previousChildName == null) {
            // Re-arming firstLoad makes the next real child reveal the activity again. Returning
            // keeps the null snapshot away from ProgramMapper.
            firstLoad = true;
            return;
        }

        // Only mode 1 maps programs with the signed-in user's uid; mode 2 passes null.
        String userKey = fragment.mode == 1
                         ? fragment.userSession.getUid()
                         : null;
        addProgram(ProgramMapper.map(userKey, dataSnapshot));

        if (firstLoad) {
            firstLoad = false;

            // Before the fragment is attached, the reveal is retried once after the
            // R.integer.delayed_posts delay. It is skipped if the fragment is still detached then.
            if (fragment.getActivity() == null) {
                // not attached to the activity yet
                fragment.rootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (fragment.getActivity() != null)
                            ((MainActivity) fragment.getActivity()).showWithTransition();
                    }
                }, fragment.rootView.getResources().getInteger(R.integer.delayed_posts));
            } else {
                ((MainActivity) fragment.getActivity()).showWithTransition();
            }
        }
    }

    @Override
    public void onChildChanged(DataSnapshot dataSnapshot, String previousChildName) {
        super.onChildChanged(dataSnapshot, previousChildName);
        String userKey = fragment.mode == 1
                ? fragment.userSession.getUid()
                : null;
        // A change is applied as remove then add by key. The program moves to the end of its
        // category, or into a new group if its category changed, and it drops out if addProgram
        // now filters it.
        WorkoutProgram updated = ProgramMapper.map(userKey, dataSnapshot);
        removeProgram(updated.getKey());
        addProgram(updated);
    }

    @Override
    public void onChildRemoved(DataSnapshot dataSnapshot) {
        super.onChildRemoved(dataSnapshot);
        removeProgram(dataSnapshot.getKey());
    }
}
