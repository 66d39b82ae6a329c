/*
 * Runs the main screen as a view animator whose pages (target chooser, profile questions, workout
 * program list) are located by view id at start-up. After a start-up status check passes, a
 * one-shot profile listener picks the first page: no workout target goes to the chooser, an
 * incomplete profile to the questions, otherwise the program list. Fragment callbacks then move
 * between pages, and onPageChanged sets the title, background and filter menu for each page. Deep
 * links from the launching or later intents wait on auth state listeners and start a background
 * workout lookup once a user is signed in. The bound workout service and auth listeners are
 * released in onDestroy.
 */
package uk.co.dormebex.myfitpage.layout.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;
import android.widget.ViewAnimator;

import androidx.appcompat.widget.d1_2;
import androidx.drawerlayout.widget.DrawerLayout;

import app.firebase.AuthManager;
import app.firebase.RemoteConfigManager;
import app.intro.DeepLinkUtil;
import app.intro.HowToChoosePrompt;
import app.intro.Navigator;
import app.intro.PromptHelper;
import app.listeners.AuthStateListener;
import app.listeners.FinishActivityListener;
import app.listeners.ProgramDataObserver;
import app.listeners.ScrollChooserRunnable;
import app.listeners.ServiceResultListener;
import app.listeners.WorkoutFilterDialog;
import app.websocket.ErrorLogger;
import app.workout.WorkoutProgram;

import com.google.firebase.auth.FirebaseAuth;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.WindowDecorActionBar;

import java.lang.ref.WeakReference;

import com.google.firebase.auth.FirebaseUser;

import p.c_2;

import profile.ProfileManager;

import uk.co.dormebex.myfitpage.R;
import uk.co.dormebex.myfitpage.layout.BaseDrawerActivity;
import uk.co.dormebex.myfitpage.layout.MessageDialogPresenter;
import uk.co.dormebex.myfitpage.layout.MessageSupportDialogFragment;
import uk.co.dormebex.myfitpage.service.WorkoutServiceConnector;
import uk.co.dormebex.myfitpage.utils.MyDeepLinksUtil;

import w1.f_2;

