/*
 * Robolectric tests that drive the workout plan screens as a user would: opening shop programmes,
 * tapping exercises, creating a custom workout from the main screen's more-options menu, editing
 * its days and exercises, and running the plan's actions menu. Each test begins in host(). The
 * helpers then rebuild activities from the intents the code under test launches, tap dialog
 * buttons found by fragment tag, and pick popup items through the popup's own click listener.
 * After every user step, idle() advances the main looper so posted work and database callbacks
 * finish before the assertions. read() queries a stored program or its details back, so a test can
 * check what a save actually wrote.
 */
package uk.co.dormebex.myfitpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import app.firebase.AuthManager;
import app.firebase.QueryCallback;
import app.intro.Navigator;
import app.workout.WorkoutDetails;
import app.workout.WorkoutItem;
import app.workout.WorkoutProgram;
import com.google.firebase.database.DatabaseError;
import uk.co.dormebex.myfitpage.layout.MessageSupportDialogFragment;
import uk.co.dormebex.myfitpage.layout.main.MainActivity;
import uk.co.dormebex.myfitpage.layout.workout.MyWorkoutActivity;
import uk.co.dormebex.myfitpage.layout.workout.MyWorkoutEditFragment;
import uk.co.dormebex.myfitpage.layout.workout.MyWorkoutItemEditFragment;
import uk.co.dormebex.myfitpage.layout.workout_history.MyWorkoutHistoryActivity;
import uk.co.dormebex.myfitpage.layout.workout.MyWorkoutExecutionFragment;
import uk.co.dormebex.myfitpage.layout.workout.MyWorkoutPageFragment;

/** Issue [11]: view a plan, exercise info, create, edit and the workout actions menu. */
@RunWith(RobolectricTestRunner.class)
public class PlanJobsTest {

    @Before
    public void host() {
        // The anonymous sign-in gives the created workouts an owner, and later steps pass that
        // owner to read() through program.getUserId().
        AppHost.install();
        AuthManager.signInAnonymously();
        idle();
    }

