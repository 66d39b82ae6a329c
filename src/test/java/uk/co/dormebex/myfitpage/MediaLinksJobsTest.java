/*
 * Drives the app's screens under Robolectric to check exercise video playback and video search,
 * the in-app browser's link routing, deep links into the main screen, and workout sharing. Each
 * test builds the next activity from the intent the code under test started, captured with
 * shadowOf(...).getNextStartedActivity(), so one screen leads to the next as on a device. The
 * @Before step installs AppHost and signs in anonymously. Most later steps call idle() so queued
 * main-looper work, including asynchronous database and auth callbacks, has run before anything is
 * asserted. Helpers wrap the repeated gestures: opening a plan, taking ownership, tapping an
 * exercise row, answering the message dialog and following a WebView link.
 */
package uk.co.dormebex.myfitpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.robolectric.android.controller.ActivityController;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import app.buy.BuyWorkoutFragment;
import app.buy.VideoUrlDbHolder;
import app.firebase.AuthManager;
import app.firebase.QueryCallback;
import app.intro.Navigator;
import app.ui.AppWebViewClient;
import app.util.CacheFiles;
import app.workout.WorkoutDetails;
import app.workout.WorkoutProgram;
import com.google.firebase.database.DatabaseError;
import uk.co.dormebex.myfitpage.layout.MessageSupportDialogFragment;
import uk.co.dormebex.myfitpage.layout.browser.MyBrowserActivity;
import uk.co.dormebex.myfitpage.layout.main.MainActivity;
import uk.co.dormebex.myfitpage.layout.workout.MyWorkoutActivity;
import uk.co.dormebex.myfitpage.layout.workout.MyWorkoutExecutionFragment;

/** Issue [13]: exercise videos and video search, the in-app browser, deep links, sharing a workout. */
@RunWith(RobolectricTestRunner.class)
public class MediaLinksJobsTest {

    /**
     * Host of the app's own web links; the deep links, action links and expected share texts in
     * these tests are all built from it.
     */
    private static final String SITE = "https://www.training-portal.example";

    @Before
    public void host() {
        // The host must be installed before anything reads it, and the anonymous sign-in gives
        // every test a user, so own() and sharing work without calling signIn first.
        AppHost.install();
        AuthManager.signInAnonymously();
        // Lets the anonymous sign-in finish before the test body starts.
        idle();
    }

