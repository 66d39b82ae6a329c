/*
 * Drives MainActivity through user journeys: each test seeds the ProfileManager preferences,
 * launches the activity through an ActivityController, clicks views and menu items, then checks
 * which ViewAnimator page is current, what the profile stored and which activity was started.
 * host() runs before every test and ends by calling blankProfile(), which also runs after every
 * test, tearing down any live activity and resetting the profile. The PromptHelper flags and
 * MainActivity.sFilterDialogShown are static and live for the whole process, so setup turns them
 * off and single tests turn one back on before launching. idle() advances the main looper so
 * posted work and timers fire.
 */
package uk.co.dormebex.myfitpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ViewAnimator;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import androidx.drawerlayout.widget.DrawerLayout;
import app.drawer.listeners.OptInsDialogFragment;
import app.firebase.QueryCallback;
import app.firebase.RemoteConfigManager;
import app.intro.PromptHelper;
import app.listeners.WorkoutFilterDialog;
import app.websocket.ErrorLogger;
import app.workout.ProfileEntity;
import app.workout.WorkoutProgram;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseError;
import profile.ProfileManager;
import uk.co.dormebex.myfitpage.layout.MessageSupportDialogFragment;
import uk.co.dormebex.myfitpage.layout.browser.MyBrowserActivity;
import uk.co.dormebex.myfitpage.layout.main.MainActivity;
import uk.co.dormebex.myfitpage.layout.main.MyQuestionSetMainFragment;
import uk.co.dormebex.myfitpage.layout.main.MyWorkoutProgramListFragment;
import uk.co.dormebex.myfitpage.layout.nutrition.MyNutritionActivity;
import uk.co.dormebex.myfitpage.layout.settings.MySettingsActivity;
import uk.co.dormebex.myfitpage.layout.workout.MyWorkoutActivity;

