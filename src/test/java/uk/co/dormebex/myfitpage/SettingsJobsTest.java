/*
 * Robolectric tests that open the settings screens as a user does (drawer button, then a header
 * picked by its title, then taps on preferences in the list) and check stored profile values and
 * started intents. They also cover the rate-the-app dialog shown after a finished workout. host()
 * builds the MainActivity kept in main. screen() starts MySettingsActivity from the intent main
 * launches and keeps it in settings, and later assertions read started activities from that field.
 * Stored values come from ProfileManager's prefs. The J35 tests run a free programme to its end
 * and return from the history screen before acting on RateUsDialogFragment.
 */
package uk.co.dormebex.myfitpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.TwoStatePreference;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import app.buy.BuyWorkoutFragment;
import app.firebase.AuthManager;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.DatabaseReference;
import profile.ProfileManager;
import uk.co.dormebex.myfitpage.layout.MessageDialogFragment;
import uk.co.dormebex.myfitpage.layout.MessageSupportDialogFragment;
import uk.co.dormebex.myfitpage.layout.RateUsDialogFragment;
import uk.co.dormebex.myfitpage.layout.browser.MyBrowserActivity;
import uk.co.dormebex.myfitpage.layout.main.MainActivity;
import uk.co.dormebex.myfitpage.layout.rtbf.MyRTBFActivity;
import uk.co.dormebex.myfitpage.layout.settings.MySettingsActivity;
import uk.co.dormebex.myfitpage.layout.workout.MyWorkoutActivity;
import uk.co.dormebex.myfitpage.layout.workout_history.MyWorkoutHistoryActivity;