    /**
     * Runs the main looper for four rounds of three seconds of fake time each. The 20 ms real
     * sleep between rounds gives wall-clock time to work off the main thread, which the fake clock
     * doesn't drive, so callbacks it posts are picked up by the next round or by the final idle().
     */
    private static void idle() {
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the test rather than being swallowed.
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Resolves a string resource, formatted with args, so assertions compare against the text the
     * app shows rather than a hand-typed copy.
     */
    private static String text(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }


    /**
     * Checks that the captured intent exists and targets type, then builds the activity through
     * its whole setup() lifecycle and lets its startup work settle.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** The system resolves a link or the launcher to MainActivity. */
    private static MainActivity main(Intent intent) {
        // setClass fills in the component the system would resolve, which open() then checks
        // against MainActivity.
        return open(MainActivity.class, intent.setClass(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /**
     * Starts the shop programme from a bare activity through Navigator, the same route the app
     * uses, and opens the plan from the intent that call produced.
     */
    private static MyWorkoutActivity plan(String key) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.startWorkout(from, WorkoutRunJobsTest.shopProgram(key), null, false);
        return open(MyWorkoutActivity.class, shadowOf(from).getNextStartedActivity());
    }

    /** The free programme's Get button: the user's own copy. */
    private static MyWorkoutActivity own(String key) {
        MyWorkoutActivity plan = plan(key);
        // Get shows BuyWorkoutFragment, and its Proceed button completes the free purchase; each
        // tap needs idle() before the next view exists.
        plan.findViewById(R.id.btnWorkoutPageGetProgram).performClick();
        idle();
        ((BuyWorkoutFragment) plan.getSupportFragmentManager().findFragmentByTag(BuyWorkoutFragment.TAG)).rootView
                .findViewById(R.id.btnBuyProceed).performClick();
        idle();
        // Fails here if ownership wasn't granted, so callers can rely on holding an owned copy.
        assertTrue(plan.getPageFragment().getProgram().isUserOwnership());
        return plan;
    }

    /** Taps the exercise's row in the plan: its info popup. */
    private static MyWorkoutExecutionFragment info(MyWorkoutActivity plan, String exercise) {
        ExpandableListView list = plan.getPageFragment().workoutList;
        // Only rows laid out on screen are searched, so an exercise scrolled out of view ends in
        // the AssertionError below.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.txtWORowExercise);
            if (name != null && exercise.equals(name.getText().toString())) {
                // performItemClick wants the adapter position: the first visible position plus the
                // child index. For example, child 2 with first visible position 5 is position 7.
                int flat = list.getFirstVisiblePosition() + i;
                list.performItemClick(list.getChildAt(i), flat, list.getItemIdAtPosition(flat));
                idle();
                // The info popup is looked up in the platform fragment manager, unlike
                // BuyWorkoutFragment, which is in the support one.
                return (MyWorkoutExecutionFragment) plan.getFragmentManager().findFragmentByTag(MyWorkoutExecutionFragment.TAG);
            }
        }
        throw new AssertionError("no row " + exercise);
    }

    private static void tapDialog(Activity activity, int button) {
        // Needs a MessageSupportDialogFragment to be showing; without one the lookup gives null
        // and the test errors on the click.
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag(MessageSupportDialogFragment.TAG);
        dialog.getView().findViewById(button).performClick();
        idle();
    }

    /**
     * Reads one text view of that same dialog by view id, such as its title, subtitle or long
     * text.
     */
    private static String dialogText(Activity activity, int id) {
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag(MessageSupportDialogFragment.TAG);
        return ((TextView) dialog.getView().findViewById(id)).getText().toString();
    }

    /** Whether a message dialog with this long text is on screen. */
    private static boolean shown(String longText) {
        // getShownDialogs keeps dialogs that were already dismissed, so isShowing() is checked to
        // match only one still on screen.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView text = dialog.findViewById(R.id.txtDlgLongText);
            if (dialog.isShowing() && text != null && longText.equals(text.getText().toString())) return true;
        }
        return false;
    }

    /** What the WebView does when the page asks for a URL: the app decides, else it loads it. */
    private static void follow(AppWebViewClient client, String url) {
        // When the client returns false, the page would load in place. The helper loads it and
        // also pushes it onto the shadow WebView's history, so a later back press has a page to
        // return from.
        if (!client.shouldOverrideUrlLoading(client.webView, url)) {
            client.webView.loadUrl(url);
            shadowOf(client.webView).pushEntryToHistory(url);
        }
        idle();
    }

    private static void back(Activity activity) {
        // Sends only the key-down event, straight to onKeyDown, without the rest of the key
        // dispatch.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    private static String email() {
        // nanoTime makes each address unique, so create() never meets an account left by an
        // earlier test.
        return "sam" + System.nanoTime() + "@mail.example";
    }

    private static void signIn(String email, boolean verified) {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        try {
            // The account is created before signing in, and any failure fails the test.
            auth.api.create(email, "secret123");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // Only a verified account has its address marked before sign-in, which lets the sharing
        // tests compare both states.
        if (verified) auth.api.verifyEmail(email);
        auth.signInWithEmailAndPassword(email, "secret123");
        idle();
    }

    private static void share(MyWorkoutActivity plan) {
        // The share options item opens a popup menu. That popup's own click listener is then
        // called with the share-workout item, as a tap on that entry would do.
        shadowOf(plan).clickMenuItem(R.id.action_share_options);
        idle();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.action_share_workout));
        idle();
    }

    @Test
    public void exerciseVideoIsFetchedToTheCacheAfterTheMeteredQuestion() {
        MyWorkoutActivity plan = plan("home-starter");
        MyWorkoutExecutionFragment info = info(plan, "Squats");
        assertEquals(View.VISIBLE, info.playImage.getVisibility());
        // Supplies the demo view's surface texture directly, since no real rendering creates one
        // here.
        info.demoTexture.setSurfaceTexture(new SurfaceTexture(false));
        // This is where the video is expected in the cache. The shadow media player is told the
        // file is a 3000 ms clip, so preparing it succeeds once the file exists.
        File cached = CacheFiles.getCacheFile(plan, new File("exercise_videos/squats.mp4"));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(plan, Uri.fromFile(cached)),
                new ShadowMediaPlayer.MediaInfo(3000, 0));

