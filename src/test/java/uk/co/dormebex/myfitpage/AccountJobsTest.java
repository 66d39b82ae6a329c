/*
 * Drives the account screens end to end under Robolectric: registration from the drawer, sign-in
 * errors and success, e-mail verification and change from privacy settings, logout online and
 * offline, and account deletion. Each test starts with the host installed and an anonymous user
 * signed in. Helpers open activities, follow the intents they start, fill forms and press dialog
 * buttons. Sign-in work that finishes on other threads is awaited by polling the main looper.
 * Programme ownership is read directly from the database at the current uid's per-user path.
 */
package uk.co.dormebex.myfitpage;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.auth.FirebaseAuthInvalidUserException;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.firebase.AuthManager;
import app.workout.WorkoutProgram;
import o2.fb;
import uk.co.dormebex.myfitpage.layout.main.MainActivity;
import uk.co.dormebex.myfitpage.layout.rtbf.MyRTBFActivity;
import uk.co.dormebex.myfitpage.layout.settings.MyPrivacySettingsFragment;
import uk.co.dormebex.myfitpage.layout.settings.MySettingsActivity;
import uk.co.dormebex.myfitpage.layout.signin.MyEmailChangeOrVerificationActivity;
import uk.co.dormebex.myfitpage.layout.signin.MyLoginActivity;
import uk.co.dormebex.myfitpage.layout.signin.MyRegistrationActivity;
import uk.co.dormebex.myfitpage.layout.workout.MyWorkoutActivity;

