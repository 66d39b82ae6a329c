/*
 * Exercises getting and buying programmes from the workout plan page, and workouts sponsored by
 * ads, under Robolectric. Helpers open a shop programme through Navigator and press its Get
 * button. Others look up a programme in the shop or for a user, and read the latest message
 * dialog. Each idle moves the main looper three seconds on so delayed tasks run. A store purchase
 * only completes when a test passes answerPurchase to onActivityResult. The Remote Config flag for
 * sponsorship is set by the sponsorship test and restored in its finally block.
 */
package uk.co.dormebex.myfitpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import com.android.vending.billing.InAppBillingService;
import com.google.firebase.auth.FirebaseAuth;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import app.buy.BuyWorkoutFragment;
import app.firebase.AuthManager;
import app.firebase.QueryCallback;
import app.firebase.RemoteConfigManager;
import ads.AdGate;
import app.intro.Navigator;
import app.workout.WorkoutProgram;
import com.google.firebase.database.DatabaseError;
import profile.ProfileManager;
import uk.co.dormebex.myfitpage.layout.MessageSupportDialogFragment;
import uk.co.dormebex.myfitpage.layout.settings.MySettingsActivity;
import uk.co.dormebex.myfitpage.layout.signin.MyRegistrationActivity;
import uk.co.dormebex.myfitpage.layout.workout.MyWorkoutActivity;
import uk.co.dormebex.myfitpage.layout.workout.MyWorkoutPageFragment;

/** Issue [14]: get or buy a programme (J20) and ad-sponsored workouts (J21). */
@RunWith(RobolectricTestRunner.class)
public class BuyJobsTest {

    @Before
    public void host() {
        AppHost.install();
    }

    private static void idle() {
        // idleFor moves the main looper's clock three seconds on and runs every task due by then,
        // including delayed ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private static WorkoutProgram find(String uid, String key) {
        // The result is captured in a one-element array so the anonymous listener can write to it;
        // a null or empty result gives null, and a cancelled query also leaves null.
        final WorkoutProgram[] found = new WorkoutProgram[1];
        QueryCallback.QueryListener<WorkoutProgram> listener = new QueryCallback.QueryListener<WorkoutProgram>() {
            @Override
            public void onQueryResult(List<WorkoutProgram> results) {
                found[0] = results == null || results.isEmpty() ? null : results.get(0);
            }

            @Override
            public void onQueryCancelled(DatabaseError error, List<WorkoutProgram> partial) {
            }
        };
        // A null uid searches the shop copy by key; otherwise the user's own copy is searched.
        if (uid == null) WorkoutProgram.findByKey(key, listener);
        else WorkoutProgram.findByKeyForUser(uid, key, listener);
        idle();
        return found[0];
    }