        // The first play asks about metered data before downloading, so nothing is cached until
        // the question is answered.
        info.playImage.performClick();
        idle();
        assertEquals(text(R.string.dlg_title_videos_on_metered), dialogText(plan, R.id.txtDlgOpTitle));
        assertFalse(cached.exists());
        // Option 2 accepts: the file is fetched into the cache, then a player is created and the
        // texture is shown.
        tapDialog(plan, R.id.btnOption2);
        assertTrue(cached.exists());
        assertNotNull(info.mediaPlayer);
        assertEquals(View.VISIBLE, info.demoTexture.getVisibility());
    }

    @Test
    public void findAVideoSavesTheLinkLocallyForAShopProgrammeAndOnTheOwnedExercise() {
        MyWorkoutActivity plan = plan("home-starter");
        MyWorkoutExecutionFragment info = info(plan, "Jumping jacks");
        // The shop exercise has no video of its own, so its section offers a search instead.
        assertEquals(text(R.string.txtNoVideoAvail), info.searchVideoText.getText().toString());
        info.videoSection.performClick();
        idle();
        assertEquals(plan.searchVideoIndex, plan.pageFlipper.getDisplayedChild());
        AppWebViewClient search = plan.getSearchVideoFragment().videoBrowser;
        // The expected search is a video search for the exercise name, limited to one site,
        // written in URL-encoded form.
        assertEquals("https://www.google.com/search?tbm=vid&q=Jumping+jacks+site%3A%2F%2Fyoutube.com", search.webView.getUrl());
        // Two watch links are followed in a row, a mobile one with a start time and then a plain
        // one. The stored link is the embed form of the last one, keyed by programme key and
        // exercise key.
        follow(search, "https://m.youtube.com/watch?v=jJ42xQ&t=3");
        follow(search, "https://www.youtube.com/watch?v=jJ43yR");
        assertEquals("https://www.youtube.com/embed/jJ43yR",
                VideoUrlDbHolder.getInstance(plan).database.findVideoUrl("home-starter", "100000").videoUrl);
        // Backs out at most four times and stops as soon as the workout page shows, so an extra
        // back press can't leave the activity.
        for (int i = 0; i < 4 && plan.pageFlipper.getDisplayedChild() != plan.workoutPageIndex; i++) back(plan);
        assertEquals(plan.workoutPageIndex, plan.pageFlipper.getDisplayedChild());
        WebView video = info(plan, "Jumping jacks").videoWebViewHolder.webView;
        assertEquals(View.VISIBLE, video.getVisibility());
        assertEquals("https://www.youtube.com/embed/jJ43yR", video.getUrl());

        // once owned, the local link moves onto the user's exercise and its row is deleted
        MyWorkoutActivity owned = own("home-starter");
        WorkoutProgram program = owned.getPageFragment().getProgram();
        info(owned, "Jumping jacks").dismiss();
        idle();
        // Checked after the popup closes: the local row for the shop key is gone, and the user's
        // WorkoutDetails now carries the link.
        assertNull(VideoUrlDbHolder.getInstance(owned).database.findVideoUrl("home-starter", "100000"));
        assertEquals("https://www.youtube.com/embed/jJ43yR", details(program).WorkoutItems.get("100000").video);

        ((Spinner) owned.findViewById(R.id.spinnerWorkoutDay)).setSelection(1);
        idle();
        // The second day-spinner entry shows the day that holds Arm circles, key 300000.
        info(owned, "Arm circles").videoSection.performClick();
        idle();
        // On an owned programme a new link goes onto the exercise at once, and no local row is
        // made.
        follow(owned.getSearchVideoFragment().videoBrowser, "https://www.youtube.com/watch?v=own7");
        assertEquals("https://www.youtube.com/embed/own7", details(program).WorkoutItems.get("300000").video);
        assertNull(VideoUrlDbHolder.getInstance(owned).database.findVideoUrl("home-starter", "300000"));
    }

    /**
     * Reads the user's copy of the programme details. The query callback fills a one-slot array
     * and idle() lets it arrive; the result is null when nothing matched or the query was
     * cancelled.
     */
    private static WorkoutDetails details(WorkoutProgram program) {
        final WorkoutDetails[] found = new WorkoutDetails[1];
        WorkoutDetails.findByKeyForUser(program.getUserId(), program.getKey(), new QueryCallback.QueryListener<WorkoutDetails>() {
            @Override
            public void onQueryResult(List<WorkoutDetails> results) {
                found[0] = results.isEmpty() ? null : results.get(0);
            }

            @Override
            public void onQueryCancelled(DatabaseError error, List<WorkoutDetails> partial) {
            }
        });
        idle();
        return found[0];
    }

    @Test
    public void communityOpensTheBrowserWithTokenAndParametersAndRoutesLinks() {
        // Starts the main screen as the launcher would, then taps the community button.
        MainActivity main = main(new Intent(Intent.ACTION_MAIN));
        main.findViewById(R.id.btnCommunity).performClick();
        idle();
        Intent started = shadowOf(main).getNextStartedActivity();
        String url = started.getStringExtra("Url");
        // The community URL carries a token and marks the page as shown in the app.
        assertTrue(url, url.startsWith("https://www.app-vendor.example/community/?tokenID=") && url.endsWith("&inapp=true"));
        ActivityController<MyBrowserActivity> page = Robolectric.buildActivity(MyBrowserActivity.class, started).setup();
        idle();
        MyBrowserActivity browser = page.get();
        AppWebViewClient client = browser.getBrowserFragment().browserHelper;
        String loaded = client.webView.getUrl();
        // The page the activity loaded itself is pushed to the shadow history, so the later back
        // press has an entry behind the topic page.
        shadowOf(client.webView).pushEntryToHistory(loaded);
        // The browser appends the user's analytics and crash-reporting choices to the URL it was
        // given.
        assertTrue(loaded, loaded.startsWith(url + "&appAllowsAnalytics=") && loaded.contains("&appAllowsCrashReporting="));

        // Pages on the same site load inside the WebView.
        follow(client, "https://www.app-vendor.example/community/topic.html");
        assertEquals("https://www.app-vendor.example/community/topic.html", client.webView.getUrl());
        // A mail link becomes a send intent that carries the address as its text.
        follow(client, "mailto:coach@app-vendor.example");
        Intent mail = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("mailto:coach@app-vendor.example", mail.getStringExtra(Intent.EXTRA_TEXT));
        // A link with the intent scheme is refused with a toast, and nothing loads.
        follow(client, "intent://scan#Intent;end");
        assertEquals(text(R.string.toast_url_denied), ShadowToast.getTextOfLatestToast());
        // A foreign host asks before leaving. Option 2 hands the link to an external viewer, and
        // the WebView stays on the community page.
        follow(client, "https://elsewhere.example/page");
        assertEquals(text(R.string.dlg_msg_leaving_mfp), dialogText(browser, R.id.txtDlgLongText));
        tapDialog(browser, R.id.btnOption2);
        Intent external = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, external.getAction());
        assertEquals("https://elsewhere.example/page", external.getDataString());
        assertEquals("https://www.app-vendor.example/community/topic.html", client.webView.getUrl());
        // switching apps and back keeps the page
        page.pause().resume();
        assertEquals(0, shadowOf(client.webView).getGoBackInvocations());

        // With a page behind it, back steps back once in the WebView instead of closing the
        // activity.
        back(browser);
        assertFalse(browser.isFinishing());
        assertEquals(1, shadowOf(client.webView).getGoBackInvocations());
        // The back action with reportError shows the internal error toast and closes the browser.
        follow(client, SITE + "/action/browser/back?reportError=timeout");
        assertEquals(text(R.string.toast_internal_error), ShadowToast.getTextOfLatestToast());
        assertTrue(browser.isFinishing());

        // a shared link keeps every parameter of its own url, and a bare flag is a parameter too
        follow(client, SITE + "/action/share?url=" + Uri.encode(SITE + "/workouts/home-starter?day=2&set=3") + "&plain");
        assertEquals(SITE + "/workouts/home-starter?day=2&set=3", shadowOf(browser).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
        // a query that can't be decoded leaves the link without parameters
        follow(client, SITE + "/action/share?url=%zz");
        assertEquals("", shadowOf(browser).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void workoutLinksOpenThePlanAndAnExternalOneClosesAfterTheResult() {
        // An outside link to a workout page opens its plan, with the programme passed as the
        // WORKOUT_PROGRAM extra.
        MainActivity main = main(new Intent(Intent.ACTION_VIEW, Uri.parse(SITE + "/workouts/park-circuit")));
        Intent plan = shadowOf(main).getNextStartedActivity();
        assertEquals(MyWorkoutActivity.class.getName(), plan.getComponent().getClassName());
        assertEquals("park-circuit", ((WorkoutProgram) plan.getSerializableExtra("WORKOUT_PROGRAM")).getKey());

        Intent fromApp = new Intent(Intent.ACTION_VIEW, Uri.parse(SITE + "/en/workouts/home-starter?reportError=oops"));
        // The CREATED_FROM_APP category marks a link raised inside the app. The language prefix in
        // the path is accepted, and reportError shows the error toast before the plan opens.
        fromApp.addCategory("CREATED_FROM_APP");
        main.onNewIntent(fromApp);
        idle();
        assertEquals(text(R.string.toast_internal_error), ShadowToast.getTextOfLatestToast());
        assertEquals("home-starter", ((WorkoutProgram) shadowOf(main).getNextStartedActivity()
                .getSerializableExtra("WORKOUT_PROGRAM")).getKey());
        // A link from inside the app doesn't count as an external launch, so the plan's result
        // leaves the main screen open.
        assertFalse(main.launchedExternally);
        shadowOf(main).receiveResult(plan, Activity.RESULT_OK, null);
        assertFalse(main.isFinishing());

        // A link that arrives from outside again makes the next plan's result close the main
        // screen.
        main.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(SITE + "/workouts/park-circuit")));
        idle();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, null);
        assertTrue(main.isFinishing());
    }

    @Test
    public void startWorkoutLinkStartsForTheSignedInEmailAndAsksAnotherToSignIn() {
        String email = email();
        // The account is signed in but unverified; starting a workout by link doesn't need
        // verification.
        signIn(email, false);
        // A link for a different address asks the user to sign in as that address and starts
        // nothing.
        MainActivity main = main(new Intent(Intent.ACTION_VIEW,
                Uri.parse(SITE + "/action/startWorkout/now?email=other@mail.example&workoutId=home-starter")));
        assertTrue(shown(text(R.string.dlg_text_signin_as, "other@mail.example")));
        assertNull(shadowOf(main).getNextStartedActivity());

        // The same address in upper case still matches, so the comparison ignores case, and the
        // plan starts with AUTO_START_WO set.
        main.onNewIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse(SITE + "/action/startWorkout/now?email=" + email.toUpperCase() + "&workoutId=park-circuit")));
        idle();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals("park-circuit", ((WorkoutProgram) started.getSerializableExtra("WORKOUT_PROGRAM")).getKey());
        assertTrue(started.getBooleanExtra("AUTO_START_WO", false));
    }

    @Test
    public void shareSendsTheWebLinkOfAShopProgrammeAndAsksAnAnonymousOwner() {
        // A shop programme is shared straight away as its public web link.
        MyWorkoutActivity shopPlan = plan("park-circuit");
        share(shopPlan);
        Intent sent = shadowOf(shopPlan).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(SITE + "/workouts/park-circuit", sent.getStringExtra(Intent.EXTRA_TEXT));

        // An owned copy held by the anonymous user from host() first warns about personal data;
        // option 1 still sends the plain web link.
        MyWorkoutActivity owned = own("home-starter");
        share(owned);
        assertEquals(text(R.string.dlg_sub_share_personal_data), dialogText(owned, R.id.txtDlgOpSubtitle));
        tapDialog(owned, R.id.btnOption1);
        assertEquals(SITE + "/workouts/home-starter",
                shadowOf(owned).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aVerifiedOwnerSharesTheShortLinkAndAnUnverifiedOneIsAskedToVerify() {
        // For a verified account, sharing an owned copy goes through the share page in the
        // browser, which opens with a token.
        signIn(email(), true);
        MyWorkoutActivity owned = own("home-starter");
        share(owned);
        Intent page = shadowOf(owned).getNextStartedActivity();
        String url = page.getStringExtra("Url");
        assertTrue(url, url.startsWith("https://www.workouts.example/share/share_workout.html?tokenID="));
        MyBrowserActivity browser = open(MyBrowserActivity.class, page);
        // The page's share action with buildShortLink=Y makes the app send a short link and close
        // the browser.
        follow(browser.getBrowserFragment().browserHelper, "https://www.workouts.example/action/share?url="
                + Uri.encode(SITE + "/workouts/home-starter") + "&buildShortLink=Y");
        Intent sent = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        String link = sent.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(link, link.startsWith("https://share.example/"));
        assertTrue(browser.isFinishing());

        // A fresh unverified account gets the verify-email question instead, and no intent is
        // started.
        signIn(email(), false);
        MyWorkoutActivity unverified = own("home-starter");
        share(unverified);
        assertEquals(text(R.string.dlg_email_verify_title), dialogText(unverified, R.id.txtDlgOpSubtitle));
        assertNull(shadowOf(unverified).getNextStartedActivity());
    }
}
