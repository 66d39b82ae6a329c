/*
 * Checks the nutrition screen and the workout history screen under Robolectric, driving them from
 * the main screen and from a plan as a user would. The nutrition tests write a profile through
 * ProfileManager, open nutrition from the drawer, and compare the rendered report, prompts and
 * links. The profile singleton is shared with the other test classes, so @After puts back an empty
 * one. The history tests take ownership of the free programme and store exercise entries as the
 * feedback form would. They then open history from the plan's menu or through Navigator and check
 * the list, the chart, the result intent and the remote-config switch.
 */
package uk.co.dormebex.myfitpage;

import com.google.firebase.database.DatabaseError;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import adapters.WorkoutHistoryAdapter;
import app.firebase.AuthManager;
import app.firebase.RemoteConfigManager;
import app.intro.Navigator;
import app.workout.ExerciseHistory;
import app.workout.WorkoutDetails;
import app.workout.WorkoutItem;
import app.workout.WorkoutProgram;
import app.buy.BuyWorkoutFragment;
import profile.ProfileManager;
import uk.co.dormebex.myfitpage.layout.workout.MyWorkoutActivity;
import uk.co.dormebex.myfitpage.layout.workout_history.MyWorkoutHistoryActivity;
import uk.co.dormebex.myfitpage.layout.workout_history.MyWorkoutHistoryFragment;
import uk.co.dormebex.myfitpage.layout.browser.MyBrowserActivity;
import uk.co.dormebex.myfitpage.layout.main.MainActivity;
import uk.co.dormebex.myfitpage.layout.nutrition.MyNutritionActivity;

/** Issue [17]: nutrition (J34) and workout history (J19). */
@RunWith(RobolectricTestRunner.class)
public class NutritionHistoryJobsTest {

    @Before
    public void host() {
        // Only the host is installed here; tests that need a user sign in through
        // ownHomeStarter().
        AppHost.install();
    }

    /** Leaves a new user's profile behind, as the other test classes expect. */
    @After
    public void newUser() {
        // Every answer is set to -1, which the incomplete-profile test shows counts as missing.
        profile(-1, -1, -1, -1, -1);
    }

    /**
     * A single span of two seconds of fake looper time, with no rounds or real sleeps.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The answers of the question set: target 1–4, body type as stored (API 1–5). */
    private static void profile(int target, int bodyType, int height, int weight, int gender) {
        ProfileManager p = ProfileManager.getInstance(RuntimeEnvironment.getApplication());
        p.setWorkoutTarget(target);
        p.setBodyType(bodyType);
        p.setHeight(height, true);
        p.setWeight(weight);
        p.setGender(gender);
        // Lets the profile writes settle before the guide preference is set.
        idle();
        // Storing 1 keeps the guide prompt from showing when nutrition opens; the prompt test
        // overwrites it with -1 to see the dialog.
        p.savePreference("PROPOSE_NUTRITION_GUIDE", 1, Boolean.FALSE);
    }

    /** Opens nutrition from the main screen's drawer, as the user does. */
    private static MyNutritionActivity nutritionFrom(Activity main) {
        // The same main activity is reused across profiles, so each opening reads whichever
        // profile is current.
        main.findViewById(R.id.btnDrawerNutrition).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MyNutritionActivity.class.getName(), intent.getComponent().getClassName());
        MyNutritionActivity nutrition = Robolectric.buildActivity(MyNutritionActivity.class, intent).setup().get();
        idle();
        return nutrition;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String report(Activity a) {
        // Joins nine fields with | so a single assertion checks the whole report in order.
        return text(a, R.id.txtHeadChosenTarget) + "|" + text(a, R.id.txtWeight) + "|" + text(a, R.id.txtHeight) + "|"
                + text(a, R.id.txtBodyType) + "|" + text(a, R.id.txtBMI) + "|" + text(a, R.id.txtProteinsRange) + "|"
                + text(a, R.id.txtCarbsRange) + "|" + text(a, R.id.txtMinCarbsRestDayRange) + "|" + text(a, R.id.txtMinFats);
    }