/** Issue [10]: first run and the main screen, driven as a user would. */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {

    /**
     * Written by tests before launch() to shape the start screen, and read afterwards to see what
     * the screens stored.
     */
    private ProfileManager profile;
    /**
     * Non-null only while an activity started by launch() is alive; blankProfile() destroys it and
     * clears it.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void host() {
        AppHost.install();
        profile = ProfileManager.getInstance(RuntimeEnvironment.getApplication());
        // After the sign-out no user exists, so the first launch signs in a new anonymous user, as
        // the first test asserts.
        FirebaseAuth.getInstance().signOut(); // a new anonymous athlete each time
        // One second of looper time lets the sign-out callbacks finish before the profile is
        // reset.
        idle(1);
        // JUnit makes a new test instance for each test, so controller is still null here and only
        // the reset part runs.
        blankProfile();
        // the once-per-process prompts and the auto-shown filter count as done, unless a test asks for them
        PromptHelper.quickIntroPending = PromptHelper.showOptIns = PromptHelper.howToPending = false;
        MainActivity.sFilterDialogShown = true;
    }

    @After
    public void blankProfile() {
        if (controller != null) {
            // The activity is torn down and the looper idled first, so its lifecycle callbacks
            // have finished before the profile is overwritten.
            controller.pause().stop().destroy();
            controller = null;
            idle(1);
        }
        ProfileEntity blank = new ProfileEntity();
        // With -1 in every field, launch() shows the target chooser first, as the first-run test
        // expects.
        blank.WorkoutTarget = blank.Age = blank.BodyType = blank.Gender = blank.Weight = blank.Height = -1;
        blank.WhereWO = blank.WOFrequency = blank.AppRated = blank.Version = -1;
        ProfileManager.savePrefs(blank, profile);
        // All ten filter keys are set to 1, so each test starts with every filter on; the filter
        // test then switches one off before launching.
        for (String key : Arrays.asList("filter_no_weight", "filter_with_weight", "filter_newbie", "filter_somewhat",
                "filter_regularly", "filter_extra", "filter_fatloss", "filter_gainmass", "filter_strength", "filter_endurance")) {
            profile.savePreference(key, 1, false);
        }
    }

    private static void idle(int seconds) {
        // Two 500 ms steps per second: idle(8), for example, runs sixteen steps.
        for (int i = 0; i < seconds * 2; i++) {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        }
    }

    private MainActivity launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Eight seconds are enough for the first test to find remote config initialized and an
        // anonymous user signed in by the time this returns.
        idle(8);
        return controller.get();
    }

    /** A profile a returning athlete has filled in (gym, regularly): the list comes first. */
    private void completeProfile(int target) {
        // Only the target changes between callers, which pass values 1 to 4; the other fields are
        // fixed.
        profile.setWorkoutTarget(target);
        profile.setGender(1);
        profile.setAge(34);
        profile.setBodyType(3);
        profile.setHeight(181, true);
        profile.setWeight(80);
        profile.setWorkoutTools(1);
        profile.setWorkoutFrequency(1);
    }

    /** Lays the list out on a phone-sized screen, so its rows are there. */
    private static ExpandableListView laidOut(MyWorkoutProgramListFragment list) {
        ExpandableListView rows = list.programList;
        // Without a window the list is never measured, so it has no child rows; an exact 480 by
        // 1600 pass makes it create the rows that tests read with getChildAt.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 1600);
        return rows;
    }

    private static String subtext(View row) {
        // Throws a NullPointerException if the row has no txtProgramSubText view.
        return ((android.widget.TextView) row.findViewById(R.id.txtProgramSubText)).getText().toString();
    }

    private static int page(MainActivity main) {
        ViewAnimator animator = main.findViewById(R.id.vwAnimatorMain);
        // The page is named by the id of the animator's current child, which tests compare with
        // ids such as R.id.fragChooseMainTarget.
        return animator.getCurrentView().getId();
    }

    private static void click(View root, int id) {
        // findViewById searches only under root, so callers pass the fragment or dialog view that
        // holds the target; a missing id throws here. The two seconds of idling let click handlers
        // and page changes finish.
        root.findViewById(id).performClick();
        idle(2);
    }

    private static View dialogView(MainActivity main, String tag) {
        // Returns null when no fragment with that tag is attached, which lets tests assert that a
        // dialog was not shown.
        Fragment dialog = main.getSupportFragmentManager().findFragmentByTag(tag);
        return dialog == null ? null : dialog.getView();
    }

    @Test
    public void j1j2j3_firstRunChoosesTargetThenAnswersTheQuestionSetAndReachesTheList() {
        MainActivity main = launch();
        assertTrue(RemoteConfigManager.initialized);
        assertTrue(FirebaseAuth.getInstance().getCurrentUser().isAnonymous());
        // With the blank profile the target chooser is the first page, and the loading screen is
        // already gone.
        assertEquals(R.id.fragChooseMainTarget, page(main));
        assertEquals(View.GONE, main.findViewById(R.id.my_loading_screen).getVisibility());
        View target = main.findViewById(R.id.fragChooseMainTarget);
        click(target, R.id.radioFemale);
        assertEquals(2, profile.getGender());
        click(target, R.id.targetToneUp);
        // Choosing a target stores it as 2 and moves straight on to the question set.
        assertEquals(2, profile.getWorkoutTarget());
        assertEquals(R.id.fragMyQuestionSet, page(main));

        MyQuestionSetMainFragment questions = main.getQuestionSetFragment();
        View questionSet = main.findViewById(R.id.fragMyQuestionSet);
        assertEquals(1, questions.stackView.getDisplayedChild()); // gender is known: the age comes first
        questions.agePicker.setValue(questions.agePicker.getMaxValue());
        click(questions.agePage, R.id.btnPRQIncreaseAge); // past the picker's bound: stays at the bound
        click(questionSet, R.id.btnPRQNext);
        // The stored age equals the maximum, so the increase button did not go past the picker's
        // bound.
        assertEquals(questions.agePicker.getMaxValue(), profile.getAge());
        assertEquals(2, questions.stackView.getDisplayedChild());
        click(questionSet, R.id.btnPRQBack);
        assertEquals(1, questions.stackView.getDisplayedChild());
        click(questionSet, R.id.btnPRQNext);
        // Position 1 is expected to be stored as body type 2. The selection alone, with no Next
        // click, also moves the stack on to child 3.
        questions.bodyTypeSpinner.setSelection(1);
        idle(2);
        assertEquals(2, profile.getBodyType());
        assertEquals(3, questions.stackView.getDisplayedChild());
        // The pickers are set directly, and the values are checked at the end, once the list is
        // reached.
        questions.heightPicker.setValue(168);
        questions.weightPicker.setValue(62);
        click(questionSet, R.id.btnPRQNext);
        click(questions.wherePage, R.id.ck1PRQ_WOLocGym);
        click(questionSet, R.id.btnPRQNext);
        click(questions.regularPage, R.id.radio_PRQ_WO_Somewhat);
        click(questionSet, R.id.btnPRQNext);
        assertEquals(R.id.fragWorkoutProgramList, page(main));
        assertEquals(168, profile.getHeight());
        assertEquals(62, profile.getWeight());
        // Ticking gym is expected to store tools as 3, and "somewhat" to store frequency as 2.
        assertEquals(3, profile.getWorkoutTools());
        assertEquals(2, profile.getWorkoutFrequency());
    }

    @Test
    public void j2_targetImagesFollowTheGenderAndAMaleStrengthTargetIsStored() {
        MainActivity main = launch();
        View target = main.findViewById(R.id.fragChooseMainTarget);
        android.widget.ImageView strength = target.findViewById(R.id.targetStrength);
        click(target, R.id.radioFemale);
        // The resource id the strength image was created from is read while female and again after
        // switching to male.
        int female = shadowOf(strength.getDrawable()).getCreatedFromResId();
        click(target, R.id.radioMale);
        assertEquals(1, profile.getGender());
        // Both ids are hard-coded generated resource values, so adding or changing resources can
        // shift them and break this check.
        assertEquals(2131230962, female);
        assertEquals(2131230955, shadowOf(strength.getDrawable()).getCreatedFromResId());
        click(target, R.id.targetStrength);
        // The strength target is stored as 4 and, like the other targets, opens the question set.
        assertEquals(4, profile.getWorkoutTarget());
        assertEquals(R.id.fragMyQuestionSet, page(main));
    }

    @Test
    public void j4_listShowsTheShopByCategoryAndTheAthletesOwnAndOpensThePlan() {
        completeProfile(1);
        MainActivity main = launch();
        assertEquals(R.id.fragWorkoutProgramList, page(main));
        MyWorkoutProgramListFragment list = main.getWorkoutListFragment();
        // Mode 2 goes with the "Choose a program" title; after the athlete owns a programme, mode
        // 1 goes with "Your programs".
        assertEquals(2, list.mode);
        assertEquals("Choose a program", main.getTitle().toString());
        assertEquals(Arrays.asList("Novice", "Intermediate"), list.groupNames);
        assertEquals(View.VISIBLE, list.helpText.getVisibility());

        ExpandableListView rows = laidOut(list);
        View starter = null;
        int position = 0;
        // Rows are tagged with their WorkoutProgram. The child index i is used as the click
        // position, which matches the adapter position only because the freshly laid-out list
        // starts at its first item.
        for (int i = 0; i < rows.getChildCount(); i++) {
            Object tag = rows.getChildAt(i).getTag();
            if (tag instanceof WorkoutProgram && "home-starter".equals(((WorkoutProgram) tag).getKey())) {
                starter = rows.getChildAt(i);
                position = i;
            }
        }
        assertNotNull(starter);
        rows.performItemClick(starter, position, rows.getItemIdAtPosition(position));
        idle(2);
        Intent plan = shadowOf(main).getNextStartedActivity();
        assertEquals(MyWorkoutActivity.class.getName(), plan.getComponent().getClassName());
        assertEquals("home-starter", ((WorkoutProgram) plan.getSerializableExtra("WORKOUT_PROGRAM")).getKey());
        // The default is true, so passing proves the extra was sent as false.
        assertFalse(plan.getBooleanExtra("AUTO_START_WO", true));

        // the athlete owns a programme: next start lists "your programmes"; add and back switch
        WorkoutProgram own = (WorkoutProgram) plan.getSerializableExtra("WORKOUT_PROGRAM");
        // The clicked programme is saved under the current anonymous user's id; the one-second
        // idle lets the write finish before the relaunch.
        own.setUserId(FirebaseAuth.getInstance().getCurrentUser().getUid());
        own.write(null);
        idle(1);
        // The controller is not cleared here; launch() replaces it.
        controller.pause().stop().destroy();
        main = launch();
        list = main.getWorkoutListFragment();
        assertEquals(1, list.mode);
        assertEquals("Your programs", main.getTitle().toString());
        assertEquals(Arrays.asList("Novice"), list.groupNames);
        // Child 0 is the "Novice" group header, so index 1 is the athlete's own programme.
        View ownRow = laidOut(list).getChildAt(1);
        assertEquals(main.getString(R.string.subtext_have_for_free), subtext(ownRow));
        // Adding switches the list to mode 2, shows a hint toast and reveals the back button.
        click(list.rootView, R.id.btnAddNewProgram);
        assertEquals(2, list.mode);
        // a shop programme drawn in the row the own programme had carries no subtext
        assertEquals("", subtext(list.adapter.getChildView(0, 0, false, ownRow, list.programList)));
        assertEquals("Tap a program to see its details", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, list.backButton.getVisibility());
        click(list.rootView, R.id.btnBackToYourPrograms);
        assertEquals(1, list.mode);
    }

    @Test
    public void j4_offlineTheListOffersNutritionInstead() {
        completeProfile(3);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline at launch.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = launch();
        View dialog = dialogView(main, MessageSupportDialogFragment.TAG);
        assertNotNull(dialog);
        assertEquals("No workout list", ((android.widget.TextView) dialog.findViewById(R.id.txtDlgOpTitle)).getText().toString());
        // Option 1 returns to the target chooser and starts the nutrition screen for a result.
        click(dialog, R.id.btnOption1);
        assertEquals(R.id.fragChooseMainTarget, page(main));
        Intent next = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MyNutritionActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void j5j37_filterDialogStoresTheFiltersAndTheListKeepsOnlyMatchingProgrammes() {
        completeProfile(4);
        // With "regularly" off before launch, both groups are still listed.
        profile.setFilterRegularly(false);
        MainActivity main = launch();
        MyWorkoutProgramListFragment list = main.getWorkoutListFragment();
        assertEquals(2, list.groupNames.size());
        assertTrue(main.optionsMenu.findItem(R.id.action_filter_options).isVisible()); // visibility bit 1
        shadowOf(main).clickMenuItem(R.id.action_filter_options);
        idle(1);
        View filters = dialogView(main, WorkoutFilterDialog.TAG);
        assertNotNull(filters);
        assertFalse(((CheckBox) filters.findViewById(R.id.checkFilterAdvancedWO)).isChecked()); // "regularly"
        assertTrue(((CheckBox) filters.findViewById(R.id.checkFilterExtraWO)).isChecked());
        // Unticking no-gym stores false and refilters the list at once, while the dialog stays
        // open, leaving only "Intermediate".
        click(filters, R.id.checkFilterNoGym);
        assertFalse(profile.isFilterNoWeight());
        assertEquals(Arrays.asList("Intermediate"), list.groupNames);
        click(filters, R.id.checkFilterIntermediateWO);
        assertFalse(profile.isFilterSomewhat());
        // With "somewhat" also off, no group is left.
        assertTrue(list.groupNames.isEmpty());
    }

    @Test
    public void j6j37_quickIntroIsOfferedOnceAndDontAskAgainIsKept() {
        PromptHelper.quickIntroPending = true;
        // -1 in PROPOSE_INTRO_VIDEO lets the intro prompt be offered; ticking "do not repeat"
        // stores 1.
        profile.savePreference("PROPOSE_INTRO_VIDEO", -1, false);
        completeProfile(2);
        MainActivity main = launch();
        View dialog = dialogView(main, MessageSupportDialogFragment.TAG);
        assertNotNull(dialog); // have_quick_intro is true
        assertEquals("First time here?", ((android.widget.TextView) dialog.findViewById(R.id.txtDlgOpTitle)).getText().toString());
        ((CheckBox) dialog.findViewById(R.id.checkDoNotRepeat)).setChecked(true);
        click(dialog, R.id.btnOption1);
        assertEquals(1, profile.prefs.getInt("PROPOSE_INTRO_VIDEO", -1));
        controller.pause().stop().destroy();
        // The flag is raised again, so on the second launch only the stored 1 keeps the dialog
        // from showing.
        PromptHelper.quickIntroPending = true;
        main = launch();
        assertNull(dialogView(main, MessageSupportDialogFragment.TAG));
    }

    @Test
    public void j6_howToChooseOpensTheArticleForTheTargetInTheInAppBrowser() {
        PromptHelper.howToPending = true;
        profile.savePreference("PROP_HOW_TO_CHOOSE_WO", -1, false);
        completeProfile(2);
        MainActivity main = launch();
        View dialog = dialogView(main, MessageSupportDialogFragment.TAG);
        assertEquals(main.getString(R.string.dlg_title_choose_a_workout),
                ((android.widget.TextView) dialog.findViewById(R.id.txtDlgOpTitle)).getText().toString());
        // Option 2 opens the in-app browser. For target 2 the Url extra must start with the
        // fat-loss article address, and the Url is given as the assertion message if it does not.
        click(dialog, R.id.btnOption2);
        Intent article = shadowOf(main).getNextStartedActivity();
        assertEquals(MyBrowserActivity.class.getName(), article.getComponent().getClassName());
        assertTrue(article.getStringExtra("Url"), article.getStringExtra("Url").startsWith(main.getString(R.string.url_fat_loss_choose)));
    }

    @Test
    public void j25_drawerOpensFromHomeAndItsButtonsGoWhereTheCodeSends() {
        completeProfile(1);
        MainActivity main = launch();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // The home item toggles the drawer: the first click opens it and the second closes it.
        shadowOf(main).clickMenuItem(android.R.id.home);
        idle(1);
        assertTrue(drawer.isDrawerOpen(android.view.Gravity.START));
        shadowOf(main).clickMenuItem(android.R.id.home);
        idle(1);
        assertFalse(drawer.isDrawerOpen(android.view.Gravity.START));
        // The drawer buttons switch the animator page or start an activity, and the drawer is
        // closed once navigation is done.
        click(drawer, R.id.btnDrawerProfile);
        assertEquals(R.id.fragMyQuestionSet, page(main));
        click(drawer, R.id.txtTargets);
        assertEquals(R.id.fragChooseMainTarget, page(main));
        click(drawer, R.id.btnWorkouts);
        assertEquals(R.id.fragWorkoutProgramList, page(main));
        click(drawer, R.id.btnDrawerSettings);
        assertEquals(MySettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        click(drawer, R.id.btnDrawerNutrition);
        assertEquals(MyNutritionActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(drawer.isDrawerOpen(android.view.Gravity.START));
    }

    @Test
    public void j32_optInsAreAskedAtStartStoredAndApplied() {
        PromptHelper.showOptIns = true;
        // All three opt-in keys start at 0, so the dialog is shown while showOptIns is true.
        for (String key : Arrays.asList("PROP_OPT_IN_ANALYTICS", "PROP_OPT_IN_CRASHLYTICS", "PROP_OPT_IN_DONT_ASK")) {
            profile.savePreference(key, 0, false);
        }
        completeProfile(3);
        MainActivity main = launch();
        View dialog = dialogView(main, OptInsDialogFragment.TAG);
        assertNotNull(dialog);
        ((CheckBox) dialog.findViewById(R.id.checkCrashReporting)).setChecked(true);
        click(dialog, R.id.btnSaveAndContinue);
        // Only crash reporting was ticked, so it is stored as 1 and analytics stays 0, and the
        // crash logger is created with collection enabled.
        assertEquals(1, profile.prefs.getInt("PROP_OPT_IN_CRASHLYTICS", -1));
        assertEquals(0, profile.prefs.getInt("PROP_OPT_IN_ANALYTICS", -1));
        assertNotNull(ErrorLogger.crashlytics);
        assertTrue(ErrorLogger.crashlytics.collectionEnabled);
        controller.pause().stop().destroy();
        // The flag is raised again, so the stored answers alone must keep the dialog from showing
        // on the next launch.
        PromptHelper.showOptIns = true;
        main = launch();
        assertNull(dialogView(main, OptInsDialogFragment.TAG)); // answered: applied, not asked again
    }

    @Test
    public void j36_profileIsWrittenToTheAthletesRecordAndTheHigherVersionWins() {
        completeProfile(2);
        launch();
        FirebaseAuth auth = FirebaseAuth.getInstance();
        o2.hb register = new o2.hb("athlete" + System.nanoTime() + "@example.org", "secret1", null);
        register.f(new k4.m0_2(auth));
        auth.api.b(register);
        idle(2);
        // From here the test expects a logged-in profile, so the age change after it must reach
        // that user's stored record.
        assertTrue(profile.isLoggedIn());
        profile.setAge(52);
        idle(1);
        final ProfileEntity[] stored = new ProfileEntity[1];
        // The single-element final array lets the anonymous listener hand back the first result.
        // Cancellation is ignored, which leaves stored[0] null and makes the next assertions
        // throw.
        ProfileEntity.findByUID(auth.getCurrentUser().getUid(), new QueryCallback.QueryListener<ProfileEntity>() {
            @Override
            public void onQueryResult(List<ProfileEntity> results) {
                stored[0] = results.get(0);
            }

            @Override
            public void onQueryCancelled(DatabaseError error, List<ProfileEntity> results) {
            }
        });
        idle(1);
        assertEquals(52, stored[0].Age);
        assertEquals(2, stored[0].WorkoutTarget);
        // The stored version equals the local one, so the local write was the latest.
        assertEquals(profile.getVersion(), stored[0].Version);

        // another device wrote a newer profile: it replaces the local one
        stored[0].WorkoutTarget = 3;
        // Raising the stored version by 3 makes the remote record newer, so the test expects the
        // local profile to take its target 3 and its version.
        stored[0].Version += 3;
        stored[0].write(null);
        idle(2);
        assertEquals(3, profile.getWorkoutTarget());
        assertEquals(stored[0].Version, profile.getVersion());
    }
}