/** Settings screens (J31) and rating the app after a workout (J35), as a user runs them. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    private Activity main;
    /**
     * This field is replaced on every screen() call, so assertions on started intents must read it
     * right after the tap, before the screen is reopened.
     */
    private Activity settings;

    @Before
    public void host() {
        AppHost.install();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
    }

    private static Activity start(Intent intent) {
        Activity a = Robolectric.buildActivity(MySettingsActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return a;
    }

    private static PreferenceFragment shown(Activity activity) {
        // Pending transactions run first so the fragment added by the header click is present; the
        // first PreferenceFragment found is returned.
        activity.getFragmentManager().executePendingTransactions();
        for (Fragment f : activity.getFragmentManager().getFragments())
            if (f instanceof PreferenceFragment) return (PreferenceFragment) f;
        throw new AssertionError("no preference screen shown");
    }

    /** Drawer → Settings → the header with this title: the screen's preference fragment. */
    private PreferenceFragment screen(String title) {
        main.findViewById(R.id.btnDrawerSettings).performClick();
        // Each call starts a new settings activity from the intent main launched, so a reopened
        // screen loads its values again.
        settings = start(shadowOf(main).getNextStartedActivity());
        ListView headers = settings.findViewById(android.R.id.list);
        ListAdapter adapter = headers.getAdapter();
        // Headers are matched by title text; if none matches, shown() returns whatever preference
        // screen is showing or throws.
        for (int i = 0; i < adapter.getCount(); i++)
            if (title.equals(String.valueOf(((PreferenceActivity.Header) adapter.getItem(i)).title)))
                headers.performItemClick(null, i, i);
        ShadowLooper.idleMainLooper();
        return shown(settings);
    }

    /** Taps the preference in the screen's list, as a user does. */
    private static void tap(PreferenceFragment screen, String key) {
        // The adapter can hold items that are not a Preference, hence the instanceof check.
        // Tapping through the list runs the preference's own click handling, which a direct
        // setChecked would not.
        ListView list = screen.getView().findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++)
            if (adapter.getItem(i) instanceof Preference && key.equals(((Preference) adapter.getItem(i)).getKey()))
                list.performItemClick(null, i, i);
        ShadowLooper.idleMainLooper();
    }

    private static boolean checked(PreferenceFragment screen, String key) {
        return ((TwoStatePreference) screen.findPreference(key)).isChecked();
    }

    private static int stored(String key) {
        // A missing key reads -5, so it fails any assertion expecting 0, 1 or -1.
        return ProfileManager.getInstance(null).prefs.getInt(key, -5);
    }

    /** Taps two switches of a screen, checks what is stored, reopens it and checks they show the change. */
    private void toggleTwoAndReopen(String title, String key1, String prop1, String key2, String prop2) {
        PreferenceFragment screen = screen(title);
        boolean on1 = checked(screen, key1), on2 = checked(screen, key2);
        tap(screen, key1);
        tap(screen, key2);
        // A switch that was on is stored as 0 after the tap, and one that was off is stored as 1.
        // For example, on1 true expects 0.
        assertEquals(on1 ? 0 : 1, stored(prop1));
        assertEquals(on2 ? 0 : 1, stored(prop2));
        // Reopening builds a new settings activity, so these checks see the values loaded from
        // storage.
        screen = screen(title);
        assertEquals(!on1, checked(screen, key1));
        assertEquals(!on2, checked(screen, key2));
    }

    @Test
    public void settingsScreensShowAndStoreTheirValues() {
        PreferenceFragment about = screen("About");
        assertEquals("1.0", about.findPreference("pref_version").getSummary());
        assertEquals("1", about.findPreference("pref_build").getSummary());
        assertEquals("Normal", about.findPreference("pref_screen_size").getSummary());
        tap(about, "pref_eula_review");
        Intent browser = shadowOf(settings).getNextStartedActivity();
        assertEquals(MyBrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("https://vendor.example/policies/eula.html", browser.getStringExtra("Url"));

        tap(screen("Privacy"), "pref_privacy_policy_review");
        assertEquals("https://vendor.example/policies/privacy.html",
                shadowOf(settings).getNextStartedActivity().getStringExtra("Url"));

        toggleTwoAndReopen("Notifications", "pref_vibrate", "VIBRATE_PROP", "pref_beeps", "PROP_BEEPS");
        // The chat heads switch follows the overlay permission. Tapping it requests the permission
        // screen, and once overlays are allowed the reopened screen shows the switch checked.
        tap(screen("Notifications"), "pref_chat_heads"); // chat heads follow the overlay permission, which is asked for
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(settings).getNextStartedActivity().getAction());
        ShadowSettings.setCanDrawOverlays(true);
        assertTrue(checked(screen("Notifications"), "pref_chat_heads"));
        toggleTwoAndReopen("Data sharing", "pref_analytics", "PROP_OPT_IN_ANALYTICS", "pref_crashlytics", "PROP_OPT_IN_CRASHLYTICS");
        toggleTwoAndReopen("Voice assistant", "pref_rest_comments", "REST_COMMENTS", "pref_next_exercise", "PROP_NEXT_EX_VOICE");
    }

    @Test
    public void exerciseNameOffTurnsHowToOffAndLocksIt() {
        PreferenceFragment voice = screen("Voice assistant");
        // Both switches are turned on first so the test starts from a known state whatever earlier
        // runs stored.
        if (!checked(voice, "pref_exercise_name")) tap(voice, "pref_exercise_name");
        if (!checked(voice, "pref_how_to")) tap(voice, "pref_how_to");
        assertTrue(checked(voice, "pref_how_to"));
        // Turning exercise name off stores 0 for both voice values and disables how-to. Turning it
        // back on enables how-to again but leaves it unchecked.
        tap(voice, "pref_exercise_name");
        assertEquals(0, stored("EX_NAME_VOICE"));
        assertEquals(0, stored("HOW_TO_VOICE"));
        assertFalse(checked(voice, "pref_how_to"));
        assertFalse(voice.findPreference("pref_how_to").isEnabled());
        tap(voice, "pref_exercise_name");
        assertTrue(voice.findPreference("pref_how_to").isEnabled());
        assertFalse(checked(voice, "pref_how_to"));
    }

    @Test
    public void voiceActionsOpenTheVoiceScreenAlone() {
        // The "voice1" action starts another settings activity with "voice2", which hides the
        // headers and shows the voice screen alone.
        Activity first = start(new Intent("voice1"));
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals("voice2", next.getAction());
        Activity voice = start(next);
        assertTrue(((PreferenceActivity) voice).onIsHidingHeaders());
        assertNotNull(shown(voice).findPreference("pref_request_focus"));
    }

    @Test
    public void accountEntriesNeedASignedInUser() throws Exception {
        PreferenceFragment privacy = screen("Privacy");
        // Without a signed-in user, both account entries only show a toast and start no activity.
        tap(privacy, "pref_delete_account");
        assertEquals("Sign in first", ShadowToast.getTextOfLatestToast());
        tap(privacy, "pref_verify_account");
        assertEquals("You are not signed in", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(settings).getNextStartedActivity());

        FirebaseAuth auth = FirebaseAuth.getInstance();
        try {
            // nanoTime makes the address unique, so repeated runs never meet an existing account;
            // the finally block signs out so later tests start signed out.
            String email = "settings-" + System.nanoTime() + "@example.com";
            auth.api.create(email, "secret-9");
            auth.signInWithEmailAndPassword(email, "secret-9");
            ShadowLooper.idleMainLooper();
            tap(privacy, "pref_change_email");
            // Once signed in, change email starts an intent with the CHANGE_EMAIL action, and
            // delete account starts MyRTBFActivity for a result.
            assertEquals("CHANGE_EMAIL", shadowOf(settings).getNextStartedActivity().getAction());
            tap(privacy, "pref_delete_account");
            assertEquals(MyRTBFActivity.class.getName(),
                    shadowOf(settings).getNextStartedActivityForResult().intent.getComponent().getClassName());
        } finally {
            auth.signOut();
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void restartNoticeShowsOnceAndAskAtStartStoresTheInverse() {
        PreferenceFragment optIns = screen("Data sharing");
        // The first opt-in change shows a restart notice. After it is dismissed, the second change
        // must show none.
        tap(optIns, "pref_analytics");
        settings.getFragmentManager().executePendingTransactions();
        assertNotNull(settings.getFragmentManager().findFragmentByTag(MessageDialogFragment.TAG));
        ((MessageDialogFragment) settings.getFragmentManager().findFragmentByTag(MessageDialogFragment.TAG)).dismiss();
        ShadowLooper.idleMainLooper();
        tap(optIns, "pref_crashlytics");
        settings.getFragmentManager().executePendingTransactions();
        assertEquals(null, settings.getFragmentManager().findFragmentByTag(MessageDialogFragment.TAG));
        boolean ask = checked(optIns, "pref_optins_at_startup");
        tap(optIns, "pref_optins_at_startup");
        // The stored value is the inverse of the switch: if ask-at-start was checked, the tap
        // unchecks it and stores 1 for PROP_OPT_IN_DONT_ASK.
        assertEquals(ask ? 1 : 0, stored("PROP_OPT_IN_DONT_ASK"));
    }

    // ---- J35: rating the app after a finished workout ----

    /** Finishes a day of a workout and comes back from the history screen it opens; returns the workout screen. */
    private static void idle() {
        // UI tasks, including delayed ones, run three times over, because tasks that run can post
        // further tasks.
        for (int i = 0; i < 3; i++) ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
    }

    private static MyWorkoutActivity finishWorkout() {
        AuthManager.signInAnonymously();
        idle();
        // The activity is given window focus, and AUTO_START_WO is set to false so the plan page
        // shows before any run starts.
        MyWorkoutActivity workout = Robolectric.buildActivity(MyWorkoutActivity.class, new Intent()
                .putExtra("WORKOUT_PROGRAM", WorkoutRunJobsTest.shopProgram("home-starter")).putExtra("AUTO_START_WO", false)).setup().windowFocusChanged(true).get();
        idle();
        // The get-program button opens BuyWorkoutFragment in the support fragment manager, and
        // proceeding gives the user a copy of the free programme.
        workout.findViewById(R.id.btnWorkoutPageGetProgram).performClick(); // the user's own copy of the free programme
        idle();
        BuyWorkoutFragment buy = workout.getSupportFragmentManager().findFragmentByTag(BuyWorkoutFragment.TAG);
        buy.getDialog().findViewById(R.id.btnBuyProceed).performClick();
        idle();
        while (shadowOf(workout).getNextStartedActivity() != null) ;
        workout.onWorkoutFinished();
        Intent history = shadowOf(workout).getNextStartedActivity();
        Activity shown = Robolectric.buildActivity(MyWorkoutHistoryActivity.class, history).setup().get();
        idle();
        shown.finish();
        // The history screen's result is delivered back to the workout as a return would do it,
        // and pending transactions then run so the rate dialog can be found by tag.
        shadowOf(workout).receiveResult(history, shadowOf(shown).getResultCode(), shadowOf(shown).getResultIntent());
        idle();
        workout.getFragmentManager().executePendingTransactions();
        return workout;
    }

    private static RateUsDialogFragment rateDialog(Activity workout) {
        return (RateUsDialogFragment) workout.getFragmentManager().findFragmentByTag(RateUsDialogFragment.TAG);
    }

    private static Map<?, ?> feedback() {
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference("root/Feedback");
        Map<?, ?> all = (Map<?, ?>) ref.repo.get(ref.path);
        // With no feedback stored, the path reads null; an empty map lets the count start from
        // zero.
        return all == null ? Map.of() : all;
    }

    @Test
    public void lowRatingAfterAWorkoutSendsFeedback() {
        // USER_RATED_THE_APP is set to -1 so that finishing the workout shows the rate dialog.
        ProfileManager.getInstance(null).savePreference("USER_RATED_THE_APP", -1, false);
        int before = feedback().size();
        MyWorkoutActivity workout = finishWorkout();
        RateUsDialogFragment rate = rateDialog(workout);
        ((RatingBar) rate.rootView.findViewById(R.id.ratingBar)).setRating(2);
        // With two stars, the first Send reveals the feedback box instead of sending. The second
        // Send stores one entry with the rating, the comment and the workout key, and sets
        // USER_RATED_THE_APP to 1.
        rate.rootView.findViewById(R.id.btnSend).performClick();
        EditText text = rate.rootView.findViewById(R.id.txtRateUsFeedback);
        assertTrue(text.isShown());
        text.setText("More stretching, please");
        rate.rootView.findViewById(R.id.btnSend).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(before + 1, feedback().size());
        Map<?, ?> sent = null;
        // Other entries may already exist, so the new one is found by its comment.
        for (Object entry : feedback().values())
            if ("More stretching, please".equals(((Map<?, ?>) entry).get("userComment"))) sent = (Map<?, ?>) entry;
        assertEquals(2.0, ((Number) sent.get("userRating")).doubleValue(), 0);
        assertEquals("home-starter", sent.get("workoutKey"));
        assertEquals(1, stored("USER_RATED_THE_APP"));
        assertEquals("Thank you, we value your opinion", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void highRatingAsksToRateInTheStore() {
        ProfileManager.getInstance(null).savePreference("USER_RATED_THE_APP", -1, false);
        MyWorkoutActivity workout = finishWorkout();
        RateUsDialogFragment rate = rateDialog(workout);
        ((RatingBar) rate.rootView.findViewById(R.id.ratingBar)).setRating(5);
        // With five stars, Send shows a support dialog whose second option opens the store listing
        // with ACTION_VIEW.
        rate.rootView.findViewById(R.id.btnSend).performClick();
        ShadowLooper.idleMainLooper();
        workout.getFragmentManager().executePendingTransactions();
        MessageSupportDialogFragment ask = (MessageSupportDialogFragment)
                workout.getFragmentManager().findFragmentByTag(MessageSupportDialogFragment.TAG);
        ask.getView().findViewById(R.id.btnOption2).performClick();
        ShadowLooper.idleMainLooper();
        Intent store = shadowOf(workout).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=uk.co.dormebex.myfitpage", store.getDataString());
    }

    @Test
    public void laterKeepsAskingUnlessDoNotRepeatIsTicked() {
        ProfileManager.getInstance(null).savePreference("USER_RATED_THE_APP", -1, false);
        MyWorkoutActivity workout = finishWorkout();
        // Cancel without do-not-repeat leaves -1, so the next finished workout asks again. Cancel
        // with do-not-repeat ticked stores 1, after which no rate dialog appears but a support
        // dialog is shown.
        rateDialog(workout).rootView.findViewById(R.id.btnCancel).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(-1, stored("USER_RATED_THE_APP"));
        workout = finishWorkout();
        RateUsDialogFragment rate = rateDialog(workout);
        rate.rootView.findViewById(R.id.checkDoNotRepeat).performClick();
        rate.rootView.findViewById(R.id.btnCancel).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, stored("USER_RATED_THE_APP"));
        workout = finishWorkout();
        assertEquals(null, rateDialog(workout));
        assertNotNull(workout.getFragmentManager().findFragmentByTag(MessageSupportDialogFragment.TAG));
    }
}
