/*
 * Shows one workout program day by day, with a spinner to pick the day and an expandable list for
 * that day's exercises. Each day has its own WorkoutAdapter in `days`, where day N sits at index
 * N-1. showDay puts one of these adapters on the list and expands all its groups. Adding or
 * inserting a day keeps the spinner's day flags, the details and each adapter's dayIndex in line
 * with the list positions. Tapping an exercise row turns off row taps, plays a short fade-back,
 * then opens the execution dialog; closing the dialog turns row taps back on.
 */
package uk.co.dormebex.myfitpage.layout.workout;

import android.os.Bundle;
import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import app.util.AlphaAnimationTask;
import app.util.TaskGroup;
import app.util.ViewAnimations;

import adapters.CurrentDayAdapter;
import adapters.WorkoutAdapter;

import app.buy.WorkoutItemCallback;

import app.workout.AthleteEntity;
import app.workout.WorkoutDetails;
import app.workout.WorkoutItem;
import app.workout.WorkoutProgram;

import uk.co.dormebex.myfitpage.R;

public class WorkoutProgramView {
    public final androidx.appcompat.app.AppCompatActivity activity;

    public WorkoutProgram program;
    public WorkoutDetails details;

    /**
     * Position in this list is the 1-based day number minus one; the capacity of 7 is only the
     * starting size, not a limit.
     */
    public final List<WorkoutAdapter> days = new ArrayList<>(7);

    public final ExpandableListView listView;
    public final Spinner daySpinner;

    public CurrentDayAdapter spinnerAdapter;

    /**
     * Stays -1 until showDay runs; after that it holds the 1-based day last put on the list.
     */
    public int selectedDay = -1;

    public boolean editMode = false;

    /**
     * The item goes into the fragment arguments under "WORKOUT_ITEM", but the listener is set
     * straight on the fragment object, outside the bundle.
     */
    public static void showWorkoutItemDialog(androidx.appcompat.app.AppCompatActivity activity, WorkoutItem item, MyWorkoutItemEditFragment.ExerciseEditListener listener) {
        MyWorkoutItemEditFragment fragment = new MyWorkoutItemEditFragment();

        Bundle args = new Bundle();
        args.putSerializable("WORKOUT_ITEM", item);
        fragment.setArguments(args);

        fragment.listener = listener;

        fragment.show(activity.getSupportFragmentManager(), MyWorkoutItemEditFragment.TAG);
    }

    public WorkoutProgramView(androidx.appcompat.app.AppCompatActivity activity, ExpandableListView listView, Spinner daySpinner) {
        this.listView = listView;
        this.daySpinner = daySpinner;

        this.activity = activity;

        // Row taps are live from construction; initChildClickListener is called again each time an
        // execution dialog closes.
        initChildClickListener();
    }

    /**
     * Only values below 1 are rejected; there is no upper bound here, and getDayAdapter handles
     * days past the end.
     */
    public static void validateDayNumber(int day1ToN) {
        if (day1ToN<1)
            throw new IllegalArgumentException(String.format("Invalid parameter day1toN %d", day1ToN));
    }

    public void selectSpinnerDay(int day1ToN) {
        daySpinner.setSelection(day1ToN-1);
    }

