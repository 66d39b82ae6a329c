/*
 * Gives drawer-based screens a shared base. It provides a full-screen loading overlay that fades
 * in and out over a content view, a page flipper moved by keys, swipes or a direct index, and
 * action-bar and popup menus whose items call overridable hooks. Lifecycle methods work in pairs:
 * onResume registers the purchase receiver and the fab visibility receiver and onPause unregisters
 * them, onStart builds the gesture handler and fab controller, and onDestroy shuts down the speech
 * helper. Every touch event first passes through the gesture handler, whose state can rewrite the
 * event's action before normal dispatch. Subclasses must override getDrawerContainer and
 * onPageChanged, which throw here, and getViewFlipper before any paging call. Result codes 5, 6
 * and 8 make each activity finish with the same code, so a result climbs the stack until
 * MainActivity, which never finishes itself.
 */
package uk.co.dormebex.myfitpage.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupMenu;
import android.widget.Toast;
import android.widget.ViewAnimator;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.WindowDecorActionBar;

import billing.BillingServiceConnection;
import app.buy.BuyWorkoutFragment;
import app.buy.VideoUrlDbHolder;
import app.cyrelia.ChatHeadManager;
import app.cyrelia.FabController;
import app.cyrelia.FabControllerHolder;
import app.firebase.AuthManager;
import app.firebase.DatabaseSettings;
import app.firebase.RemoteConfigManager;
import gestures.GestureHandler;
import app.intro.Navigator;
import app.intro.PromptHelper;
import app.intro.QuickIntroPrompt;
import app.intro.FabBroadcaster;
import app.intro.FabVisibilityReceiver;
import app.intro.VideoDialogListener;
import app.intro.WorkoutSelectionListener;
import app.drawer.listeners.ActivityRefreshReceiver;
import app.drawer.listeners.OptInsDialogFragment;
import app.websocket.ErrorLogger;
import profile.ProfileManager;
import startup.BillingStartupListener;
import startup.StartupState;
import app.util.NetworkChecker;
import app.util.FeedbackHelper;
import app.util.SpeechHelper;
import app.util.TaskGroup;
import app.util.UiUtils;
import app.util.ViewAnimations;
import app.util.ViewUtils;
import app.workout.WorkoutProgram;

import uk.co.dormebex.myfitpage.R;
import uk.co.dormebex.myfitpage.layout.browser.MyBrowserActivity;
import uk.co.dormebex.myfitpage.layout.main.MainActivity;
import uk.co.dormebex.myfitpage.layout.nutrition.MyNutritionActivity;
import uk.co.dormebex.myfitpage.layout.signin.MyLoginActivity;
import uk.co.dormebex.myfitpage.layout.signin.MyRegistrationActivity;
import uk.co.dormebex.myfitpage.layout.workout.MyWorkoutActivity;
import uk.co.dormebex.myfitpage.layout.workout.MyWorkoutEditFragment;
import uk.co.dormebex.myfitpage.layout.workout_history.MyWorkoutHistoryActivity;