    private static void idle() {
        // This runs every main-looper task that falls due within three seconds of fake time,
        // including delayed posts; a task scheduled later than that stays queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }


    /** Opens the plan the way the list does (Navigator.startWorkout from an activity). */
    private static MyWorkoutActivity plan(WorkoutProgram program) {
        // The throwaway plain Activity lets Navigator.startWorkout launch from a real context. The
        // intent it starts is captured from the shadow instead of being run, then used to build
        // MyWorkoutActivity with exactly the extras the list would pass.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.startWorkout(from, program, null, false);
        Intent intent = shadowOf(from).getNextStartedActivity();
        MyWorkoutActivity activity = Robolectric.buildActivity(MyWorkoutActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static DialogFragment dialog(Activity activity, String tag) {
        // This returns null when no fragment with that tag is showing, and createForm and the
        // restart test rely on that to detect optional prompts.
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    /** Taps a button of the dialog shown under the tag. */
    private static void tap(Activity activity, String tag, int id) {
        // If the dialog is not showing, this throws a NullPointerException, which fails the test
        // at the step that expected the dialog.
        dialog(activity, tag).getView().findViewById(id).performClick();
        idle();
    }

    /** Picks an item of the last popup menu the way a user can: only an enabled one. */
    private static void pick(int id) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        android.view.MenuItem item = popup.getMenu().findItem(id);
        // The assertion fails the test when the item is disabled, instead of invoking an action a
        // user could not reach.
        assertTrue("enabled " + item.getTitle(), item.isEnabled());
        // This calls the listener set on the popup with that item, which is the same call a tap on
        // the item makes.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
        idle();
    }

    private static void more(Activity activity, int id) {
        // The more-options item shows a popup, and pick() reads it as the latest popup menu, so
        // this click must come first.
        shadowOf(activity).clickMenuItem(R.id.action_more_options);
        idle();
        pick(id);
    }

    private static String toast() {
        // If an action shows no toast, the previous toast is still the latest one; an assertion
        // here proves a new toast only when its text differs from the earlier one.
        return ShadowToast.getTextOfLatestToast();
    }

    /** The create form of the more-options menu, past the intro video prompt. */
    private static MyWorkoutEditFragment createForm(MainActivity main) {
        more(main, R.id.action_create_workout);
        // The support dialog does not always appear. When it does, its first option gets past it;
        // when it does not, the edit form is already showing.
        if (dialog(main, MessageSupportDialogFragment.TAG) != null) tap(main, MessageSupportDialogFragment.TAG, R.id.btnOption1);
        return (MyWorkoutEditFragment) dialog(main, MyWorkoutEditFragment.TAG);
    }

    /** J7 up to the plan it opens: a custom workout named so, with equipment. */
    private static MyWorkoutActivity create(String name) {
        // This is a fresh main screen launched with ACTION_MAIN, so the created workout starts
        // from the same entry point a user has.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        idle();
        MyWorkoutEditFragment form = createForm(main);
        form.nameInput.setText(name);
        // Index 2 of the level spinner is later checked against workout_level_array[2], so the
        // spinner's order must match that array.
        form.levelSpinner.setSelection(2);
        form.descriptionInput.setText("Rings and bars");
        form.equipmentCheck.setChecked(true);
        // Saving a valid form starts the plan activity, and the next line takes that intent from
        // main's shadow.
        form.saveButton.performClick();
        idle();
        MyWorkoutActivity plan = Robolectric.buildActivity(MyWorkoutActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
        return plan;
    }

    private static <T> T read(final boolean details, String uid, String key) {
        // The anonymous listener can only write to an effectively final local, so a one-element
        // array carries the result; it is filled during idle().
        final Object[] found = new Object[1];
        QueryCallback.QueryListener<Object> listener = new QueryCallback.QueryListener<Object>() {
            @Override
            public void onQueryResult(List<Object> results) {
                // Only the first result is kept; a null or empty list gives null, which is how a
                // deleted workout reads back in the delete test.
                found[0] = results == null || results.isEmpty() ? null : results.get(0);
            }

            @Override
            public void onQueryCancelled(DatabaseError error, List<Object> partial) {
            }
        };
        // The raw cast lets the single Object listener be passed to both finders.
        if (details) WorkoutDetails.findByKeyForUser(uid, key, (QueryCallback.QueryListener) listener);
        else WorkoutProgram.findByKeyForUser(uid, key, (QueryCallback.QueryListener) listener);
        idle();
        // This is an unchecked cast to the caller's type, so asking for the wrong type fails with
        // ClassCastException at the caller's assignment.
        @SuppressWarnings("unchecked") T t = (T) found[0];
        return t;
    }

    /** Opens the day menu of the spinner's shown day and picks an item. */
    private static void dayAction(Spinner days, int id) {
        // The day menu icon sits in the spinner's selected view, so only the day currently shown
        // can be acted on; callers change the selection first, as the edit test does before
        // deleting day 2.
        days.getSelectedView().findViewById(R.id.imgSpinCurrentDay).performClick();
        pick(id);
    }

    private static View row(ExpandableListView list, int flat) {
        // getChildAt indexes visible children only, so the flat position is offset by the first
        // visible one. For example, flat 3 with first visible 1 gives child 2. A row that is off
        // screen gives null.
        return list.getChildAt(flat - list.getFirstVisiblePosition());
    }

    private static void exerciseAction(ExpandableListView list, int flat, int id) {
        row(list, flat).findViewById(R.id.imgWORowExerciseIcon).performClick();
        pick(id);
    }

    /**
     * Reps 12, tempo 2, rest 45 and rest-end 90 are always filled in, and the edit test checks
     * them after saving; empty sets or superset strings are passed through as they are.
     */
    private static void fillExercise(Activity activity, String name, String sets, String superSet, String note) {
        MyWorkoutItemEditFragment form = (MyWorkoutItemEditFragment) dialog(activity, MyWorkoutItemEditFragment.TAG);
        form.nameInput.setText(name);
        form.setsInput.setText(sets);
        form.repsInput.setText("12");
        form.tempoInput.setText("2");
        form.superSetInput.setText(superSet);
        form.restInput.setText("45");
        form.restEndInput.setText("90");
        form.notesInput.setText(note);
        form.saveButton.performClick();
        idle();
    }

    private static String rowText(ExpandableListView list, int flat, int id) {
        View row = list.getChildAt(flat - list.getFirstVisiblePosition());
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Shows the visible exercise names of the list, in order. */
    private static String names(ExpandableListView list) {
        StringBuilder s = new StringBuilder();
        // Rows that are hidden or have no txtWORowExercise view are skipped. Every name ends in
        // ';', so two exercises read "squat;lunge;".
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.txtWORowExercise);
            if (name != null && list.getChildAt(i).getVisibility() == View.VISIBLE) s.append(name.getText()).append(';');
        }
        return s.toString();
    }

    @Test
    public void viewPlanShowsTheDaysAndGetItWithTheProgrammesPrice() {
        // home-starter is the free shop programme here. It shows no start button and a get-it
        // button with the free label, while fullbody-strength shows the buy-or-ads label and hides
        // sets and reps.
        MyWorkoutActivity activity = plan(WorkoutRunJobsTest.shopProgram("home-starter"));
        MyWorkoutPageFragment page = activity.getPageFragment();
        Spinner days = activity.findViewById(R.id.spinnerWorkoutDay);
        assertEquals(2, days.getCount());
        assertEquals(View.GONE, page.startWorkoutButton.getVisibility());
        assertEquals(View.VISIBLE, page.getProgramButton.getVisibility());
        assertEquals(activity.getString(R.string.btn_buy_get_it_free), page.getProgramButton.getText().toString());
        String day1 = names(page.workoutList);
        assertTrue(day1, day1.contains("Jumping jacks") && day1.contains("Squats"));
        // Flat position 1 is the row the tests treat as the first exercise of the shown day.
        assertEquals("", rowText(page.workoutList, 1, R.id.txtWORowSuperSet)); // a plain exercise has no superset
        // Index 1 is the second day, so after idling the list must show that day's exercises only.
        days.setSelection(1);
        idle();
        String day2 = names(page.workoutList);
        assertTrue(day2, day2.contains("Push-ups") && !day2.contains("Squats"));

        MyWorkoutPageFragment paid = plan(WorkoutRunJobsTest.shopProgram("fullbody-strength")).getPageFragment();
        assertEquals(activity.getString(R.string.btn_buy_or_ads), paid.getProgramButton.getText().toString());
        assertEquals(activity.getString(R.string.txt_details_unavailable),
                rowText(paid.workoutList, 1, R.id.txtExerciseSetsReps));
    }

    private static DialogFragment tapExercise(MyWorkoutActivity activity, int flat) {
        ExpandableListView list = activity.getPageFragment().workoutList;
        // This passes the row, its flat position and its adapter id, as the list does on a real
        // tap; the tap shows MyWorkoutExecutionFragment.
        list.performItemClick(row(list, flat), flat, list.getItemIdAtPosition(flat));
        idle();
        return dialog(activity, MyWorkoutExecutionFragment.TAG);
    }

    @Test
    public void tappingAnExerciseShowsItsInfoHiddenForPaidProgrammes() {
        MyWorkoutActivity activity = plan(WorkoutRunJobsTest.shopProgram("home-starter"));
        String name = rowText(activity.getPageFragment().workoutList, 1, R.id.txtWORowExercise);
        View info = tapExercise(activity, 1).getView();
        String explanation = ((TextView) info.findViewById(R.id.txtExplanation)).getText().toString();
        // For a free programme the explanation begins with the exercise name shown in the row and
        // includes the rest between sets.
        assertTrue(explanation, explanation.startsWith(name) && explanation.contains(", rest 30\" between sets"));
        assertEquals(activity.getString(R.string.txtNoVideoAvail),
                ((TextView) info.findViewById(R.id.txtSearchVideo)).getText().toString());

        MyWorkoutActivity paid = plan(WorkoutRunJobsTest.shopProgram("fullbody-strength"));
        // For a paid programme the whole explanation is replaced by the long hidden-info text.
        assertEquals(paid.getString(R.string.txt_hidden_info_long),
                ((TextView) tapExercise(paid, 1).getView().findViewById(R.id.txtExplanation)).getText().toString());
    }

    @Test
    public void createRefusesAShortNameAndOpensTheNewWorkoutInEditMode() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        idle();
        MyWorkoutEditFragment form = createForm(main);
        form.nameInput.setText("ab");
        form.saveButton.performClick();
        idle();
        // A two-character name gets an error on the field, and no activity is started, so saving
        // is blocked.
        assertNotNull(form.nameInput.getError());
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        MyWorkoutActivity plan = create("park rings");
        MyWorkoutPageFragment page = plan.getPageFragment();
        WorkoutProgram program = page.getProgram();
        assertTrue(page.editMode);
        // "park rings" is stored as "park Rings"; the words after the first are title-cased.
        assertEquals("park Rings", program.name); // the code title-cases all words but the first
        assertEquals(plan.getResources().getStringArray(R.array.workout_level_array)[2], program.category);
        assertTrue(program.equipment && program.isCustom() && program.isUserOwnership());
        // A new workout starts with exactly one item on day 1.
        assertEquals(1, page.getDetails().getItemsByDay(1).size());
    }

    @Test
    public void editAddsDaysAndExercisesAndSavesWhatReadsBack() {
        MyWorkoutActivity plan = create("gym split");
        MyWorkoutPageFragment page = plan.getPageFragment();
        Spinner days = plan.findViewById(R.id.spinnerWorkoutDay);
        ExpandableListView list = page.workoutList;
        // Deleting the only day is refused with a toast, and the day stays.
        dayAction(days, R.id.action_delete_day);
        assertEquals(plan.getString(R.string.toast_cannot_last_day), toast());

        // Clicking the day's single row with id 0 opens MyWorkoutItemEditFragment, which
        // fillExercise fills and saves.
        list.performItemClick(row(list, 1), 1, 0);
        idle();
        fillExercise(plan, "squat", "4", "a", "knees out");
        exerciseAction(list, 1, R.id.action_add_next_exercise);
        fillExercise(plan, "lunge", "3", "a", "");
        exerciseAction(list, 2, R.id.action_add_next_exercise);
        // The plank is added only to be deleted on the next line, which checks that deletion
        // leaves squat and lunge in order.
        fillExercise(plan, "plank", "", "", "");
        exerciseAction(list, 3, R.id.action_delete_exercise);
        assertEquals("squat;lunge;", names(list));

        // After one rest day is added after day 1, the spinner shows three entries, and the
        // next-day button leads to day 3.
        dayAction(days, R.id.action_add_rest_day_after);
        assertEquals(3, days.getCount());
        assertEquals(View.VISIBLE, page.nextDayButton.getVisibility());
        page.nextDayButton.performClick();
        idle();
        // getSelectedDay is counted from 1, so the third entry reads 3.
        assertEquals(3, page.getProgramView().getSelectedDay());
        exerciseAction(list, 1, R.id.action_edit_exercise);
        fillExercise(plan, "row", "", "", "");

        more(plan, R.id.action_save_workout);
        assertEquals(plan.getString(R.string.toast_wo_saved), toast());
        WorkoutProgram program = page.getProgram();
        // This reads the details back from storage under the program's owner and key, so the
        // assertions check the saved record, not the screen.
        WorkoutDetails saved = read(true, program.getUserId(), program.getKey());
        List<WorkoutItem> day1 = saved.getItemsByDay(1);
        assertEquals(2, day1.size());
        WorkoutItem squat = day1.get(0);
        // The fields are joined with '|' for a single comparison; the superset "a" entered in the
        // form is stored as "A".
        assertEquals("squat|4|12|2|A|45|90|knees out", squat.exercise_name + "|" + squat.sets + "|" + squat.reps + "|"
                + squat.tempo + "|" + squat.super_set + "|" + squat.rest + "|" + squat.rest_end_of_ex + "|" + squat.note);
        // The rest day holds no items, and getItemsByDay gives null for it rather than an empty
        // list.
        assertEquals(null, saved.getItemsByDay(2));
        assertEquals("row", saved.getItemsByDay(3).get(0).exercise_name);
        assertEquals("gym Split", ((WorkoutProgram) read(false, program.getUserId(), program.getKey())).name);

        // Spinner index 1 is day 2, the rest day.
        days.setSelection(1); // the rest day goes, and the day after it moves up
        idle();
        dayAction(days, R.id.action_delete_day);
        assertEquals(2, days.getCount());
        more(plan, R.id.action_save_workout);
        saved = read(true, program.getUserId(), program.getKey());
        // After the rest day is deleted and the workout saved, the last day is 2 and "row" has
        // moved from day 3 to day 2.
        assertEquals(2, saved.getLastDay());
        assertEquals("row", saved.getItemsByDay(2).get(0).exercise_name);
        assertEquals(null, saved.getItemsByDay(3));
    }

    @Test
    public void deletingADayMovesTheLaterDaysUp() {
        MyWorkoutActivity plan = create("push pull");
        MyWorkoutPageFragment page = plan.getPageFragment();
        Spinner days = plan.findViewById(R.id.spinnerWorkoutDay);
        ExpandableListView list = page.workoutList;
        // Adding a day after day 1 gives two days, and the following row click and fill put "pull"
        // on the day the list then shows.
        dayAction(days, R.id.action_add_day_after);
        assertEquals(2, days.getCount());
        list.performItemClick(row(list, 1), 1, 0);
        idle();
        fillExercise(plan, "pull", "", "", "");
        days.setSelection(0);
        idle();
        // Deleting day 1 moves day 2 up, so "pull" becomes day 1's only item and the last day
        // becomes 1.
        dayAction(days, R.id.action_delete_day);
        assertEquals(1, days.getCount());
        assertEquals("pull;", names(list));
        assertEquals(1, page.getDetails().getLastDay());
        assertEquals("pull", page.getDetails().getItemsByDay(1).get(0).exercise_name);
    }

    @Test
    public void actionsMenuRestartsAndDeletesACustomWorkout() {
        MyWorkoutActivity first = create("rings flow");
        // The workout must be saved before it can be read back and reopened through plan() like a
        // listed workout.
        more(first, R.id.action_save_workout);
        WorkoutProgram saved = read(false, first.getPageFragment().getProgram().getUserId(),
                first.getPageFragment().getProgram().getKey());
        MyWorkoutActivity plan = plan(saved);
        MyWorkoutPageFragment page = plan.getPageFragment();
        assertEquals(View.VISIBLE, page.startWorkoutButton.getVisibility());
        assertEquals(plan.getString(R.string.btn_start_workout), page.startWorkoutButton.getText().toString());
        page.startWorkoutButton.performClick();
        idle();
        // The prompt may not appear. When it does, do-not-repeat is ticked before the first option
        // continues into the run.
        if (dialog(plan, MessageSupportDialogFragment.TAG) != null) {
            ((CheckBox) dialog(plan, MessageSupportDialogFragment.TAG).getView().findViewById(R.id.checkDoNotRepeat)).setChecked(true);
            tap(plan, MessageSupportDialogFragment.TAG, R.id.btnOption1);
        }
        // executionIndex is the flipper child of the running workout; the back key returns to
        // workoutPageIndex.
        assertEquals(plan.executionIndex, plan.pageFlipper.getDisplayedChild());
        plan.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertEquals(plan.workoutPageIndex, plan.pageFlipper.getDisplayedChild());
        // Setting progress directly gives the restart something to reset.
        page.getProgram().currentExercise0toN = 1; // as if the first exercise was done

        more(plan, R.id.action_restart_workout);
        // The second option confirms the restart, which sets the exercise to 0 and the day to 1
        // and shows the execution page again.
        tap(plan, MessageSupportDialogFragment.TAG, R.id.btnOption2);
        WorkoutProgram program = page.getProgram();
        assertEquals(0, program.currentExercise0toN);
        assertEquals(1, program.currentDay1toN);
        assertEquals(plan.executionIndex, plan.pageFlipper.getDisplayedChild());

        more(plan, R.id.action_see_history);
        assertEquals(MyWorkoutHistoryActivity.class.getName(),
                shadowOf(plan).getNextStartedActivity().getComponent().getClassName());

        // The first confirmation without do-not-repeat ticked only shows a toast and keeps the
        // dialog. Ticking the box and confirming again deletes the workout, finishes the activity
        // and leaves nothing to read back.
        more(plan, R.id.action_delete_workout);
        tap(plan, MessageSupportDialogFragment.TAG, R.id.btnOption2);
        assertEquals(plan.getString(R.string.toast_confirm_understanding), toast());
        ((CheckBox) dialog(plan, MessageSupportDialogFragment.TAG).getView().findViewById(R.id.checkDoNotRepeat)).setChecked(true);
        tap(plan, MessageSupportDialogFragment.TAG, R.id.btnOption2);
        assertTrue(plan.isFinishing());
        assertEquals(null, read(false, program.getUserId(), program.getKey()));
    }
}