    /**
     * The field editMode decides whether this runs at all; the parameter of the same name only
     * picks the branch below. A flag 0 is inserted at index selectedDay, and the new day gets
     * number selectedDay+1. For example, with day 2 selected, the flag goes to index 2 and the new
     * day 3 follows day 2; the days after it move up one.
     */
    public final void addDay(int selectedDay, boolean editMode) {
        if (!this.editMode) {
            Toast.makeText(activity, R.string.toast_go_edit_mode_first, Toast.LENGTH_SHORT).show();
            return;
        }

        CurrentDayAdapter spin = getSpinnerAdapter();
        spin.dayFlags.add(selectedDay, (byte)0);

        selectedDay += 1;
        details.addDay(selectedDay);

        selectSpinnerDay(selectedDay);

        if (editMode) {
            WorkoutAdapter adapter = createDayAdapter(selectedDay);
            insertDay(selectedDay, adapter);

            // look for a following day flagged with 1
            CurrentDayAdapter spinnerAdapter = getSpinnerAdapter();
            // Starting at the slot after the new day, looks for a later day flagged 1; if none is
            // found, one more day is added after it.
            boolean isEnd = true;
            for (int day = selectedDay; day < spinnerAdapter.dayFlags.size(); ++day) {
                if (spinnerAdapter.dayFlags.get(day).byteValue() == 1) {
                    isEnd = false;
                    break;
                }
            }
            if (isEnd)
            {
                // The field editMode is still true, so the gate passes; the false parameter sends
                // this call to the non-edit branch, so it does not recurse again. The new day is
                // then selected again.
                addDay(selectedDay, false);
                selectSpinnerDay(selectedDay);
            }
        }
        else {
            WorkoutAdapter adapter = prepareDayAdapter(selectedDay);
            insertDay(selectedDay, adapter);
        }
    }

    public boolean isDayEmpty(int day1ToN) {
        validateDayNumber(day1ToN);

        if (days.isEmpty())
            throw new IllegalArgumentException("No workout days configured.");

        // The null check only matters if a null adapter was stored in `days`.
        return getDayAdapter(day1ToN) == null || getDayAdapter(day1ToN).isEmpty();
    }

    public int getSelectedDay() {
        // Spinner position 0 is day 1. With no selection the position is -1, which gives 0, and
        // validateDayNumber rejects 0 further on.
        return 1 + daySpinner.getSelectedItemPosition();
    }

    public final WorkoutAdapter getDayAdapter(int day1ToN) {
        validateDayNumber(day1ToN);

        if (days.isEmpty())
            throw new IllegalArgumentException("No workout days configured.");

        int initialSize = days.size();
        // days past the configured ones fall back to the first day
        int index = day1ToN-1 < initialSize ? day1ToN : 1;
        return days.get(index-1);
    }

    public void setDayAdapter(int day1ToN, WorkoutAdapter adapter) {
        validateDayNumber(day1ToN);

        // A day one past the end is appended; a day further out reaches set and throws
        // IndexOutOfBoundsException.
        day1ToN -= 1;
        if (day1ToN == days.size())
            days.add(adapter);
        else
            days.set(day1ToN, adapter);
    }

    public final void insertDay(int day1ToN, WorkoutAdapter adapter) {
        validateDayNumber(day1ToN);

        // After the insert, day1ToN is the index of the next adapter. Each later adapter gets its
        // new 1-based number and rebuilds its sections. For example, inserting day 2 into 3 days
        // sets the old days 2 and 3 to dayIndex 3 and 4. The inserted adapter's own dayIndex is
        // left as it was.
        days.add(day1ToN - 1, adapter);
        // renumber the days that follow the inserted one
        for (; day1ToN < days.size();) {
            adapter = days.get(day1ToN);
            ++day1ToN;
            adapter.dayIndex = day1ToN;
            adapter.rebuildSections();
        }
    }

    public WorkoutAdapter prepareDayAdapter(int day1ToN) {
        WorkoutAdapter adapter  = createDayAdapter(day1ToN);

        adapter.editMode = editMode;
        boolean addedEmpty = false;
        // An empty day in edit mode gets a first exercise, so there is something to edit; the
        // adapter is only notified when this happens.
        if (adapter.editMode && adapter.sectionTitles.isEmpty()) {
            adapter.addFirstExercise();
            addedEmpty = true;
        }
        if (addedEmpty) adapter.notifyDataSetChanged();

        return adapter;
    }

    public final CurrentDayAdapter getSpinnerAdapter() {
        if (daySpinner == null)
            throw new IllegalStateException("shall not happen, wrong flow");

        return getSpinnerAdapterFor(details);
    }

    /**
     * A single spinner adapter is created lazily and then reused. When the details object differs
     * by reference, the adapter is rebound to it instead of being replaced.
     */
    public final CurrentDayAdapter getSpinnerAdapterFor(WorkoutDetails woDetails)
    {
        if (spinnerAdapter == null) {
            CurrentDayAdapter.DayActionsHost dayActionsHost = new DayActions(this);

            spinnerAdapter = new CurrentDayAdapter(activity.getApplicationContext(), woDetails, dayActionsHost);
        } else if (spinnerAdapter.workoutEntity != woDetails) {
            spinnerAdapter.bindWorkoutEntity(woDetails);
        }

        return spinnerAdapter;
    }