/** Base operations with drawer menu and views flipper. */
public abstract class BaseDrawerActivity
        extends AppCompatActivity implements MyDrawerMenu.DrawerListener, GestureHandler.GestureListener {
    /**
     * Wall-clock milliseconds when the loading overlay became fully visible; hideLoadingScreen
     * measures elapsed time from it to enforce a minimum display time.
     */
    public long loadingStartTime;
    /**
     * Index of the flipper page shown before the latest page change, saved and restored with
     * instance state under LAST_DISP_CHILD.
     */
    public int lastDisplayedChild;

    /**
     * While true, handleNavigationKey consumes navigation keys without changing page;
     * onDrawerClosed sets it and onDrawerOpened clears it.
     */
    public boolean busy = false;
    /**
     * One-shot flag: when set, the next onResume clears it instead of calling loadWorkoutProgram.
     * It is set after a result for request code 1321.
     */
    public boolean skipNextRefresh = false;

    /**
     * Filled lazily by getAnalytics.
     */
    public FirebaseAnalytics analytics;
    /**
     * Created lazily by getSpeechHelper; onDestroy shuts it down and nulls it.
     */
    public SpeechHelper speechHelper;
    /**
     * Looked up again from R.id.fragDrawer in setDrawerIndicatorEnabled and onPostCreate; while it
     * is null, onOptionsItemSelected returns false.
     */
    public MyDrawerMenu drawerMenu;
    /**
     * Built in onStart only when chat heads cannot be shown and both fab views exist; while null,
     * the fab receiver work in onResume and onPause is skipped.
     */
    public FabController antiPanicControls;
    /**
     * Built on first call of getMoreOptionsMenu and reused afterwards.
     */
    public PopupMenu moreOptionsMenu;
    /**
     * Built on first call of getShareOptionsMenu and reused afterwards.
     */
    public PopupMenu shareOptionsMenu;
    public GestureHandler gestureHandler;
    /**
     * Created lazily by whichever of onResume or onPause runs first, so both register and
     * unregister use the same instance.
     */
    public BroadcastReceiver purchaseReceiver;
    /**
     * Stored by onCreateOptionsMenu; the share and filter visibility setters do nothing while it
     * is null.
     */
    public Menu optionsMenu;

    /** Set once onDestroy() has run for the current instance. */
    public boolean destroyed = false;

    /** Enables or disables the drawer indicator. */
    public void setDrawerIndicatorEnabled(boolean enabled) {
        // The fragment is looked up on every call, which also refreshes the drawerMenu field;
        // without a drawer fragment in the layout the call does nothing.
        drawerMenu = (MyDrawerMenu) getSupportFragmentManager().findFragmentById(R.id.fragDrawer);

        if (drawerMenu != null)
            drawerMenu.drawerToggle.setDrawerIndicatorEnabled(enabled);
    }

    /** Shows the loading screen, with progress bar, over the given container. */
    public void showLoading(View container, boolean animate) {
        // Shows both the picture and the progress bar, with no completion callback.
        showLoadingWithCallback(container, animate, true, null);
    }

    /** Adjusts touch events according to the current gesture state before dispatching them. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Cannot skip super method, we have to forward the event if needed.
        if (gestureHandler != null) {
            // Feed the event to the detector.
            boolean eventHandled = gestureHandler.detector.onTouchEvent(event);
            // State 1 turns every event into a cancel, state 2 rewrites only some events, and any
            // other state passes the event on unchanged.
            int state = gestureHandler.state;

            if (state == 1) {
                // Modify the event to cancel.
                event.setAction(MotionEvent.ACTION_CANCEL);
            } else if (state == 2) {
                // An event whose action reads -13 is delivered to the view hierarchy as an up.
                if (event.getAction() == -13) {
                    event.setAction(MotionEvent.ACTION_UP);
                } else if (!eventHandled) {
                    // If the detector did not consume the event and a down is pending, this event
                    // is replayed as a down once, and the flag is cleared so the next event is not
                    // replayed again.
                    if (gestureHandler.pendingDown) { // pending down event
                        event.setAction(MotionEvent.ACTION_DOWN);
                        gestureHandler.pendingDown = false;
                    }
                } else {
                    // Events the detector consumed are cancelled for the views below.
                    event.setAction(MotionEvent.ACTION_CANCEL);
                }
            }
        }

        return super.dispatchTouchEvent(event);
    }

    public void openLogin() {
        Navigator.openLogin(this, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each setup step has its own try, so a failure in one is logged and the steps after it
        // still run.
        try {
            RemoteConfigManager.initRemoteConfig(getApplicationContext(), this, getSupportFragmentManager());
        } catch (Exception e) {
            ErrorLogger.logException(e, true);
        }

        try {
            // A failure here is logged only when Navigator.isMyFitPageProject() returns true;
            // otherwise it is ignored and creation continues.
            DatabaseSettings.setPersistenceEnabled(true);
        } catch (Exception e) {
            if (Navigator.isMyFitPageProject())
                ErrorLogger.logException(e, true);
        }

        // From here on, the profile manager singleton is notified of sign-in state changes.
        FirebaseAuth.getInstance().addAuthStateListener(ProfileManager.getInstance(this));
    }

    @Override
    public void onStart() {
        super.onStart();

        // A fresh handler is made on each start, with this activity as its context and listener;
        // dispatchTouchEvent reads its detector, state and pendingDown.
        gestureHandler = new GestureHandler(this, this);

        PromptHelper assistant = new PromptHelper(this);
        // The quick intro prompt is queued and runs once remote config is ready.
        RemoteConfigManager.runWhenReady(new QuickIntroPrompt(assistant));

        // Ask for the opt-ins unless the user has already answered them.
        PromptHelper optInHelper = new PromptHelper(this);
        // The dialog appears only while the static showOptIns flag is set, the stored don't-ask
        // value is not 1, and neither the analytics nor the crash-report opt-in is on. In every
        // other case the stored consent is applied right away.
        if (PromptHelper.showOptIns
                && optInHelper.settings.prefs.getInt("PROP_OPT_IN_DONT_ASK", 0) != 1
                && !optInHelper.settings.isAnalyticsOptIn() && !optInHelper.settings.isCrashlyticsOptIn()) {
            new OptInsDialogFragment().show(optInHelper.getFragmentManager(), OptInsDialogFragment.TAG);
        } else {
            OptInsDialogFragment.applyConsent(this, optInHelper.settings);
        }
        // Because the flag is static, later onStart calls in the same process apply consent
        // without asking until something sets it true again.
        PromptHelper.showOptIns = false;

        // The null check keeps one controller per activity instance across stop and start cycles.
        if (antiPanicControls == null &&
                !ChatHeadManager.canShowCyreLia(getApplicationContext())) {
            // Create fabs controller only if chat heads are not available.
            FloatingActionButton fabAntiPanic =
                    (FloatingActionButton) findViewById(R.id.fabAntiPanic);
            FloatingActionButton fabAudio =
                    (FloatingActionButton) findViewById(R.id.fabAudioSettings);

            // Include them here only if views are available.
            if (fabAntiPanic != null && fabAudio != null)
                antiPanicControls = new FabController(this, fabAntiPanic, fabAudio);
        }

        // Refreshes the signed-in user's data with no completion callback.
        AuthManager.reloadCurrentUser(null);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Any failure, including one from getInstance or from close, is logged and does not
        // interrupt onStop.
        try {
            VideoUrlDbHolder urlHolder = VideoUrlDbHolder.getInstance(getApplicationContext());

            // Clear the singleton reference before closing the database.
            VideoUrlDbHolder.instance = null;
            urlHolder.database.close();
        } catch (Exception e) {
            ErrorLogger.logException(e, true);
        }
    }

    /** Stops loading indication for the container view.
     * @param delay Will delay hiding the screen when less time than this value has elapsed since it was shown.
     */
    public void hideLoadingScreen(final View container, final long delay) {
        // The layout must include my_loading_screen; without it this throws instead of silently
        // doing nothing.
        final View loadingView = findViewById(R.id.my_loading_screen);
        if (loadingView == null)
            throw new IllegalStateException("Loading screen not included in activity view. No id my_loading_screen found.");

        // If the overlay is already hidden, or is only the progress overlay with its picture gone,
        // there is nothing to fade, so onLoadingFinished runs at once.
        if (loadingView.getVisibility() != View.VISIBLE || findViewById(R.id.my_loading_picture).getVisibility() != View.VISIBLE) {
            try {
                onLoadingFinished();
            } catch (Exception e) {
                ErrorLogger.logException(e, true);
            }
            return;
        }

        // Enforces a minimum display time. Example: delay 1000 with the overlay shown 300 ms ago
        // posts a retry in 700 ms. The retry passes -1, so it never waits a second time.
        if (delay > 0) {
            long msecPassed = System.currentTimeMillis() - loadingStartTime;
            if (msecPassed < delay) {
                loadingView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingScreen(container, -1);
                    }
                }, (delay - msecPassed));
                return;
            }
        }

        // Each of the two fades gets half the total. For example, a long animation time of 400 ms
        // gives a duration of 800 and 400 ms per fade.
        final int halfDuration = getLoadingAnimDuration() >> 1;
        // Runs once the overlay has faded out. It hides the overlay, resets its alpha, restores
        // the window and action bar, calls onLoadingFinished, and only then fades the container
        // back in.
        final AnimatorListenerAdapter fadeInListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                loadingView.setVisibility(View.GONE);
                // Alpha returns to 1 so the next non-animated show appears fully opaque.
                loadingView.setAlpha(1f);

                // Restore not-full-screen window.
                final Window window = getWindow();
                // Reverses the fullscreen flags set by showLoadingWithCallback.
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

                // Show the action bar again if it was hidden.
                if (getSupportActionBar() != null) {
                    WindowDecorActionBar actionBar = (WindowDecorActionBar) getSupportActionBar();
                    if (actionBar.q) {
                        actionBar.q = false;
                        actionBar.h(false);
                    }
                }

                // A failing subclass hook is logged, so the container is still revealed.
                try {
                    onLoadingFinished();
                } catch (Exception e) {
                    ErrorLogger.logException(e, true);
                }

                // Now show again the container view.
                container.setAlpha(0f);
                // The container starts fully transparent before becoming visible, because
                // showLoadingWithCallback leaves it GONE or INVISIBLE.
                container.setVisibility(View.VISIBLE);
                container.animate()
                        .setDuration(halfDuration)
                        .alpha(1f)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                container.setAlpha(1f);
                            }
                        });
            }
        };

        // Fade-out plus fade-in makes the whole hide take getLoadingAnimDuration in total.
        loadingView.animate()
                .setDuration(halfDuration)
                .alpha(0f)
                .setListener(fadeInListener);
    }

    /**
     * Hook for subclasses. It is called after the overlay finishes hiding, or at once when there
     * was no full overlay to hide. Exceptions it throws are logged by the caller.
     */
    public void onLoadingFinished() { }

    @Override
    public void onPause() {
        super.onPause();

        // Ensures the field holds the same instance that onResume registered before it is
        // unregistered.
        if (purchaseReceiver == null)
            purchaseReceiver = new ActivityRefreshReceiver(this);

        unregisterReceiver(purchaseReceiver);

        if (antiPanicControls != null) { // unregister UI events and hide the fabs
            FabBroadcaster hub = antiPanicControls.broadcaster;
            u0.a_2 broadcastManager = u0.a_2.a(hub.context);
            // Uses the same lazily created receiver instance that onResume registered.
            if (hub.visibilityReceiver == null)
                hub.visibilityReceiver = new FabVisibilityReceiver(hub);
            broadcastManager.d(hub.visibilityReceiver);
            antiPanicControls.refreshIcon(antiPanicControls.antiPanicFab, View.GONE);
            antiPanicControls.refreshIcon(antiPanicControls.audioFab, View.GONE);
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // After a restore, the toggle progress is set to 1 or 0, and the indicator resource is
        // picked, from the same isDrawerOpen(Gravity.START) check.
        drawerMenu = (MyDrawerMenu) getSupportFragmentManager().findFragmentById(R.id.fragDrawer);

        if (drawerMenu != null) { // necessary for restored instance state
            ActionBarDrawerToggle drawerToggle = drawerMenu.drawerToggle;
            // Progress is 1.0 when the start drawer is open and 0.0 otherwise, so the toggle
            // matches the restored drawer rather than its default state.
            float startProgress = drawerToggle.drawerLayout.isDrawerOpen(Gravity.START) ? 1.0f : 0.0f;
            drawerToggle.setPosition(startProgress);

            if (drawerToggle.drawerIndicatorEnabled) { // update indicator state too
                // While open, the description announces closing; while closed, it announces
                // opening, i.e. the action a tap will perform.
                int defaultResId = drawerToggle.drawerLayout.isDrawerOpen(Gravity.START) ? drawerToggle.closeDescription
                        : drawerToggle.openDescription;
                drawerToggle.setActionBarUpIndicator(drawerToggle.indicator, defaultResId);
            }
        }
    }

    @Override
    public void onDrawerOpened() {
        // Opening the drawer clears busy, so navigation keys change pages again.
        busy = false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Listens for purchase-update broadcasts; registered here and unregistered in onPause, so
        // it only receives them while the activity is resumed.
        IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
        if (purchaseReceiver == null)
            purchaseReceiver = new ActivityRefreshReceiver(this);

        registerReceiver(purchaseReceiver, filter);

        if (antiPanicControls != null) {
            FabBroadcaster hub = antiPanicControls.broadcaster;
            // A new holder bound to the current controller is installed on each resume.
            hub.fabReceiver = new FabControllerHolder(antiPanicControls);
            // Only the ui action is routed to the visibility receiver.
            IntentFilter uiFilter = new IntentFilter();
            uiFilter.addAction("uk.co.dormebex.myfitpage.ui");
            u0.a_2 broadcastManager = u0.a_2.a(hub.context);
            if (hub.visibilityReceiver == null)
                hub.visibilityReceiver = new FabVisibilityReceiver(hub);
            broadcastManager.b(hub.visibilityReceiver, uiFilter);
        }

        // Otherwise every resume calls loadWorkoutProgram, which does real work only while
        // StartupState.state is 0.
        if (skipNextRefresh) // avoid reload due to events like pick image
            skipNextRefresh = false;
        else
            loadWorkoutProgram();
    }

    /** Called by the program loader when it finished loading the workout program. */
    public void onProgramLoaded(Object program)
    {

    }

    /** Starts the billing service once, which loads the workout program and reports it through
     * {@link #onProgramLoaded(Object)}.
     */
    public synchronized void loadWorkoutProgram() {
        // Callback triggered when special ops finish.
        TaskGroup.OnOpsCompleteListener<Void> opsListener =
                new TaskGroup.OnOpsCompleteListener<Void>() {
            @Override
            public void onOpsComplete(TaskGroup<Void> completedOps) {
                // Only a group where all operations succeeded delivers the program; on any failure
                // onProgramLoaded is not called.
                if (completedOps.allSucceeded()) { // check for errors
                    // The loaded program is taken from the group's extras under the key
                    // WO_PROGRAM.
                    WorkoutProgram program =
                            (WorkoutProgram) completedOps.extras.get("WO_PROGRAM");

                    onProgramLoaded(program);
                }
            }
        };

        // StartupState.state is static, so once it leaves 0 no later call in the process starts
        // billing again. The check and set happen inside this synchronized method.
        if (StartupState.state == 0) {
            // Block further initialization attempts.
            StartupState.state = 1;

            // When isMyFitPageProject is true, the state still moves to 1 but no billing
            // connection is bound, so this path never reaches onProgramLoaded.
            if (!Navigator.isMyFitPageProject()) {
                BillingServiceConnection billing = new BillingServiceConnection(this);
                // The startup listener receives the connection, this activity and opsListener,
                // which leads to onProgramLoaded.
                billing.listener = new BillingStartupListener(billing, this, opsListener);
                // Binding starts the connection; the listener attached just above is what receives
                // the billing startup events.
                billing.bind();
            }
        }
    }

    /**
     * Empty hooks called from the popup menu listeners; subclasses override the ones their menus
     * need.
     */
    public void onShareWorkout() { }

    public void onEditWorkout() { }

    public void onDeleteWorkout() { }

    public void onNoAdsSelected() { }

    public void onRestartWorkout() { }

    public void onSaveWorkout() { }

    public void onSearchVideo() { }

    public void onSeeWorkoutHistory() { }

    /** Handles the next/previous page keys. */
    public boolean handleNavigationKey(int keyValue) {
        // While busy, every key is reported as handled, so the caller stops processing it.
        if (busy)
            return true;

        // 3 moves forward and 4 moves back, each only if that page exists. For example, key 3 on
        // the last page falls through and returns false.
        if (keyValue == 3 && hasNextPage()) {
            showNextPage();
            return true;
        }
        else if (keyValue == 4 && hasPreviousPage()) {
            showPreviousPage();
            return true;
        }

        return false;
    }

    /** Sets the background picture according to the user's gender. */
    public void applyGenderBackground() {
        // Gender 2 picks the female background and any other value the male one; the alpha comes
        // from the my_background_alpha integer resource.
        setBackgroundImage(ProfileManager.getInstance(getApplicationContext()).getGender() == 2
                        ? R.drawable.main_background_bitmap_female
                        : R.drawable.main_background_bitmap_male,
                getResources().getInteger(R.integer.my_background_alpha));
    }

    /**
     * Codes 5, 6 and 8 come from a child's finishReturningWorkout, finishReturningEdit or
     * finishReturningDeleted. Replying with the same method finishes this activity with that code
     * too, so the result travels up until MainActivity, which stays open.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data, Navigator.ResultCallback callback) {
        switch (resultCode) {
            case 5:
                finishReturningWorkout();
                break;

            case 6:
                finishReturningEdit();
                break;

            case 8:
                finishReturningDeleted();
                break;

            default:
                // Any other code goes to the framework first and then to the Navigator with the
                // optional callback.
                super.onActivityResult(requestCode, resultCode, data);
                Navigator.handleResult(this, requestCode, resultCode, data, callback);

                ((DrawerLayout) getDrawerContainer()).closeDrawers(false);

                // Results for request 1321 are also passed to the buy fragment, found by its tag,
                // if it is currently attached.
                if (requestCode == 1321) {
                    // Keep the next onResume from reloading the program.
                    skipNextRefresh = true;

                    BuyWorkoutFragment buyFragment = (BuyWorkoutFragment) getSupportFragmentManager().findFragmentByTag(BuyWorkoutFragment.TAG);

                    if (buyFragment != null)
                        buyFragment.onActivityResult(requestCode, resultCode, data);
                }
        }
    }

    /** The container layout that holds drawer menu and workout pages. */
    public ViewGroup getDrawerContainer() {
        // Subclasses must override; setBackgroundImage and handleActivityResult both call it.
        throw new IllegalStateException("Override this method");
    }

    /** Returns the views holder that is synced with page events like show next or previous.
     *
     * @return Null in case this class is not able to switch pages.
     *
     * @see #showPage(int)
     */
    public ViewAnimator getViewFlipper() {
        // Returning null means no paging: hasNextPage and hasPreviousPage return false, and the
        // other page methods must only be called when a flipper is returned.
        return null;
    }

    /** Finishes returning to the edit page when no workout target is set, else to the workout. */
    public void finishFlow() {
        // A workout target of -1 gives result code 6 (edit); any other target gives 5 (workout).
        if (ProfileManager.getInstance(getApplicationContext()).getWorkoutTarget() == -1)
            finishReturningEdit();
        else
            finishReturningWorkout();
    }

    /** Finishes the activity returning the given result status, unless this is the main activity. */
    public void finishReturningWorkout() {
        // MainActivity is the root of the result chain and never finishes here, so the result
        // stops there.
        if (!(this instanceof MainActivity)) {
            setResult(5);
            finish();
        }
    }

    public void openRegistration() {
        Navigator.openRegistration(this, null);
    }

    public void finishReturningEdit() {
        if (!(this instanceof MainActivity)) {
            setResult(6);
            finish();
        }
    }

    public void finishReturningDeleted() {
        if (!(this instanceof MainActivity)) {
            setResult(8);
            finish();
        }
    }

    /** Updates back/next title layout to keep it consistent with displayed page. */
    public void onPageChanged() {
        // Subclasses must override; it runs after every page change made by the three page
        // methods.
        throw new IllegalStateException("Override this method");
    }

    /** Shows the previous page of the views flipper. */
    public void showPreviousPage() {
        // Records the page being left before the flipper moves.
        lastDisplayedChild = getViewFlipper().getDisplayedChild();
        FeedbackHelper.dismissKeyboard(this);

        // The transition must be set before showPrevious for it to apply. ViewAnimator wraps from
        // the first page to the last, which handleNavigationKey avoids by checking hasPreviousPage
        // first.
        ViewAnimations.setSlideLeftTransition(this, getViewFlipper());
        getViewFlipper().showPrevious();

        onPageChanged();
    }

    /** Shows the next page of the views flipper. */
    public void showNextPage() {
        lastDisplayedChild = getViewFlipper().getDisplayedChild();
        FeedbackHelper.dismissKeyboard(this);
        ViewAnimations.setSlideRightTransition(this, getViewFlipper());

        // ViewAnimator wraps from the last page to the first; handleNavigationKey avoids that by
        // checking hasNextPage first.
        getViewFlipper().showNext();

        onPageChanged();
    }

    /** Display a page given its index in ViewFlipper.
     * @see #showNextPage()
     * @see #showPreviousPage()
     */
    public void showPage(int pageIndex) {
        int oldValue = getViewFlipper().getDisplayedChild();
        // Asking for the current page returns early, without the keyboard dismissal or
        // onPageChanged.
        if (pageIndex == oldValue) // do nothing
            return;

        // If loading screen is visible, keep the sliding covered by it.
        View loadingView = findViewById(R.id.my_loading_screen);
        boolean loadingVisible = loadingView != null && (loadingView.getVisibility() == View.VISIBLE);
        lastDisplayedChild = oldValue;

        // With the overlay up, animations are removed so the change is instant behind it.
        // Otherwise, from page 2, index 3 slides right, 1 slides left, and 0 or 4 fades.
        if (loadingVisible) {
            getViewFlipper().setInAnimation(null);
            getViewFlipper().setOutAnimation(null);
        }
        else if ((oldValue < pageIndex) && ((pageIndex - oldValue) == 1))
            ViewAnimations.setSlideRightTransition(this, getViewFlipper());
        else if ((oldValue > pageIndex) && ((oldValue - pageIndex) == 1))
            ViewAnimations.setSlideLeftTransition(this, getViewFlipper());
        else if (oldValue != pageIndex)
            ViewAnimations.setFadeTransition(this, getViewFlipper());
        else // assert validity
            throw new IllegalStateException("This couldn't happen because of method pre-check.");

        FeedbackHelper.dismissKeyboard(this);
        // ViewAnimator wraps an index past the end to 0 and a negative index to the last page.
        getViewFlipper().setDisplayedChild(pageIndex);

        onPageChanged();
    }

    /**
     * True unless there is no flipper or it shows its last child.
     */
    public boolean hasNextPage() {
        return getViewFlipper() != null &&
                getViewFlipper().getDisplayedChild() != getViewFlipper().getChildCount() - 1;
    }

    public boolean hasPreviousPage() {
        return getViewFlipper() != null &&
                getViewFlipper().getDisplayedChild() != 0;
    }

    public int getDisplayedPage() {
        // Only valid when getViewFlipper returns a flipper.
        return getViewFlipper().getDisplayedChild();
    }

    /** Flags whether ability to share is present on the page. */
    public void setShareOptionsVisible(boolean flag) {
        // Does nothing before onCreateOptionsMenu stores the menu, and on screens where no menu
        // was inflated.
        if (optionsMenu != null) {
            MenuItem shareItem = optionsMenu.findItem(R.id.action_share_options);
            shareItem.setVisible(flag);
        }
    }

    public void setFilterOptionsVisible(boolean flag) {
        if (optionsMenu != null) {
            MenuItem filterItem = optionsMenu.findItem(R.id.action_filter_options);
            filterItem.setVisible(flag);
        }
    }

    @Override
    public void onDrawerClosed() {
        // Closing the drawer sets busy, so handleNavigationKey swallows keys until it opens again.
        busy = true;
        FeedbackHelper.dismissKeyboard(this);
    }

    /**
     * Lint is silenced because super.onActivityResult is called inside handleActivityResult, and
     * only for codes other than 5, 6 and 8.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onActivityResult(int requestCode, final int resultCode, Intent data) {
        handleActivityResult(requestCode, resultCode, data, null);
    }

    public void setBackgroundImage(int resId, int alpha) {
        // The picture is applied to the drawer container, so getDrawerContainer must already be
        // overridden.
        ViewUtils.setViewBackground(getApplicationContext(), getDrawerContainer(), resId, alpha);
    }

    /** Inflates main_menu.xml into the action bar menu. */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The five listed screens get no options menu and return false, so none is shown; any
        // other screen keeps the menu in optionsMenu for the visibility setters.
        if (!(this instanceof MyLoginActivity || this instanceof MyRegistrationActivity ||
                this instanceof MyNutritionActivity || this instanceof MyBrowserActivity ||
                this instanceof MyWorkoutHistoryActivity)) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.main_menu, menu);
            optionsMenu = menu;

            // Ensure initial state is hidden.
            setFilterOptionsVisible(false);
            setShareOptionsVisible(false);
            return super.onCreateOptionsMenu(menu);
        }

        return false;
    }

    /** Forwards the selected item to the drawer menu. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns false while no drawer fragment was found, so the selection is not consumed.
        return drawerMenu != null && drawerMenu.onHomeItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Once shut down, the field is cleared, so a later getSpeechHelper builds a new helper.
        if (speechHelper != null) {
            speechHelper.shutdown();
            speechHelper = null;
        }

        // Set after super.onDestroy, for code that must not touch a destroyed instance.
        destroyed = true;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the index saved by onSaveInstanceState; Bundle.getInt yields 0 if the key is
        // missing.
        lastDisplayedChild = savedInstanceState.getInt("LAST_DISP_CHILD");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("LAST_DISP_CHILD", lastDisplayedChild);
    }

    /**
     * Built with the application context on first use, and again after onDestroy has cleared it.
     */
    public SpeechHelper getSpeechHelper() {
        if (speechHelper == null)
            speechHelper = new SpeechHelper(getApplicationContext());

        return speechHelper;
    }

    /** Displays a loading view over the given container.
     * <p>In non-portrait orientation only the callback is run.
     * @see R.id#my_loading_screen
     * @param counterView To be hidden while we display loading screen, and shown again when hiding the latter.
     * Can be null, in which case <code>animate</code> must be false.
     * @param animate Whether to animate fading between container and loading views, or do a fast replacement.
     */
    public void showLoadingWithCallback(final View counterView, boolean animate, boolean displayBar, final ViewAnimations.AnimationCallback callback) {
        // In any other orientation the overlay never shows, so loadingStartTime is not updated
        // either.
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            if (callback != null)
                callback.onFinished();

            return;
        }

        final View loadingView = findViewById(R.id.my_loading_screen);
        if (loadingView == null)
            throw new IllegalStateException("Loading screen not included in activity view. No id my_loading_screen found.");

        if (loadingView.getVisibility() == View.VISIBLE) // ignore event - loading screen is active
            return;

        // Fade-out of the container and fade-in of the overlay each take this half.
        int halfDuration = getLoadingAnimDuration() >> 1;

        // The picture is made visible here; hideLoadingScreen checks it to tell this overlay from
        // showProgressOverlay's.
        findViewById(R.id.my_loading_picture).setVisibility(View.VISIBLE);
        findViewById(R.id.my_progress_bar).setVisibility(displayBar ? View.VISIBLE : View.GONE);

        // The non-animated path swaps the views instantly and runs the callback before returning.
        if (!animate) {
            if (counterView != null)
                counterView.setVisibility(View.GONE);

            // Hide the action bar.
            if (getSupportActionBar() != null)
                getSupportActionBar().hide();

            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            // GONE followed by INVISIBLE leaves the view invisible but keeping its layout space.
            if (counterView != null)
                counterView.setVisibility(View.INVISIBLE);
            loadingView.setVisibility(View.VISIBLE);

            // Recorded at once, since the overlay is fully visible without a fade.
            loadingStartTime = System.currentTimeMillis();

            if (callback != null)
                callback.onFinished();

            return;
        }

        if (counterView == null) {
            throw new IllegalArgumentException("counterView cannot be null with animation true");
        }

        // The container fades out first, then the overlay fades in. loadingStartTime is set only
        // after the second fade ends, so hideLoadingScreen's minimum delay counts from full
        // visibility.
        counterView.animate()
                .setDuration(halfDuration)
                .alpha(0f)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        counterView.setVisibility(View.GONE);

                        // Hide the action bar.
                        if (getSupportActionBar() != null)
                            getSupportActionBar().hide();

                        // Fullscreen window while the loading screen is shown.
                        Window window = getWindow();
                        window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

                        // Loading view is fully covering the other view, fade it in.
                        loadingView.setAlpha(0f);
                        loadingView.setVisibility(View.VISIBLE);
                        loadingView.animate()
                                .setDuration(halfDuration)
                                .alpha(1f)
                                .setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        loadingView.setAlpha(1f); // reset normal state
                                        loadingStartTime = System.currentTimeMillis();
                                        if (callback != null)
                                            callback.onFinished();
                                    }
                                });
                    }
                });
    }

    public FirebaseAnalytics getAnalytics() {
        if (analytics == null) { // Store the analytics singleton once.
            analytics = FirebaseAnalytics.getInstance(this);
        }

        return analytics;
    }

    /** Lazily creates the "more options" popup menu anchored onto its action button. */
    public PopupMenu getMoreOptionsMenu() {
        // Read on every call; the create-workout callback uses it for the user id.
        final ProfileManager settings = ProfileManager.getInstance(getApplicationContext());

        if (moreOptionsMenu == null) { // Lazy creation.
            final BaseDrawerActivity owner = this;
            // Anchored to the action_more_options view, so the options menu must be inflated
            // before the first call.
            moreOptionsMenu = new PopupMenu(getApplicationContext(), findViewById(R.id.action_more_options));
            moreOptionsMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Branches that break leave a toast to show after the switch; every other
                    // branch returns early without one.
                    Toast errorToast;
                    switch (item.getItemId()) {
                        case R.id.action_create_workout:
                            // Creating is refused inside MyWorkoutActivity, where a toast is shown
                            // instead.
                            if (!(owner instanceof MyWorkoutActivity)) {
                                final PromptHelper prompts = new PromptHelper(owner);

                                // Builds an empty custom program (day 0, exercise -1, set 0,
                                // product code custom) owned by the current uid and opens it in
                                // the edit dialog; stepExecuted is ignored.
                                PromptHelper.PromptResultCallback callback = new PromptHelper.PromptResultCallback() {
                                    @Override
                                    public void onResult(int stepExecuted) { // main action
                                        Context applicationContext = getApplicationContext();
                                        String uid = settings.getUid();
                                        WorkoutProgram customProgram = new WorkoutProgram();
                                        customProgram.currentDay1toN = 0; // init
                                        customProgram.currentExercise0toN = -1;
                                        customProgram.setCurrentSet1toN(0);
                                        customProgram.productCode = "custom";
                                        customProgram.name = "";
                                        customProgram.category = applicationContext.getString(R.string.init_custom_category);
                                        customProgram.description = "";
                                        customProgram.setUserId(uid);

                                        MyWorkoutEditFragment editFragment = new MyWorkoutEditFragment();
                                        Bundle arguments = new Bundle();
                                        arguments.putSerializable("WORKOUT_PROGRAM", customProgram);
                                        editFragment.setArguments(arguments);
                                        editFragment.listener = new WorkoutSelectionListener(prompts);
                                        editFragment.show(prompts.getFragmentManager(), MyWorkoutEditFragment.TAG);
                                    }
                                };

                                ProfileManager profile = prompts.settings;
                                boolean proposeVideo;
                                // A failed remote read falls back to true, so on error the intro
                                // is still offered.
                                try {
                                    proposeVideo = RemoteConfigManager.getRemoteConfig().getBoolean("how_to_create_custom_workout");
                                } catch (Exception e) {
                                    ErrorLogger.logException(e, true);
                                    proposeVideo = true;
                                }

                                // First offer the intro on creating a workout, if it was never answered.
                                if (proposeVideo && NetworkChecker.isConnected(profile.context)
                                        && profile.prefs.getInt("PROPOSE_CREATEWO_VIDEO", -1) == -1) {
                                    MessageSupportDialogFragment dialog = MessageSupportDialogFragment.newInstanceWithOptions(MessageDialogPresenter.MessageType.QUESTION,
                                            prompts.getString(R.string.create_workout),
                                            prompts.getString(R.string.dlg_subtitle_welcome),
                                            prompts.getString(R.string.dlg_text_create_workout_intro),
                                            prompts.getString(R.string.dlg_option_no),
                                            prompts.getString(R.string.dlg_option_yes));
                                    dialog.setErrorAndLabels(prompts.getString(R.string.dlg_do_not_ask_again), null);
                                    // The dialog's answer goes to VideoDialogListener, which also
                                    // holds the editor callback.
                                    dialog.getPresenter().resultListener = new VideoDialogListener(prompts, callback);
                                    dialog.show(prompts.getFragmentManager(), MessageSupportDialogFragment.TAG);
                                    return false;
                                }

                                // With no intro to offer, the editor opens at once with step -1.
                                callback.onResult(-1);
                                return false;
                            }
                            errorToast = Toast.makeText(owner, getString(R.string.toast_repeat_from_wo_list), Toast.LENGTH_SHORT);
                            break;

                        case R.id.action_save_workout:
                            if (owner instanceof MyWorkoutActivity) {
                                onSaveWorkout();
                                return false;
                            }
                            errorToast = Toast.makeText(owner, getString(R.string.toast_enter_wo_first), Toast.LENGTH_SHORT);
                            break;

                        case R.id.action_search_video:
                            onSearchVideo();
                            return false;

                        case R.id.action_see_history:
                            // When performance history is disabled, the toast appears even inside
                            // MyWorkoutActivity.
                            if (!RemoteConfigManager.isPerfHistoryEnabled())
                                errorToast = Toast.makeText(owner, R.string.function_disabled, Toast.LENGTH_SHORT);
                            else if (owner instanceof MyWorkoutActivity) {
                                onSeeWorkoutHistory();
                                return false;
                            }
                            else
                                errorToast = Toast.makeText(owner, R.string.toast_select_workout, Toast.LENGTH_SHORT);
                            break;

                        case R.id.action_delete_workout:
                            if (owner instanceof MyWorkoutActivity) {
                                onDeleteWorkout();
                                return false;
                            }
                            errorToast = Toast.makeText(owner, getString(R.string.toast_enter_wo_first), Toast.LENGTH_SHORT);
                            break;

                        case R.id.action_edit_workout:
                            if (owner instanceof MyWorkoutActivity) {
                                onEditWorkout();
                                return false;
                            }
                            errorToast = Toast.makeText(owner, getString(R.string.toast_enter_wo_first), Toast.LENGTH_SHORT);
                            break;

                        case R.id.action_restart_workout:
                            onRestartWorkout();
                            return false;

                        case R.id.action_no_ads:
                            onNoAdsSelected();
                            return false;

                        default:
                            return false;
                    }

                    errorToast.show();

                    return false;
                }
            });

            // Inflate menu resource file:
            moreOptionsMenu.getMenuInflater().inflate(R.menu.main_menu_items, moreOptionsMenu.getMenu());

            // By default disable the whole menu.
            for (int jj = 0; jj < moreOptionsMenu.getMenu().size(); jj++)
                moreOptionsMenu.getMenu().getItem(jj).setEnabled(false);

            // All items start disabled. This ready callback changes only the history item's
            // visibility, to match the remote flag.
            RemoteConfigManager.runWhenReady(new RemoteConfigManager.ReadyCallback() {
                @Override
                public void onReady() {
                    UiUtils.findMenuItemById(moreOptionsMenu.getMenu(), R.id.action_see_history)
                            .setVisible(RemoteConfigManager.isPerfHistoryEnabled());
                }
            });
        }

        return moreOptionsMenu;
    }

    public PopupMenu getShareOptionsMenu() {

        if (shareOptionsMenu == null) { // Lazy creation.
            shareOptionsMenu = new PopupMenu(getApplicationContext(),
                    findViewById(R.id.action_share_options));

            shareOptionsMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Only the share item has an action; other items are ignored, and false is
                    // always returned.
                    switch (item.getItemId()) {
                        case R.id.action_share_workout:
                            onShareWorkout();
                            break;
                    }

                    return false;
                }
            });

            // Inflate menu resource file:
            shareOptionsMenu.getMenuInflater().inflate(R.menu.share_menu_items, shareOptionsMenu.getMenu());
        }

        return shareOptionsMenu;
    }

    /** Shows or hides the loading screen with only the progress bar, without the loading picture. */
    public void showProgressOverlay(boolean show) {
        View loadingView = findViewById(R.id.my_loading_screen);
        View progressBar = findViewById(R.id.my_progress_bar);
        View loadingPicture = findViewById(R.id.my_loading_picture);

        // Showing is skipped when the overlay is already up, so a full loading screen is not
        // turned into a bare progress overlay.
        if (show) {
            if (loadingView != null && loadingView.getVisibility() == View.VISIBLE)
                return;

            if (loadingPicture != null)
                loadingPicture.setVisibility(View.GONE);
            if (progressBar != null)
                progressBar.setVisibility(View.VISIBLE);
            if (loadingView != null)
                loadingView.setVisibility(View.VISIBLE);
        } else {
            // Hiding is skipped when the overlay is not visible or its picture is visible, leaving
            // full loading screens to hideLoadingScreen.
            if (loadingView != null && loadingView.getVisibility() != View.VISIBLE
                    || loadingPicture != null && loadingPicture.getVisibility() == View.VISIBLE)
                return;

            // Brings the picture back and makes the bar invisible, ready for the next full loading
            // screen.
            if (loadingView != null)
                loadingView.setVisibility(View.GONE);
            if (loadingPicture != null)
                loadingPicture.setVisibility(View.VISIBLE);
            if (progressBar != null)
                progressBar.setVisibility(View.INVISIBLE);
        }
    }

    public int getLoadingAnimDuration() {
        // Twice the platform long animation time, so each of the two fades lasts exactly
        // config_longAnimTime.
        return 2 * getResources().getInteger(android.R.integer.config_longAnimTime);
    }
}