/** Account jobs (issue [15], J26–J30) against the in-memory sign-in stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * One password is shared by every account the tests create, so sign-in, verification and
     * deletion can enter it again.
     */
    private static final String PASSWORD = "secret123";
    /**
     * Read from FirebaseAuth.getInstance().api before each test; the tests call it to create and
     * verify accounts, try sign-ins and read verificationEmails.
     */
    private fb accounts;

    @Before
    public void host() {
        // Every test begins from the same state: the host installed and an anonymous current user,
        // which registration, logout and deletion then replace.
        AppHost.install();
        accounts = FirebaseAuth.getInstance().api;
        AuthManager.signInAnonymously();
        idle();
    }

    /**
     * Two rounds catch work that one round posts for the next; each round drains due main-looper
     * tasks and then UI tasks, including delayed ones.
     */
    private static void idle() {
        for (int i = 0; i < 2; i++) {
            ShadowLooper.idleMainLooper();
            ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        }
    }

    /** Idles the main thread until the sign-in screens' background tasks have reached it. */
    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Polls up to 300 times with a 10 ms sleep, roughly three seconds plus idle time, so
        // background threads can post their results; the final assert fails the test if the
        // condition never held.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private static String newEmail(String who) {
        return who + System.nanoTime() + "@mail.example";
    }

    private static String text(int resId) {
        return RuntimeEnvironment.getApplication().getString(resId);
    }

    /**
     * Gives the error set on a TextView, or null when there is none; waitUntil polls this to see
     * the outcome of validation that finishes later.
     */
    private static CharSequence error(Activity activity, int viewId) {
        return ((TextView) activity.findViewById(viewId)).getError();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume, and idle() then lets the
        // work it posted run.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Starts what the activity started last, as the system would. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Taking the intent removes it from the queue, so successive calls follow successive
        // screens; the class check fails fast when the flow went somewhere else.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    private static Dialog clickDialog(int buttonId, boolean tick) {
        // Acts on the latest dialog, which must be showing; ticking checkDoNotRepeat before
        // pressing the button is what a user who wants no repeat of the prompt does.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        if (tick) ((CheckBox) dialog.findViewById(R.id.checkDoNotRepeat)).setChecked(true);
        dialog.findViewById(buttonId).performClick();
        idle();
        return dialog;
    }

    private static void type(Activity activity, int viewId, String value) {
        ((TextView) activity.findViewById(viewId)).setText(value);
    }

    /**
     * All four fields and the terms box are set before register is pressed, so validation sees
     * every value at once.
     */
    private MyRegistrationActivity fillRegistration(MyRegistrationActivity reg, String email, String password, String confirm, boolean terms) {
        type(reg, R.id.txtName, "Ann Runner");
        type(reg, R.id.txtEmail, email);
        type(reg, R.id.txtPassword, password);
        type(reg, R.id.txtConfirmPassword, confirm);
        ((CheckBox) reg.findViewById(R.id.checkboxTermsAndEULA)).setChecked(terms);
        reg.findViewById(R.id.btnRegisterAccount).performClick();
        idle();
        return reg;
    }

    /** A registered, signed-in user made through the registration screen. */
    private String register(MainActivity main) throws InterruptedException {
        // The drawer button starts the registration screen, which next() checks and launches.
        main.findViewById(R.id.btnDrawerRegisterAccount).performClick();
        idle();
        MyRegistrationActivity reg = next(main, MyRegistrationActivity.class);
        String email = newEmail("ann");
        fillRegistration(reg, email, PASSWORD, PASSWORD, true);
        // Registration is complete once registerTask is cleared and a dialog is showing; that
        // dialog is then confirmed with its first option and the do-not-repeat box ticked.
        waitUntil(() -> reg.registerTask == null && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        clickDialog(R.id.btnOption1, true);
        // The screen finishes with result code 1, which is handed to the main activity as the
        // result of MyRegistrationActivity so it can refresh for the new user.
        assertTrue(reg.isFinishing());
        assertEquals(1, shadowOf(reg).getResultCode());
        shadowOf(main).receiveResult(new Intent(main, MyRegistrationActivity.class), 1, null);
        idle();
        return email;
    }

    /** Gives the user the free shop programme, as a finished purchase leaves it in the database. */
    private static void ownProgramme(String uid) {
        // The shop node's value is read straight from the repo and written under the per-user path
        // plus the programme key, the same path ownsProgramme reads.
        DatabaseReference shop = com.google.firebase.database.FirebaseDatabase.getInstance().getReference("root/WorkoutPrograms/home-starter");
        com.google.firebase.database.FirebaseDatabase.getInstance().getReference(WorkoutProgram.getPerUserEntityPath(uid) + "/home-starter").setValue(shop.repo.get(shop.path));
    }

    private static boolean ownsProgramme(String uid) {
        DatabaseReference own = com.google.firebase.database.FirebaseDatabase.getInstance().getReference(WorkoutProgram.getPerUserEntityPath(uid) + "/home-starter");
        // Any value stored at the user's home-starter path counts as ownership.
        return own.repo.get(own.path) != null;
    }

    private static MainActivity main() {
        return open(MainActivity.class, new Intent(Intent.ACTION_MAIN));
    }

    private static PreferenceFragment privacySettings() {
        // Opens settings directly on the privacy fragment with headers hidden, then searches the
        // attached fragments for it; if none is found, the test fails.
        MySettingsActivity settings = open(MySettingsActivity.class, new Intent()
                .putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, MyPrivacySettingsFragment.class.getName())
                .putExtra(PreferenceActivity.EXTRA_NO_HEADERS, true));
        for (android.app.Fragment f : settings.getFragmentManager().getFragments())
            if (f instanceof MyPrivacySettingsFragment) return (PreferenceFragment) f;
        throw new AssertionError("privacy settings not shown");
    }

    private static void clickPreference(PreferenceFragment fragment, String key) {
        Preference preference = fragment.findPreference(key);
        // Calls the click listener directly instead of going through the preference screen, then
        // idles so started activities and toasts become visible.
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
        idle();
    }

    @Test
    public void registerFromTheDrawerCreatesTheAccountAndSendsTheVerification() throws Exception {
        MainActivity main = main();
        String anonymous = AuthManager.getCurrentUser().getUid();
        // The anonymous user owns the programme before registering, so the test can show that
        // ownership moves to the new account.
        ownProgramme(anonymous);
        String email = register(main);
        assertEquals(email, AuthManager.getCurrentUser().getEmail());
        // The programme moves to the new uid in the background, so the check is polled; afterwards
        // the anonymous uid must no longer own it.
        waitUntil(() -> ownsProgramme(AuthManager.getCurrentUser().getUid()));
        assertFalse(ownsProgramme(anonymous));
        assertEquals("Ann Runner", AuthManager.getCurrentUser().getDisplayName());
        assertTrue(accounts.verificationEmails.contains(email));
        // The drawer shows the display name in lower case.
        assertEquals("ann runner", ((TextView) main.findViewById(R.id.txtDrawerLoggedUser)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnDrawerLogout).getVisibility());
    }

    @Test
    public void registrationShowsTheCodesMessagesForWrongInput() throws Exception {
        MyRegistrationActivity reg = open(MyRegistrationActivity.class, new Intent());
        // Every input is wrong at once: a bad address, a short password, a mismatched confirmation
        // and the terms unticked. Each gets its own message, a toast asks for the terms, and no
        // register task starts.
        fillRegistration(reg, "not-an-email", "short", "other", false);
        assertEquals(text(R.string.error_invalid_email), error(reg, R.id.txtEmail).toString());
        assertEquals(text(R.string.error_invalid_password), error(reg, R.id.txtPassword).toString());
        assertEquals(text(R.string.register_passwords_do_not_match), error(reg, R.id.txtConfirmPassword).toString());
        assertEquals(text(R.string.toast_err_accept_terms), ShadowToast.getTextOfLatestToast());
        assertNull(reg.registerTask);

        String taken = newEmail("taken");
        // An address created beforehand must be reported on the e-mail field once the attempt in
        // the background fails, and the screen stays open.
        accounts.create(taken, PASSWORD);
        fillRegistration(reg, taken, PASSWORD, PASSWORD, true);
        waitUntil(() -> error(reg, R.id.txtEmail) != null);
        assertEquals(text(R.string.registration_email_registered_already), error(reg, R.id.txtEmail).toString());
        assertFalse(reg.isFinishing());
    }

    @Test
    public void signInReturnsToYourProgrammesTellsWrongInputAndPassesTheEmailToRegistration() throws Exception {
        String email = newEmail("bob");
        accounts.create(email, PASSWORD);
        ownProgramme(AuthManager.getCurrentUser().getUid());
        MainActivity main = main();
        // The first login screen is used only to pass the typed address on: its register button
        // ends it, main receives that result and starts registration with the address filled in.
        app.intro.Navigator.openLogin(main, null);
        MyLoginActivity first = next(main, MyLoginActivity.class);
        type(first, R.id.email, email);
        first.findViewById(R.id.btnRegisterAccount).performClick();
        shadowOf(main).receiveResult(new Intent(main, MyLoginActivity.class), shadowOf(first).getResultCode(), shadowOf(first).getResultIntent());
        MyRegistrationActivity reg = next(main, MyRegistrationActivity.class);
        assertEquals(email, ((TextView) reg.findViewById(R.id.txtEmail)).getText().toString());

        app.intro.Navigator.openLogin(main, null);
        MyLoginActivity login = next(main, MyLoginActivity.class);
        // "bob@" and a five-character password fail the local checks, so both errors appear
        // without waiting.
        type(login, R.id.email, "bob@");
        type(login, R.id.password, "12345");
        login.findViewById(R.id.btnDrawerSignIn).performClick();
        assertEquals(text(R.string.error_invalid_email), error(login, R.id.email).toString());
        assertEquals(text(R.string.error_invalid_password), error(login, R.id.password).toString());

        // An unknown address and a wrong password are reported on different fields, each after the
        // sign-in attempt fails.
        type(login, R.id.email, newEmail("nobody"));
        type(login, R.id.password, PASSWORD);
        login.findViewById(R.id.btnDrawerSignIn).performClick();
        waitUntil(() -> error(login, R.id.email) != null);
        assertEquals(text(R.string.err_login_email_not_registered), error(login, R.id.email).toString());

        type(login, R.id.email, email);
        type(login, R.id.password, "wrong-password");
        login.findViewById(R.id.btnDrawerSignIn).performClick();
        waitUntil(() -> error(login, R.id.password) != null);
        assertEquals(text(R.string.err_login_incorrect_password), error(login, R.id.password).toString());

        type(login, R.id.password, PASSWORD);
        login.findViewById(R.id.btnDrawerSignIn).performClick();
        // With the right password the screen finishes with result 1; handed to main, that shows
        // the user's programmes, and the programme the anonymous user owned now belongs to the
        // signed-in account.
        waitUntil(login::isFinishing);
        assertEquals(1, shadowOf(login).getResultCode());
        assertEquals(email, AuthManager.getCurrentUser().getEmail());
        shadowOf(main).receiveResult(new Intent(main, MyLoginActivity.class), 1, null);
        waitUntil(() -> text(R.string.title_your_programs).equals(main.getTitle().toString()));
        assertTrue(ownsProgramme(AuthManager.getCurrentUser().getUid()));
    }

    @Test
    public void verifyAndChangeEmailFromPrivacySettings() throws Exception {
        PreferenceFragment privacy = privacySettings();
        // While the user is still anonymous, the preference only shows a not-logged-in toast.
        clickPreference(privacy, "pref_verify_account");
        assertEquals(text(R.string.user_not_logged_in_title), ShadowToast.getTextOfLatestToast());

        String email = register(main());
        clickPreference(privacy, "pref_verify_account");
        MyEmailChangeOrVerificationActivity verify = next(privacy.getActivity(), MyEmailChangeOrVerificationActivity.class);
        assertEquals(email, ((TextView) verify.findViewById(R.id.email)).getText().toString());
        // A wrong password gives a field error and sends nothing; counting the e-mails first lets
        // the test show that the correct attempt sends exactly one.
        type(verify, R.id.password, "wrong-password");
        verify.findViewById(R.id.btnSendVerificationEmail).performClick();
        idle();
        assertEquals(text(R.string.error_invalid_password), error(verify, R.id.password).toString());
        int sent = accounts.verificationEmails.size();
        type(verify, R.id.password, PASSWORD);
        verify.findViewById(R.id.btnSendVerificationEmail).performClick();
        idle();
        assertEquals(sent + 1, accounts.verificationEmails.size());
        clickDialog(R.id.btnOption1, true);
        assertTrue(verify.isFinishing());

        clickPreference(privacy, "pref_change_email");
        MyEmailChangeOrVerificationActivity change = next(privacy.getActivity(), MyEmailChangeOrVerificationActivity.class);
        // Leaving the address unchanged is refused on the e-mail field and sends no e-mail.
        type(change, R.id.password, PASSWORD);
        change.findViewById(R.id.btnSendVerificationEmail).performClick();
        idle();
        assertEquals("You didn't change the email", error(change, R.id.email).toString());
        assertEquals(sent + 1, accounts.verificationEmails.size());
        String taken = newEmail("taken");
        accounts.create(taken, PASSWORD);
        // An address that is already taken is refused, and the account keeps its current address.
        type(change, R.id.email, taken);
        type(change, R.id.password, PASSWORD);
        change.findViewById(R.id.btnSendVerificationEmail).performClick();
        idle();
        assertEquals(text(R.string.registration_email_registered_already), error(change, R.id.email).toString());
        assertEquals(email, AuthManager.getCurrentUser().getEmail());
        String changed = newEmail("ann-new");
        type(change, R.id.email, changed);
        type(change, R.id.password, PASSWORD);
        change.findViewById(R.id.btnSendVerificationEmail).performClick();
        idle();
        // A free new address becomes the account's address and is the last verification e-mail
        // sent.
        assertEquals(changed, AuthManager.getCurrentUser().getEmail());
        assertEquals(changed, accounts.verificationEmails.get(accounts.verificationEmails.size() - 1));
        clickDialog(R.id.btnOption1, true);
        assertTrue(change.isFinishing());

        // Once the new address is verified, pressing send only shows the already-verified toast
        // and closes the screen.
        accounts.verifyEmail(changed);
        clickPreference(privacy, "pref_verify_account");
        MyEmailChangeOrVerificationActivity again = next(privacy.getActivity(), MyEmailChangeOrVerificationActivity.class);
        again.findViewById(R.id.btnSendVerificationEmail).performClick();
        assertEquals(text(R.string.toast_already_verified), ShadowToast.getTextOfLatestToast());
        assertTrue(again.isFinishing());
    }

    @Test
    public void logoutOnlineAndOfflineSignsOutToANewAnonymousUser() throws Exception {
        MainActivity main = main();
        register(main);
        String uid = AuthManager.getCurrentUser().getUid();
        // Online, logout signs out at once and a new anonymous user takes over; the drawer shows
        // register again and hides logout.
        main.findViewById(R.id.btnDrawerLogout).performClick();
        idle();
        assertFalse(AuthManager.isUserSignedIn());
        assertTrue(AuthManager.getCurrentUser().isAnonymous());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnDrawerRegisterAccount).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.btnDrawerLogout).getVisibility());

        register(main);
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, logout first asks in a dialog, and the user stays signed in
        // until its second option is chosen.
        shadowOf(cm).setActiveNetworkInfo(null);
        main.findViewById(R.id.btnDrawerLogout).performClick();
        idle();
        assertTrue(AuthManager.isUserSignedIn());
        clickDialog(R.id.btnOption2, false);
        assertFalse(AuthManager.isUserSignedIn());

        // The network is restored before the next registration so that registration can run.
        shadowOf(cm).setActiveNetworkInfo(online);
        register(main);
        MyWorkoutActivity workout = open(MyWorkoutActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyWorkoutActivity.class)
                .putExtra("WORKOUT_PROGRAM", WorkoutRunJobsTest.shopProgram("home-starter")).putExtra("AUTO_START_WO", false));
        WorkoutProgram running = WorkoutRunJobsTest.shopProgram("home-starter");
        // Setting the current exercise to index 0 makes the page's programme count as running, so
        // logout is refused with a toast and the user stays signed in.
        running.currentExercise0toN = 0; // a workout in progress
        workout.getExecutionFragment().program = running;
        workout.findViewById(R.id.btnDrawerLogout).performClick();
        assertEquals(text(R.string.toast_cannot_logout), ShadowToast.getTextOfLatestToast());
        assertTrue(AuthManager.isUserSignedIn());
    }

    @Test
    public void deleteAccountNeedsThePasswordAndConfirmation() throws Exception {
        PreferenceFragment privacy = privacySettings();
        // An anonymous user is asked to sign in first instead of being taken to deletion.
        clickPreference(privacy, "pref_delete_account");
        assertEquals(text(R.string.toast_sign_in_first), ShadowToast.getTextOfLatestToast());

        String email = register(main());
        clickPreference(privacy, "pref_delete_account");
        MyRTBFActivity rtbf = next(privacy.getActivity(), MyRTBFActivity.class);
        // With an empty password, pressing delete only shows a toast.
        rtbf.findViewById(R.id.btnDeleteAccount).performClick();
        assertEquals(text(R.string.toast_enter_password), ShadowToast.getTextOfLatestToast());

        // With a wrong password, the confirmation's second option leads to a failure dialog whose
        // text contains a privacy contact address; its first option closes the screen.
        type(rtbf, R.id.password, "wrong-password");
        rtbf.findViewById(R.id.btnDeleteAccount).performClick();
        idle();
        clickDialog(R.id.btnOption2, false);
        Dialog failure = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) failure.findViewById(R.id.txtDlgLongText)).getText().toString().contains("privacy@"));
        clickDialog(R.id.btnOption1, false);
        assertTrue(rtbf.isFinishing());

        clickPreference(privacy, "pref_delete_account");
        rtbf = next(privacy.getActivity(), MyRTBFActivity.class);
        // With the right password the screen finishes with result 8; passing that back finishes
        // the settings activity too. Signing in with the old credentials must then throw
        // FirebaseAuthInvalidUserException.
        type(rtbf, R.id.password, PASSWORD);
        rtbf.findViewById(R.id.btnDeleteAccount).performClick();
        idle();
        clickDialog(R.id.btnOption2, false);
        assertTrue(rtbf.isFinishing());
        assertEquals(8, shadowOf(rtbf).getResultCode());
        shadowOf(privacy.getActivity()).receiveResult(new Intent(privacy.getActivity(), MyRTBFActivity.class), 8, null);
        assertTrue(privacy.getActivity().isFinishing());
        try {
            accounts.signIn(email, PASSWORD);
            throw new AssertionError("account still there");
        } catch (FirebaseAuthInvalidUserException expected) {
        }
        // the app goes on as a new anonymous athlete, whose list opens a programme's plan
        idle();
        // After deletion the current user must be anonymous again.
        assertTrue(AuthManager.getCurrentUser().isAnonymous());
        MyWorkoutActivity plan = open(MyWorkoutActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyWorkoutActivity.class)
                .putExtra("WORKOUT_PROGRAM", WorkoutRunJobsTest.shopProgram("home-starter")).putExtra("AUTO_START_WO", false));
        // The page fragment's programme key shows that the WORKOUT_PROGRAM extra was loaded for
        // the new user.
        assertEquals("home-starter", plan.getPageFragment().getProgram().getKey());
    }
}