    private static MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        idle();
        return main;
    }

    @Test
    public void twoProfilesGetTheirOwnNutritionReport() {
        MainActivity main = main();
        profile(1, 3, 180, 80, 1);
        MyNutritionActivity a = nutritionFrom(main);
        assertEquals(View.VISIBLE, a.findViewById(R.id.llPRQDependentSection).getVisibility());
        // For 80 kg and 180 cm, BMI is 80 / 1.8² = 24.69, shown as 24.7. The expected ranges are
        // proteins 1.8–2.2 g per kg and carbs 4–6 g per kg. Rest-day carbs are 0.6 of the carbs
        // range, and fats are 1.0–1.3 g per kg.
        assertEquals("Your target: Weight gain|80 Kg|180 cm|Average|24.7|144–176 g|320–480 g|192–288 g|80–104 g", report(a));

        profile(3, 1, 165, 60, 2);
        a = nutritionFrom(main);
        // For 60 kg and 165 cm, BMI is 60 / 1.65² = 22.04, shown as 22.0. Here proteins are
        // 1.2–1.6 g per kg and carbs 5–7, while rest-day carbs are still 0.6 of carbs and fats
        // 1.0–1.3 g per kg.
        assertEquals("Your target: Endurance|60 Kg|165 cm|Slim|22.0|72–96 g|300–420 g|180–252 g|60–78 g", report(a));
    }

    @Test
    public void anIncompleteProfileIsSentToTheQuestionSet() {
        MainActivity main = main();
        // A weight of -1 leaves the profile incomplete.
        profile(2, 2, 170, -1, 1);
        MyNutritionActivity a = nutritionFrom(main);
        assertEquals(View.GONE, a.findViewById(R.id.llPRQDependentSection).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.llFulfilDataMessage).getVisibility());
        a.findViewById(R.id.btnGoToProfile).performClick();
        idle();
        assertTrue(a.isFinishing());
        // The nutrition result is handed back to the main screen by hand, with the result code the
        // activity set, and main answers by showing the question set.
        shadowOf(main).receiveResult(new Intent(main, MyNutritionActivity.class), shadowOf(a).getResultCode(), null);
        idle();
        assertEquals(R.id.fragMyQuestionSet, main.getViewFlipper().getCurrentView().getId());
    }

    @Test
    public void linksOpenTheGuideTheDietSectionsAndSearches() {
        MainActivity main = main();
        profile(4, 4, 175, 90, 1);
        MyNutritionActivity a = nutritionFrom(main);
        a.findViewById(R.id.clickQuickGuide).performClick();
        idle();
        assertEquals(a.browserIndex, a.getViewFlipper().getDisplayedChild());
        assertTrue(a.browserFragment.browserView.getUrl(),
                a.browserFragment.browserView.getUrl().startsWith(a.getString(R.string.url_nutrition_quick_start)));
        // the page's go-back link has no browser host here: it is ignored
        a.browserFragment.browserHelper.shouldOverrideUrlLoading(a.browserFragment.browserView, "https://www.training-portal.example/action/browser/back");
        idle();
        assertEquals(a.browserIndex, a.getViewFlipper().getDisplayedChild());
        // Returns from the browser page so the next tap happens on the nutrition page.
        a.navigateBack();
        idle();
        a.findViewById(R.id.clickHealthyFats).performClick();
        idle();
        assertEquals(a.nutritionIndex, a.getViewFlipper().getDisplayedChild());
        // Opening one diet section hides the others.
        assertEquals(View.VISIBLE, a.findViewById(R.id.llHealthyFatsSection).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.llProteinsSection).getVisibility());
        android.view.ViewGroup fats = a.findViewById(R.id.myLLHealthyFats);
        View row = fats.getChildAt(0);
        // A food row opens a web search in the same activity's browser page.
        row.performClick();
        idle();
        assertEquals(a.browserIndex, a.getViewFlipper().getDisplayedChild());
        assertTrue(a.browserFragment.browserView.getUrl(),
                a.browserFragment.browserView.getUrl().startsWith("https://www.google.com/search?q="));
    }

    @Test
    public void theGuidePromptOpensTheGuideAndCanBeSilenced() {
        MainActivity main = main();
        profile(2, 2, 170, 70, 1);
        // Setting -1 turns back on the guide prompt that profile() turned off.
        ProfileManager.getInstance(null).savePreference("PROPOSE_NUTRITION_GUIDE", -1, Boolean.FALSE);
        MyNutritionActivity a = nutritionFrom(main);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((CheckBox) dialog.findViewById(R.id.checkDoNotRepeat)).setChecked(true);
        // With do-not-repeat checked, option 2 opens the guide in MyBrowserActivity and stores 1,
        // so the prompt doesn't come back.
        dialog.findViewById(R.id.btnOption2).performClick();
        idle();
        Intent browser = shadowOf(a).getNextStartedActivity();
        assertEquals(MyBrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals(1, ProfileManager.getInstance(null).prefs.getInt("PROPOSE_NUTRITION_GUIDE", -1));
        // Comparing the count of shown dialogs before and after reopening shows that no new prompt
        // appeared.
        int shown = ShadowDialog.getShownDialogs().size();
        nutritionFrom(main);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    /** The user gets the free programme through its plan's Get button: their own copy. */
    private static MyWorkoutActivity ownHomeStarter() {
        // The anonymous user becomes the owner of the copy.
        AuthManager.signInAnonymously();
        idle();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        final WorkoutProgram[] shop = new WorkoutProgram[1];
        // The shop programme is read asynchronously; idle() lets the callback fill the array
        // before it is used.
        WorkoutProgram.findByKey("home-starter", new app.firebase.QueryCallback.QueryListener<WorkoutProgram>() {
            @Override
            public void onQueryResult(List<WorkoutProgram> results) {
                shop[0] = results.get(0);
            }

            @Override
            public void onQueryCancelled(DatabaseError error, List<WorkoutProgram> partial) {
            }
        });
        idle();
        Navigator.startWorkout(from, shop[0], null, false);
        // the plan's window has the focus, as on a phone once the activity shows
        MyWorkoutActivity plan = Robolectric.buildActivity(MyWorkoutActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().windowFocusChanged(true).get();
        idle();
        plan.findViewById(R.id.btnWorkoutPageGetProgram).performClick();
        idle();
        ((BuyWorkoutFragment) plan.getSupportFragmentManager().findFragmentByTag(BuyWorkoutFragment.TAG)).rootView
                .findViewById(R.id.btnBuyProceed).performClick();
        idle();
        assertTrue(plan.getPageFragment().getProgram().isUserOwnership());
        return plan;
    }

    /** Saves an exercise's sets as the feedback form does at the end of an exercise. */
    private static void log(WorkoutProgram program, WorkoutItem item, Float... weights) {
        ExerciseHistory entry = new ExerciseHistory();
        entry.setUserId(program.getUserId());
        entry.setExerciseId(item.getKey());
        entry.setProgramId(program.getKey());
        // Two sets of 10 and 8 reps, with one given weight per set.
        entry.setSets(Arrays.asList(1, 2));
        entry.weight = Arrays.asList(weights);
        entry.reps = Arrays.asList(10, 8);
        entry.setWorkoutItem(item);
        // Strength and volume are computed before the entry is written.
        entry.calculateStrengthAndVolume();
        entry.write(true, true, null);
        idle();
    }

    private static MyWorkoutHistoryActivity open(Intent intent) {
        assertEquals(MyWorkoutHistoryActivity.class.getName(), intent.getComponent().getClassName());
        MyWorkoutHistoryActivity history = Robolectric.buildActivity(MyWorkoutHistoryActivity.class, intent).setup().get();
        idle();
        return history;
    }

    @Test
    public void historyFromTheMenuShowsBothLoggedWorkoutsInTheListAndTheChart() {
        MyWorkoutActivity plan = ownHomeStarter();
        WorkoutProgram program = plan.getPageFragment().getProgram();
        WorkoutDetails details = plan.getPageFragment().getDetails();
        log(program, details.WorkoutItems.get("200000"), 20f, 22f);
        log(program, details.WorkoutItems.get("400000"), 0f, 5f);
        // Rebuilds the more-options menu before its history item is triggered.
        plan.updateMenu();
        plan.getMoreOptionsMenu().getMenu().performIdentifierAction(R.id.action_see_history, 0);
        MyWorkoutHistoryActivity history = open(shadowOf(plan).getNextStartedActivity());
        MyWorkoutHistoryFragment fragment = history.historyFragment;
        WorkoutHistoryAdapter list = (WorkoutHistoryAdapter) fragment.getHelper().historyList.getExpandableListAdapter();
        // The two logged entries give two groups.
        assertEquals(2, list.getGroupCount());
        // the days are the days the workouts were logged, read back from the database
        assertTrue(list.dayTimestamps.get(0) >= app.util.ValueUtils.startOfDay(System.currentTimeMillis()));
        // Both entries reach the volume chart, which is shown.
        assertEquals(2, fragment.getHelper().volumeSeries.getRecordCount());
        assertEquals(View.VISIBLE, fragment.getHelper().graphArea.getVisibility());
        history.finish();
        // Closing history returns OK with the programme key for the caller.
        assertEquals(Activity.RESULT_OK, shadowOf(history).getResultCode());
        assertEquals("home-starter", shadowOf(history).getResultIntent().getStringExtra("WORKOUT_KEY"));

        // an entry stored without set numbers, of an exercise no longer in the workout: each
        // weight is its own set of 16 reps, 10*20*16/16 + 8*22*16/16
        ExerciseHistory old = new ExerciseHistory();
        old.weight = Arrays.asList(20f, 22f);
        old.reps = Arrays.asList(10, 8);
        assertEquals(376, old.getStrength(false));
    }

    @Test
    public void oneExerciseMidWorkoutClosesAfterItsTimeAndTheFlagHidesHistory() throws Exception {
        MyWorkoutActivity plan = ownHomeStarter();
        WorkoutProgram program = plan.getPageFragment().getProgram();
        WorkoutDetails details = plan.getPageFragment().getDetails();
        WorkoutItem squats = details.WorkoutItems.get("200000");
        log(program, squats, 20f, 22f);
        log(program, details.WorkoutItems.get("400000"), 0f, 5f);
        // Opening history for one exercise in the middle of a workout lists only that exercise's
        // entry.
        Navigator.openWorkoutHistory(72, plan, program, details, squats);
        MyWorkoutHistoryActivity history = open(shadowOf(plan).getNextStartedActivity());
        assertEquals(1, history.historyFragment.getHelper().historyList.getExpandableListAdapter().getGroupCount());
        assertFalse(history.isFinishing());
        // The screen is still open right after opening and closes itself once three seconds of
        // fake time have passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(history.isFinishing());

        ((org.json.JSONObject) RemoteConfigManager.getRemoteConfig().f.container.configs).put("perf_history_enabled", "false");
        // The history flag was set to false in the loaded remote config values just above; the
        // finally block sets it back so later tests see it on.
        try {
            plan.updateMenu();
            assertFalse(plan.getMoreOptionsMenu().getMenu().findItem(R.id.action_see_history).isVisible());
            assertFalse(plan.getMoreOptionsMenu().getMenu().performIdentifierAction(R.id.action_see_history, 0));
            // With history off, finishing a workout opens nothing.
            plan.onWorkoutFinished();
            idle();
            assertNull(shadowOf(plan).getNextStartedActivity());
        } finally {
            ((org.json.JSONObject) RemoteConfigManager.getRemoteConfig().f.container.configs).put("perf_history_enabled", "true");
        }
        // With the flag back on, finishing a workout starts an activity again.
        plan.onWorkoutFinished();
        idle();
        assertNotNull(shadowOf(plan).getNextStartedActivity());
    }
}