public final class MainActivity extends BaseDrawerActivity
        implements MyChooseMainTargetFragment.OnFragmentInteractionListener, MyQuestionSetMainFragment.OnQuestionSetListener,
        MyWorkoutProgramListFragment.ProgramSelectionListener {
    /**
     * Static, so the one-time filter dialog pass in onPageChanged runs once for the whole process
     * rather than once per activity.
     */
    public static boolean sFilterDialogShown = false;

    static {
        // Reading the static field loads AppCompatDelegate before the flag below is set.
        c_2<WeakReference<AppCompatDelegate>> delegates = AppCompatDelegate.e_4;
        d1_2.b = true;
    }

    /**
     * Page position in the animator, set from the view ids in onCreate; stays 0 if no child has
     * the matching id.
     */
    public int chooseTargetIndex;

    public FirebaseAuth auth;
    public FirebaseAuth.AuthStateListener authListener;
    public WorkoutServiceConnector service;

    /**
     * Set when a workout deep link lacked the CREATED_FROM_APP category; onActivityResult then
     * finishes the activity instead of routing.
     */
    public boolean launchedExternally = false;
    public ProfileManager profile;
    public FirebaseUser currentUser;

    public ViewGroup drawerLayout;
    public MyChooseMainTargetFragment chooseTargetFragment;
    public MyQuestionSetMainFragment questionSetFragment;
    public MyWorkoutProgramListFragment workoutListFragment;

    /**
     * Both found by id in onCreate alongside chooseTargetIndex.
     */
    public int questionSetIndex, workoutListIndex;

    public ViewAnimator mainAnimator;

    /**
     * Cleared by the first showWithTransition, so only the first page shown waits for the intro
     * time.
     */
    public boolean introPending = true;

    @Override
    public void onProgramSelected(WorkoutProgram workoutProgram) {
        Navigator.startWorkout(this, workoutProgram, null, false);
    }

    @Override
    public void onProgramLoaded(Object data) {
        // Switches the list to mode 1 only when a program arrives while a query is set and the
        // list is not already in mode 1.
        if (data instanceof WorkoutProgram) {
            MyWorkoutProgramListFragment fragment = getWorkoutListFragment();
            if (fragment.programQuery != null && fragment.mode != 1) {
                fragment.applyMode(1);
            }
        }
    }

    @Override
    public void onGenderSelected() {
        MyQuestionSetMainFragment questionSetMainFragment = this.getQuestionSetFragment();
        // Gender -1 means unanswered; once it is set, the first question card is hidden and the
        // stack moves to its second child.
        if (questionSetMainFragment.profile.getGender() != -1) {
            questionSetMainFragment.stackView.getChildAt(0).setVisibility(View.INVISIBLE);
            questionSetMainFragment.stackView.setDisplayedChild(1);
        }
    }

    /**
     * Shows the filter menu item only on the program list page: mode 2 and mode 1 are each gated
     * by their own remote config flag, and any other mode leaves the visibility as it was. Any
     * exception, for example no current view yet, hides the item and logs it.
     */
    public void updateDrawerState() {
        try {
            if (getViewFlipper().getCurrentView().getId() != R.id.fragWorkoutProgramList) {
                setFilterOptionsVisible(false);
            } else {
                MyWorkoutProgramListFragment fragment = getWorkoutListFragment();
                boolean visible = fragment.mode == 2;
                if (visible) {
                    setFilterOptionsVisible(RemoteConfigManager.isFiltersVisibilityFlagOne());
                } else if (fragment.mode == 1) {
                    setFilterOptionsVisible(RemoteConfigManager.isFiltersVisibilityFlagTwo());
                }
            }
        } catch (Exception e) {
            setFilterOptionsVisible(false);
            ErrorLogger.logException(e, true);
        }
    }

    /**
     * Returns at once while the question page is shown, so routing never pulls the user out of the
     * questions. With animate false it skips all profile checks and shows the list.
     */
    public final void showInitialPage(boolean animate) {
        if (getViewFlipper().getDisplayedChild() == questionSetIndex)
            return;

        if (animate) {
            int page;
            // Example: target set but weight -1 makes profileExists false and routes to
            // questionSetIndex; all seven fields set routes to the list.
            if (profile.getWorkoutTarget() == -1) {
                page = chooseTargetIndex;
            } else {
                boolean profileExists = profile.getAge() != -1 && profile.getHeight() != -1
                        && profile.getWeight() != -1 && profile.getBodyType() != -1
                        && profile.getWorkoutFrequency() != -1 && profile.getGender() != -1
                        && profile.getWorkoutTools() != -1;
                if (!profileExists) {
                    page = questionSetIndex;
                } else {
                    // Only moves forward: if the current page already sits at or after the list,
                    // nothing changes.
                    if (getViewFlipper().getDisplayedChild() < workoutListIndex)
                        showPage(workoutListIndex);
                    return;
                }
            }
            showPage(page);
        } else {
            showPage(workoutListIndex);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Reading the static field initialises the navigator.
        String projectId = Navigator.projectId;
        // Covers the animator with a loading screen before the start-up check, so it is already up
        // if start-up fails.
        showLoadingWithCallback(findViewById(R.id.vwAnimatorMain), false, false, null);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        boolean startUpSuccess = true;
        if (actionBar != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            ((WindowDecorActionBar) getSupportActionBar()).e.p(true);
        }
        // Reading the static field initialises the availability checker.
        Object lock = w1.e_2.c;
        w1.e_2 playServicesHandler = w1.e_2.d;
        final int servicesStatus = playServicesHandler.b(this, f_2.a_5);
        // A nonzero status stops start-up; the failure dialog, whose listener finishes the
        // activity, is shown only when either follow-up check on the status returns false.
        if (servicesStatus != 0) {
            if (!playServicesHandler.d(servicesStatus) || !playServicesHandler
                    .e(this, servicesStatus, -1, null)) {
                MessageSupportDialogFragment dlg = MessageSupportDialogFragment.newInstance(MessageDialogPresenter.MessageType.FAILURE,
                        getString(R.string.dlg_title_init_error), "", getString(R.string.dlg_err_no_google_api));
                dlg.getPresenter().resultListener = new FinishActivityListener(this);
                dlg.show(getSupportFragmentManager(), MessageSupportDialogFragment.TAG);
            }
            startUpSuccess = false;
        }
        if (!startUpSuccess) {
            // Finishes after 5000 ms whether or not a dialog was shown; returning here skips every
            // later step, so no profile listener, auth listener or service is set up.
            findViewById(R.id.drawer_layout).postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 5000);
            return;
        }
        // The result is discarded; the call caches the drawer view in drawerLayout.
        getDrawerContainer();
        // Posted so the second loading call runs after onCreate returns, once the animator is in
        // the view hierarchy.
        getViewFlipper().post(
                new Runnable() {
                    @Override
                    public void run() {
                        showLoadingWithCallback(getViewFlipper(), false, true, null);
                    }
                }
        );
        // Maps each page's id to its child position; children with other ids are ignored.
        for (int animatorChildIndex = 0; animatorChildIndex < getViewFlipper().getChildCount(); animatorChildIndex++) {
            View element = getViewFlipper().getChildAt(animatorChildIndex);
            switch (element.getId()) {
                case R.id.fragChooseMainTarget:
                    chooseTargetIndex = animatorChildIndex;
                    break;
                case R.id.fragMyQuestionSet:
                    questionSetIndex = animatorChildIndex;
                    break;
                case R.id.fragWorkoutProgramList:
                    workoutListIndex = animatorChildIndex;
                    break;
            }
        }

        profile = ProfileManager.getInstance(this);
        // One-shot listener: it removes itself on the first profile change, then routes by the
        // profile.
        profile.addListener(new ProfileManager.ProfileListener() {
            @Override
            public void onProfileChanged(ProfileManager profile) {
                MainActivity.this.profile.listeners.remove(this);
                getViewFlipper().post(
                        new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    showInitialPage(true);
                                } catch (IllegalStateException exception) {
                                    // Only a not-attached fragment gets one retry after the
                                    // delayed_posts delay; any other IllegalStateException is
                                    // dropped.
                                    if (exception.getMessage().equals("not attached to activity yet")) {
                                        getViewFlipper().postDelayed(new Runnable() {
                                                                         @Override
                                                                         public void run() {
                                                                             showInitialPage(true);
                                                                         }
                                                                     }
                                                , getResources().getInteger(R.integer.delayed_posts));
                                    }
                                }
                            }
                        });
            }
        });
        // The launching intent goes through the same deep-link handling as later intents.
        onNewIntent(getIntent());
        authListener = new AuthStateListener(this);

        auth = FirebaseAuth.getInstance();
        auth.addAuthStateListener(authListener);

        // Signs in anonymously when no user exists, so the deep-link listeners that wait for a
        // current user can fire.
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            AuthManager.signInAnonymously();
        }

        // Unbound in onDestroy.
        service = new WorkoutServiceConnector(this);
        service.listeners.add(new ServiceResultListener(this, this));
        service.bind();
    }

    @Override
    public void onDestroy() {
        // service and authListener are both null when start-up failed, as onCreate returned before
        // creating them.
        if (service != null)
            service.unbind();
        super.onDestroy();
        // auth is only set together with authListener, so this guard also protects the auth field.
        if (authListener != null) {
            auth.listeners.remove(authListener);
            // Also detaches the profile manager singleton from the auth listeners.
            auth.listeners.remove(ProfileManager
                    .getInstance(this));
        }
        // Clears both flags on the shared profile singleton, which outlives this activity.
        ProfileManager.getInstance(getApplicationContext()).initialized = false;
        ProfileManager.getInstance(getApplicationContext()).pending = false;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        DeepLinkUtil.DeepLink deepLink = null;
        // Only ACTION_VIEW intents are parsed; any other action, or a link the parser returns null
        // for, ends here.
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            deepLink = DeepLinkUtil.parseDeepLink(this, intent.getDataString());
        }
        if (deepLink == null)
            return;

        boolean isMyFitPage = deepLink.actionType == MyDeepLinksUtil.ActionTypes.WORKOUTS;
        if (isMyFitPage) {
            // Links raised from inside the app carry CREATED_FROM_APP; without it the activity
            // counts as launched from outside.
            boolean created = intent.getCategories() != null && intent.getCategories().contains("CREATED_FROM_APP");
            launchedExternally = !created;
            FirebaseAuth auth = FirebaseAuth.getInstance();
            // Firebase calls a newly added auth state listener with the current state, so the
            // lookup starts at once when a user already exists, or later on sign-in.
            auth.addAuthStateListener(new WorkoutLinkListener(this, deepLink.getPath(), null, false));
        } else if (deepLink.actionType == MyDeepLinksUtil.ActionTypes.ACTION) {
            // startWorkout links read email, workoutId and p from the query; any missing value
            // becomes an empty string.
            if (deepLink.path != null && deepLink.path.startsWith("startWorkout/")) {
                String email = deepLink.params.get("email");
                if (email == null)
                    email = "";
                String workoutId = deepLink.params.get("workoutId");
                if (workoutId == null)
                    workoutId = "";
                String pParam = deepLink.params.get("p");
                if (pParam == null)
                    pParam = "";
                final String finalWorkoutId = workoutId;
                final String finalPParam = pParam;
                final String finalEmail = email;
                final MainActivity mainActivity = this;
                FirebaseAuth.getInstance().addAuthStateListener(new FirebaseAuth.AuthStateListener() {

                    @Override
                    public void onAuthStateChanged(FirebaseAuth firebaseAuth) {
                        // One-shot: removed on its first call, whatever the outcome.
                        FirebaseAuth.getInstance().listeners.remove(this);
                        boolean anonymous = AuthManager.isAnonymousUser(firebaseAuth.getCurrentUser());
                        // Anonymous users, users with no email, or a different email (compared
                        // ignoring case) get the failure dialog; closing it opens the navigation
                        // drawer, and the mismatch is logged with the anonymous flag.
                        if (anonymous || (firebaseAuth.getCurrentUser().getEmail() == null || !firebaseAuth
                                .getCurrentUser().getEmail().equalsIgnoreCase(finalEmail))) {
                            MessageSupportDialogFragment dlg = MessageSupportDialogFragment.
                                    newInstance(MessageDialogPresenter.MessageType.FAILURE,
                                            mainActivity.getString(R.string.dlg_title_browser_request),
                                            mainActivity.getString(R.string.dlg_subtitle_start_workout),
                                            mainActivity.getString(R.string.dlg_text_signin_as, finalEmail)
                                    );
                            MessageDialogPresenter.ResultListener resultListener = new MessageDialogPresenter.ResultListener() {
                                @Override
                                public void onResult(int resCode, boolean isOK) {
                                    ((DrawerLayout) getDrawerContainer()).openDrawer(Gravity.START);
                                }
                            };
                            dlg.getPresenter().resultListener = resultListener;
                            dlg.show(getSupportFragmentManager(), MessageSupportDialogFragment.TAG);
                            ErrorLogger.logException(new RuntimeException("FirebaseUser wasn't logged in with same browser email. " + "Anonymous:" + anonymous), false);
                        } else {
                            // On a match the new listener is called directly rather than
                            // registered, so the lookup starts now with isCustom true.
                            new WorkoutLinkListener(mainActivity, finalWorkoutId, finalPParam, true)
                                    .onAuthStateChanged(firebaseAuth);
                        }
                    }
                });
            } else if (Navigator.isMyFitPageProject()) {
                Toast.makeText(this, "Unknown generic action", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (super.onOptionsItemSelected(item)) {
            return true;
        }
        int itemId = item.getItemId();
        switch (itemId) {
            case R.id.action_filter_options:
                // The filter dialog opens only when an action bar exists.
                if (getSupportActionBar() != null) {
                    WorkoutFilterDialog filterDialog = new WorkoutFilterDialog();
                    filterDialog.show(getSupportFragmentManager(), WorkoutFilterDialog.TAG);
                }
                return false;
            case R.id.action_more_options:
                // The create-workout entry is enabled each time before the menu is shown; handled
                // items still return false.
                MenuItem createWorkout = getMoreOptionsMenu().getMenu().findItem(R.id.action_create_workout);
                createWorkout.setEnabled(true);
                getMoreOptionsMenu().show();
                return false;
            default:
                return false;
        }
    }

    @Override
    public void onPageChanged() {
        // lastDisplayedChild is the page being left; answers are captured on leaving the questions
        // and reloaded by restoreAnswers when they are shown again.
        if (lastDisplayedChild == questionSetIndex) {
            MyQuestionSetMainFragment questionSetMainFragment = getQuestionSetFragment();
            questionSetMainFragment.captureAnswers();
        }
        // Hidden first for every page; only the program list branch turns it back on, through
        // updateDrawerState.
        setFilterOptionsVisible(false);
        int childId = getViewFlipper().getCurrentView().getId();
        switch (childId) {
            case R.id.fragChooseMainTarget:
                setTitle(getString(R.string.title_what_your_target));
                setBackgroundImage(-1, getResources().getInteger(R.integer.my_background2_alpha));
                showWithTransition();
                if (this.chooseTargetFragment == null)
                    this.chooseTargetFragment = (MyChooseMainTargetFragment) this.
                            getSupportFragmentManager().findFragmentById(R.id.fragChooseMainTarget);
                MyChooseMainTargetFragment chooseTargetFragment = this.chooseTargetFragment;
                // The chooser's scroll runnable is posted so it runs after the fragment's root
                // view is laid out.
                chooseTargetFragment.rootView.post(new ScrollChooserRunnable(chooseTargetFragment));
                break;
            case R.id.fragMyQuestionSet:
                setTitle(getString(R.string.title_athlete_profile));
                setBackgroundImage(-1, getResources().getInteger(R.integer.my_background2_alpha));
                showWithTransition();
                MyQuestionSetMainFragment questionSetMainFragment = getQuestionSetFragment();
                questionSetMainFragment.restoreAnswers();
                break;
            case R.id.fragWorkoutProgramList:
                // On the first arrival at the list in this process the filter dialog is shown and
                // dismissed at once; the static flag stops it repeating.
                if (!sFilterDialogShown) {
                    WorkoutFilterDialog filterDialog = new WorkoutFilterDialog();
                    filterDialog.show(getSupportFragmentManager(), WorkoutFilterDialog.TAG);
                    filterDialog.dismissInternal(false, false);
                    sFilterDialogShown = true;
                }
                setBackgroundImage(-1, getResources().getInteger(R.integer.my_background2_alpha));
                PromptHelper promptHelper = new PromptHelper(this);
                // The how-to prompt is queued until remote config is ready, and only while
                // PromptHelper reports it pending.
                if (PromptHelper.howToPending) {
                    RemoteConfigManager.runWhenReady(new HowToChoosePrompt(promptHelper));
                }
                updateDrawerState();
                break;
            default:
                // Any child id other than the three recorded pages fails fast.
                throw new IllegalStateException("Unknown fragment.");
        }
    }

    @Override
    public void onQuestionSetComplete() {
        getViewFlipper().getCurrentView().getId();
        // Advances only when the base class reports a next page; on the last page nothing happens.
        if (super.hasNextPage()) {
            showNextPage();
        }
    }

    @Override
    public void onTargetSelected() {
        // Re-runs routing so a newly chosen target moves on to the questions or the list.
        showInitialPage(true);
    }

    @Override
    public void onQuestionSetBack() {
        showPreviousPage();
    }

    public void showWithTransition() {
        ViewAnimator animator;
        int delay;
        // The first page waits for the intro, later pages use the default delay.
        if (introPending) {
            introPending = false;
            animator = getViewFlipper();
            delay = getResources().getInteger(R.integer.opening_app_intro_wait_time);
        } else {
            animator = getViewFlipper();
            delay = getLoadingAnimDuration();
        }
        hideLoadingScreen(animator, delay);
    }

    @Override
    public boolean hasNextPage() {
        getViewFlipper().getCurrentView().getId();
        return super.hasNextPage();
    }

    @Override
    public void onLoadingFinished() {
        // Posted so it runs after pending layout; the list gets a relayout and a data observer
        // only once it has a measured height, and the pending flag stops a second observer being
        // registered.
        getViewFlipper().post(
                new Runnable() {
                    @Override
                    public void run() {
                        MyQuestionSetMainFragment questionSetMainFragment = getQuestionSetFragment();
                        questionSetMainFragment.stackView.requestLayout();
                        MyWorkoutProgramListFragment workoutListFragment = getWorkoutListFragment();
                        if (workoutListFragment.programList.getMeasuredHeight() > 0 &&
                                !workoutListFragment.pending) {
                            workoutListFragment.pending = true;
                            workoutListFragment.programList.requestLayout();
                            workoutListFragment.programList.getAdapter()
                                    .registerDataSetObserver(new ProgramDataObserver(workoutListFragment));
                        }
                    }
                });
    }

    @Override
    public ViewGroup getDrawerContainer() {
        // Looked up once and cached, like the animator and fragment getters below; the fragment
        // getters return null if the layout lacks the id.
        if (this.drawerLayout == null) {
            this.drawerLayout = findViewById(R.id.drawer_layout);
        }
        return this.drawerLayout;
    }

    @Override
    public ViewAnimator getViewFlipper() {
        if (this.mainAnimator == null) {
            this.mainAnimator = findViewById(R.id.vwAnimatorMain);
        }
        return this.mainAnimator;
    }

    public final MyQuestionSetMainFragment getQuestionSetFragment() {
        if (questionSetFragment == null)
            questionSetFragment = (MyQuestionSetMainFragment) getSupportFragmentManager().
                    findFragmentById(R.id.fragMyQuestionSet);
        return questionSetFragment;
    }

    public final MyWorkoutProgramListFragment getWorkoutListFragment() {
        if (workoutListFragment == null)
            workoutListFragment =
                    (MyWorkoutProgramListFragment) getSupportFragmentManager().findFragmentById(R.id.fragWorkoutProgramList);
        return workoutListFragment;
    }

    @Override
    public void finishReturningWorkout() {
        // Each finishReturning method sends the user to a fixed page: this one to the questions,
        // edit to the chooser, deleted to the list.
        showPage(questionSetIndex);
    }

    @Override
    public void finishReturningEdit() {
        showPage(chooseTargetIndex);
    }

    @Override
    @SuppressLint("MissingSuperCall")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An externally launched instance closes instead of handling the result.
        if (launchedExternally) {
            finish();
        } else {
            // After the base class handles the result, a one-shot profile listener routes without
            // animation, which always lands on the program list.
            handleActivityResult(requestCode, resultCode, data, new Navigator.ResultCallback() {
                @Override
                public void onResult() {
                    profile.addListener(new ProfileManager.ProfileListener() {
                        @Override
                        public void onProfileChanged(ProfileManager profile) {
                            MainActivity.this.profile.listeners.remove(this);
                            getDrawerContainer().post(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            showInitialPage(false);
                                        }
                                    });
                        }
                    });
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = super.onCreateOptionsMenu(menu);
        // Re-evaluated whenever the menu is rebuilt, so the filter item matches the current page
        // and list mode.
        updateDrawerState();
        return result;
    }

    @Override
    public void finishReturningDeleted() {
        showPage(workoutListIndex);
    }

    /**
     * Inner listener that starts the workout lookup at most once: only while a user is signed in
     * and the task is still PENDING. It removes itself after the attempt, even when execute
     * throws.
     */
    public class WorkoutLinkListener implements FirebaseAuth.AuthStateListener {
        public final String workoutId;
        public final String programParam;
        public final boolean isCustom;
        public final WorkoutLookupTask taskHelper = new WorkoutLookupTask();
        public final BaseDrawerActivity activity;

        public WorkoutLinkListener(BaseDrawerActivity activity, String workoutId, String programParam,
                               boolean isCustom) {
            this.activity = activity;
            this.workoutId = workoutId;
            this.programParam = programParam;
            this.isCustom = isCustom;
        }

        @Override
        public void onAuthStateChanged(FirebaseAuth firebaseAuth) {
            // AsyncTask.execute throws if the task already ran, so the PENDING check keeps
            // repeated auth events from starting it again.
            if (firebaseAuth.getCurrentUser() != null && this.taskHelper.getStatus() == AsyncTask.Status.PENDING) {
                try {
                    this.taskHelper.execute(this.activity, this.workoutId, this.programParam, this.isCustom);
                } catch (Exception e) {
                    ErrorLogger.logException(e, true);
                } finally {
                    FirebaseAuth.getInstance().listeners.remove(this);
                }
            }
        }
    }

    /**
     * Expects params in the order activity, workoutId, programParam, isCustom; the result is
     * always null and the outcome goes to ProgramQueryCallback.
     */
    public static final class WorkoutLookupTask extends AsyncTask<Object, Void, Object> {
        public WorkoutLookupTask() {
            super();
        }

        @Override
        public Object doInBackground(Object[] params) {
            BaseDrawerActivity activity = (BaseDrawerActivity) params[0];
            String workoutId = (String) params[1];
            String programParam = (String) params[2];
            boolean isCustom = (Boolean) params[3];

            // Only programParam "custom" searches under the current user's uid, null when signed
            // out; null or any other value uses the general lookup, as the workouts deep link does
            // with its null programParam.
            if (programParam == null || !programParam.equals("custom")) {
                WorkoutProgram.findByKey(workoutId, new ProgramQueryCallback(this, activity, isCustom));
            } else {
                FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
                WorkoutProgram.findByKeyForUser(currentUser == null ? null :
                        currentUser.getUid(), workoutId, new ProgramQueryCallback(this, activity, isCustom));
            }
            return null;
        }
    }
}