    /** Opens the shop programme's plan as the list does and taps its Get button. */
    private static MyWorkoutActivity openBuy(String key) {
        // A bare Activity is only the starting point: the intent Navigator starts from it is read
        // back and used to build MyWorkoutActivity.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.startWorkout(from, find(null, key), null, false);
        MyWorkoutActivity activity = Robolectric.buildActivity(MyWorkoutActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        idle();
        activity.findViewById(R.id.btnWorkoutPageGetProgram).performClick();
        idle();
        return activity;
    }

    private static BuyWorkoutFragment buy(MyWorkoutActivity activity) {
        // The buy screen is found by its tag and is null when the Get button did not show it.
        return (BuyWorkoutFragment) activity.getSupportFragmentManager().findFragmentByTag(BuyWorkoutFragment.TAG);
    }

    private static String text(BuyWorkoutFragment buy, int id) {
        // Reads through rootView, the fragment's inflated layout.
        return ((TextView) buy.rootView.findViewById(id)).getText().toString();
    }

    /** A registered account (the registration screen's result), its e-mail verified or not, signed in. */
    private static void registered(boolean verified) throws Exception {
        // A random UUID keeps addresses unique; the account is created, optionally verified, then
        // signed in through FirebaseAuth so the app sees a registered user.
        String email = "buyer" + UUID.randomUUID() + "@example.org";
        FirebaseAuth auth = FirebaseAuth.getInstance();
        auth.api.create(email, "secret1");
        if (verified) auth.api.verifyEmail(email);
        auth.signInWithEmailAndPassword(email, "secret1");
        idle();
    }

    private static String lastMessage(MyWorkoutActivity activity) {
        MessageSupportDialogFragment dlg = activity.getSupportFragmentManager().findFragmentByTag(MessageSupportDialogFragment.TAG);
        // Null when no message dialog with that tag is attached; otherwise the presenter's long
        // text.
        return dlg == null ? null : dlg.getPresenter().longText;
    }

    @Test
    public void gettingAFreeProgrammeMakesItOwnedAndStartable() {
        AuthManager.signInAnonymously();
        idle();
        // Opening the same programme twice leaves the first page still offering the shop copy, so
        // a second Get can be tried after the programme is owned.
        MyWorkoutActivity before = openBuy("home-starter"); // a second page of the shop's programme, left open
        MyWorkoutActivity activity = openBuy("home-starter");
        BuyWorkoutFragment buy = buy(activity);
        assertEquals("Home Starter", text(buy, R.id.txtProgramName));
        assertEquals(activity.getString(R.string.txt_dlg_buy_wo_category, "Novice"), text(buy, R.id.txtProgramCategory));
        assertEquals("Two short bodyweight sessions a week to get going.", text(buy, R.id.txtProgramDescription));
        // For a free programme the proceed button reads start-for-free; pressing it stores a copy
        // under the user's uid, marks the page's programme as owned and shows the start button.
        assertEquals(activity.getString(R.string.btn_start_for_free), text(buy, R.id.btnBuyProceed));
        buy.rootView.findViewById(R.id.btnBuyProceed).performClick();
        idle();
        assertNotNull(find(ProfileManager.getInstance(activity).getUid(), "home-starter"));
        assertTrue(activity.getPageFragment().getProgram().isUserOwnership());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnStartWorkout).getVisibility());