    public WorkoutAdapter createDayAdapter(int day1ToN) {
        // The activity must implement WorkoutItemCallback or the cast throws. The measured width is
        // 0 before the list view's first measure pass.
        return new WorkoutAdapter(this.activity, activity.getApplicationContext(), program, details, (WorkoutItemCallback) activity, listView.getMeasuredWidth(), day1ToN);
    }

    public void showDay(int day1ToN) {
        WorkoutAdapter adapter = getDayAdapter(day1ToN);
        listView.setAdapter(adapter);
        selectedDay = day1ToN;
        // The count is read from the adapter just set, so every group of this day is expanded.
        final int count = listView.getExpandableListAdapter().getGroupCount();
        for (int position = 0; position < count; position++)
            listView.expandGroup(position);
    }

    public void saveWorkout(TaskGroup.OnOpsCompleteListener<Void> listener) {
        if (!editMode)
            throw new IllegalStateException("Use from edit mode only");

        AthleteEntity.saveEditedWorkout(program, details, listener);
    }

    public void refreshSpinner() {
        // Setting the adapter to null and back makes the spinner rebuild its views. The position
        // is saved first and put back afterwards, because a fresh adapter can move the selection.
        final int index = daySpinner.getSelectedItemPosition();
        daySpinner.setAdapter(null);
        daySpinner.setAdapter(spinnerAdapter);
        daySpinner.setSelection(index);

        BaseExpandableListAdapter exListAdapter = (BaseExpandableListAdapter) listView.getExpandableListAdapter();
        if (exListAdapter != null)
            exListAdapter.notifyDataSetChanged();
    }

    public final void initChildClickListener() {
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, final View view, int groupPosition, int childPosition, final long id) {

                // Rows cannot be tapped again until the dialog's onFragmentClosed calls
                // initChildClickListener.
                WorkoutProgramView.this.listView.setOnChildClickListener(null);

                // start the details screen after the touch effect is finished
                final ViewAnimations.AnimationCallback callback = new ViewAnimations.AnimationCallback() {
                    @Override
                    public void onFinished() {
                        WorkoutItem item = (WorkoutItem)view.getTag();
                        if (item == null)
                            throw new IllegalArgumentException("woItem is mandatory");
                        if (details == null)
                            throw new IllegalArgumentException("woDetails is mandatory");

                        MyWorkoutExecutionFragment fragment = new MyWorkoutExecutionFragment();
                        Bundle args = new Bundle();
                        args.putString("OPERATING_MODE", "DIALOG");
                        args.putSerializable("WO_PROGRAM", program);
                        args.putSerializable("WO_DETAILS", details);
                        args.putSerializable("WO_ITEM", item);
                        fragment.setArguments(args);
                        fragment.listener = new MyWorkoutExecutionFragment.ExecutionListener() {
                        };
                        // Closing the popup lets the rows be tapped again.
                        fragment.callback = new MyWorkoutExecutionFragment.Callback() {
                            @Override
                            public void onFragmentClosed() {
                                initChildClickListener();
                            }
                        };
                        fragment.show(activity.getSupportFragmentManager(), MyWorkoutExecutionFragment.TAG);
                    }
                };

                // The row drops to half alpha, and AlphaAnimationTask brings it back to 1.0 on
                // animation frames before calling the callback. Returning false leaves the click
                // reported as not handled.
                view.setAlpha(0.5f);
                view.postOnAnimation(new AlphaAnimationTask(view, 1.0f, callback));

                return false;
            }
        });
    }

    /** Gives the day spinner's adapter the program view its day actions work on. */
    public static class DayActions implements CurrentDayAdapter.DayActionsHost {
        public final WorkoutProgramView programView;

        public DayActions(WorkoutProgramView programView) {
            this.programView = programView;
        }
    }
}