        // the page left open: getting it again says it is owned already
        buy(before).rootView.findViewById(R.id.btnBuyProceed).performClick();
        // Proceeding on the older page does not take a second copy; it reports that the programme
        // is owned already.
        idle();
        assertEquals(before.getString(R.string.txt_you_own_this_program_already), lastMessage(before));
    }

    @Test
    public void aPaidProgrammeAsksAnAnonymousUserToRegister() {
        AuthManager.signInAnonymously();
        idle();
        // For a paid programme an anonymous user is sent to registration instead of the purchase.
        MyWorkoutActivity activity = openBuy("fullbody-strength");
        buy(activity).rootView.findViewById(R.id.btnBuyProceed).performClick();
        idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyRegistrationActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aPaidProgrammeAsksToVerifyTheEmailAndLeavingShowsTheHiddenContentNotice() throws Exception {
        registered(false);
        MyWorkoutActivity activity = openBuy("fullbody-strength");
        // A registered user whose e-mail is not verified is asked to verify it before buying.
        buy(activity).rootView.findViewById(R.id.btnBuyProceed).performClick();
        idle();
        assertEquals(activity.getString(R.string.dlg_desc_email_verify), lastMessage(activity));

        MyWorkoutActivity other = openBuy("fullbody-strength");
        buy(other).rootView.findViewById(R.id.btnBack).performClick();
        // Backing out of another buy screen for the paid programme shows a notice that the plan's
        // content stays hidden.
        idle();
        assertEquals(other.getString(R.string.dlg_msg_obfuscated_content), lastMessage(other));
    }

    @Test
    public void buyingAPaidProgrammeEndsUnpaidUntilTheStoreAnswersAPurchase() throws Exception {
        registered(true);
        MyWorkoutActivity activity = openBuy("fullbody-strength");
        BuyWorkoutFragment buy = buy(activity);
        // The price shown is InAppBillingService.PRICE; proceeding with no store answer ends with
        // a technical error and stores nothing for the user.
        assertEquals(InAppBillingService.PRICE, text(buy, R.id.txtPrice));
        buy.rootView.findViewById(R.id.btnBuyProceed).performClick();
        idle();
        assertEquals(activity.getString(R.string.dlg_msg_tech_err_buy), lastMessage(activity));
        String uid = ProfileManager.getInstance(activity).getUid();
        assertNull(find(uid, "fullbody-strength"));

        // only the test's own purchase answer makes it bought
        activity.onActivityResult(1321, Activity.RESULT_OK,
                InAppBillingService.answerPurchase(activity, "workout_fullbody_strength", "fullbody-strength"));
        // Once onActivityResult gets request 1321 with RESULT_OK and the answer built for the
        // product id and programme key, the success message shows and the user's copy exists.
        idle();
        assertEquals(activity.getString(R.string.txt_long_purchase_success), lastMessage(activity));
        assertNotNull(find(uid, "fullbody-strength"));
        // the open plan shows the bought details and can be started
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnStartWorkout).getVisibility());
        TextView sets = activity.getPageFragment().workoutList.getChildAt(1).findViewById(R.id.txtExerciseSetsReps);
        // The second list row's sets text must fit the pattern, for example "12 reps | 1-3 sets |
        // 90" REST", with the set range ending in 3 or 4.
        assertTrue(sets.getText().toString(), sets.getText().toString().matches(".* reps \\| 1-[34] sets \\| 90\" REST"));
    }

    /** The console's part: Remote Config serves ads_sponsor_available, fetched and activated. */
    private static void adsSponsorAvailable(boolean available) throws Exception {
        // The flag is put in a JSON object as the string "true" or "false", activate() is called
        // to make it current, and idle() lets listeners react.
        m6.d_2 config = RemoteConfigManager.getRemoteConfig();
        config.g.e.c(new n6.c_2(new JSONObject().put("ads_sponsor_available", String.valueOf(available)), new Date(), null, null));
        config.activate();
        idle();
    }

    @Test
    public void sponsoredWorkoutsNeedTheFlagAndConsentRunASupersetAndRemovingAdsEndsUnpaid() throws Exception {
        registered(true);
        adsSponsorAvailable(false);
        // With the flag off, the ads proceed button stays hidden; later steps run inside try so
        // the finally block sets the flag back even when an assertion fails.
        assertEquals(View.GONE, buy(openBuy("park-circuit")).adsProceedButton.getVisibility());
        adsSponsorAvailable(true);
        try {
            MyWorkoutActivity activity = openBuy("park-circuit");
            buy(activity).adsProceedButton.performClick();
            idle();
            // Choosing ads shows the happyWithAds dialog; confirming it stores the user's copy
            // marked as sponsored.
            MessageSupportDialogFragment happy = activity.getSupportFragmentManager().findFragmentByTag("happyWithAds");
            assertEquals(activity.getString(R.string.dlg_desc_happy_of_ads), happy.getPresenter().longText);
            happy.getPresenter().okButton.performClick();
            idle();
            String uid = ProfileManager.getInstance(activity).getUid();
            assertTrue(find(uid, "park-circuit").isSponsored());

            // taken with the ads agreed: within 30 minutes starting goes on to the warm-up; after them it
            // asks again, and the answer is stored
            activity.findViewById(R.id.btnStartWorkout).performClick();
            // Within the window the start button goes straight to the warm-up prompt without
            // asking for consent.
            idle();
            assertEquals(activity.getString(R.string.dlg_text_warm_up_first), lastMessage(activity));
            // Taking 31 minutes off sponsoredTime makes the sponsorship look older than the
            // 30-minute window without touching the clock.
            MyWorkoutPageFragment.sponsoredTime -= Duration.ofMinutes(31).toMillis(); // the wall clock half an hour on
            activity.findViewById(R.id.btnStartWorkout).performClick();
            idle();
            // Past the window the consent dialog appears; accepting it records consent through
            // AdGate, and the warm-up dialog that follows is ticked and confirmed.
            MessageSupportDialogFragment consent = activity.getSupportFragmentManager().findFragmentByTag(MessageSupportDialogFragment.TAG);
            assertEquals(activity.getString(R.string.dlg_title_ads_consent), consent.getPresenter().title);
            consent.getPresenter().okButton.performClick();
            idle();
            assertTrue(AdGate.hasConsent(activity));
            Dialog warmUp = ShadowDialog.getLatestDialog();
            ((CheckBox) warmUp.findViewById(R.id.checkDoNotRepeat)).setChecked(true);
            warmUp.findViewById(R.id.btnOption1).performClick();
            idle();

            // sets done: the ad stand-in has no ad to show, and the superset pair takes turns
            assertEquals("Walking lunges", activity.getFeedbackForm().workoutItem.exercise_name);
            // Each done() call passes "10" and "0"; the pair alternates between the two exercises,
            // and the set counter only moves to 2 after both exercises of the pair are done.
            WorkoutRunJobsTest.done(activity, "10", "0");
            assertEquals("Bench step-ups", activity.getFeedbackForm().workoutItem.exercise_name);
            assertEquals(1, activity.getPageFragment().getProgram().getCurrentSet1toN());
            WorkoutRunJobsTest.done(activity, "10", "0");
            assertEquals("Walking lunges", activity.getFeedbackForm().workoutItem.exercise_name);
            assertEquals(2, activity.getPageFragment().getProgram().getCurrentSet1toN());

            // "no ads" opens the paid purchase, which the store leaves unpaid
            shadowOf(activity).clickMenuItem(R.id.action_more_options);
            // For a sponsored programme the overflow menu shows action_no_ads; choosing it opens
            // the buy screen flagged wasSponsored, which ends in the technical error and leaves
            // the copy sponsored.
            idle();
            PopupMenu more = ShadowPopupMenu.getLatestPopupMenu();
            assertTrue(more.getMenu().findItem(R.id.action_no_ads).isVisible());
            shadowOf(more).getOnMenuItemClickListener().onMenuItemClick(more.getMenu().findItem(R.id.action_no_ads));
            idle();
            assertTrue(buy(activity).wasSponsored);
            assertEquals(activity.getString(R.string.dlg_msg_tech_err_buy), lastMessage(activity));
            assertTrue(find(uid, "park-circuit").isSponsored());

            // Settings › Privacy › ads consent: the ad network offers no form here
            Activity settings = Robolectric.buildActivity(MySettingsActivity.class).setup().get();
            // Settings opens on its headers; clicking the one titled Privacy attaches the privacy
            // fragment, and its pref_ads click only shows a toast that consent is not available.
            ListView headers = settings.findViewById(android.R.id.list);
            for (int i = 0; i < headers.getAdapter().getCount(); i++)
                if ("Privacy".equals(String.valueOf(((PreferenceActivity.Header) headers.getAdapter().getItem(i)).title)))
                    headers.performItemClick(null, i, i);
            idle();
            for (Fragment f : settings.getFragmentManager().getFragments())
                if (f instanceof PreferenceFragment) {
                    PreferenceFragment privacy = (PreferenceFragment) f;
                    privacy.findPreference("pref_ads").performClick(privacy.getPreferenceScreen());
                }
            idle();
            assertEquals(settings.getString(R.string.toast_ads_consent_na), ShadowToast.getTextOfLatestToast());
        } finally {
            // Sets the flag back to true so later tests see sponsorship available.
            adsSponsorAvailable(true);
        }
    }
}
