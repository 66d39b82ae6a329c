/*
 * Runs one workout screen whose ViewAnimator flips between a plan page, a live execution page and
 * a video search page. The position of each page is found in onCreate by matching child ids.
 * Fragment callbacks all come back here, and this class switches pages, refreshes the overflow
 * menu and rebuilds the per-set feedback rows. Every way out of a running workout (back, login,
 * registration, the base finishing methods) goes through finishExecution. That method saves
 * pending edits, stops the workout service and returns to the plan page. The launching intent, or
 * a saved page index, is applied later by a delayed onNewIntent call posted from
 * onCreateOptionsMenu.
 */
package uk.co.dormebex.myfitpage.layout.workout;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.OnCompleteListener;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import androidx.appcompat.widget.d1_2;

import com.google.firebase.analytics.FirebaseAnalytics;

import androidx.appcompat.app.AppCompatDelegate;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.google.firebase.auth.FirebaseUser;

import app.buy.ExecutionRefreshRunnable;
import app.buy.FragmentRunnable;
import app.buy.HistoryRecordListener;
import app.buy.RefreshWorkoutRunnable;
import app.buy.RestLayoutRunnable;
import app.buy.SaveResultListener;
import app.buy.WorkoutItemCallback;
import app.buy.WorkoutResetListener;

import app.cyrelia.ChatHeadManager;
import app.firebase.AnalyticsEvents;
import app.firebase.AuthManager;
import app.firebase.RemoteConfigManager;
import app.intro.GuideListener;
import app.intro.Navigator;
import app.intro.PromptHelper;
import app.util.NetworkChecker;
import app.util.NotificationHelper;
import app.util.SpeechHelper;
import app.util.TaskGroup;
import app.util.UiUtils;
import app.websocket.ErrorLogger;
import app.workout.AthleteEntity;
import app.workout.ExerciseHistory;
import app.workout.WorkoutDetails;
import app.workout.WorkoutItem;
import app.workout.WorkoutProgram;

import adapters.WorkoutAdapter;

import profile.ProfileManager;

import uk.co.dormebex.myfitpage.R;
import uk.co.dormebex.myfitpage.layout.BaseDrawerActivity;
import uk.co.dormebex.myfitpage.layout.MessageDialogPresenter;
import uk.co.dormebex.myfitpage.layout.MessageSupportDialogFragment;
import uk.co.dormebex.myfitpage.layout.RateUsDialogFragment;

import ads.AdGate;

/**
 * Implements the listener interfaces of the plan page, the execution fragment and the feedback
 * form. Each fragment therefore reports to this activity, which decides what the other pages must
 * do in response.
 */
public class MyWorkoutActivity extends BaseDrawerActivity implements
        MyWorkoutPageFragment.WorkoutPageListener, MyWorkoutExecutionFragment.OnWorkoutExecutionListener,
        WorkoutItemCallback, MyExerciseFeedbackForm.FeedbackFormListener {

    public static final int DEFAULT_INDEX = 0;

    /**
     * Child positions inside pageFlipper, assigned in onCreate by scanning child ids. They are
     * compared with getDisplayedChild throughout to know which page is showing. A page whose id is
     * not found keeps the Java default of 0.
     */
    public int workoutPageIndex;
    public int executionIndex;
    public int searchVideoIndex;
    public ViewGroup drawerLayout;
    /**
     * Assigned in onCreate right after setContentView. Almost every method reads it, so none of
     * them may run before onCreate.
     */
    public ViewAnimator pageFlipper;
    /**
     * The fragment fields below are filled lazily by their getters and then reused. The feedback
     * form is looked up in the execution fragment's child fragment manager rather than the
     * activity's.
     */
    public MyWorkoutPageFragment pageFragment;
    public MyWorkoutExecutionFragment executionFragment;
    public MySearchVideoFragment searchVideoFragment;
    public MyExerciseFeedbackForm feedbackForm;
    /**
     * Stays -1 unless onRestoreInstanceState stores a saved page index. onNewIntent uses it to
     * choose between restoring that page and reading the intent extras.
     */
    public int restoredChild = -1;
    /**
     * Created on first need with the application context, either in checkNotificationPermission or
     * in onActivityResult.
     */
    public NotificationHelper notificationHelper;
    /**
     * Set from the intent in onNewIntent and consumed once in onPageReady.
     */
    public boolean autoStartWorkout;

    // support library static setup
    static {
        p.c_2<WeakReference<AppCompatDelegate>> activityDelegates = AppCompatDelegate.e_4;
        d1_2.b = true;
    }

    @Override
    public void showMessage(String title) {
        // The message is shown as the activity title, not as a toast or dialog.
        setTitle(title);
    }

    @Override
    public void onDeleteWorkout() {
        // The program is read once here for the dialog text. The listener re-reads it from the
        // page fragment when the answer arrives.
        final WorkoutProgram program = getPageFragment().getProgram();
        MessageSupportDialogFragment fragmentDelete =
                MessageSupportDialogFragment.newInstanceWithOptions(MessageDialogPresenter.MessageType.QUESTION,
                        getString(R.string.title_workout_delete), program.name,
                        getString(R.string.dlg_msg_confirm_delete_wo),
                        getString(R.string.dlg_btn_cancel),
                        getString(R.string.dlg_btn_confirm));
        final String checkMessage = getString(R.string.dlg_check_understood);
        fragmentDelete.setErrorAndLabels(checkMessage,
                getString(R.string.toast_confirm_understanding));
        MessageDialogPresenter.ResultListener listener =
                new MessageDialogPresenter.ResultListener() {
                    @Override
                    public void onResult(int result, boolean doNotRepeat) {
                        // Only result 2 acts; any other result leaves the workout untouched. A
                        // program with a key is deleted through AthleteEntity behind a loading
                        // screen. A program without a key skips that call; edit mode is cleared
                        // and the activity finishes at once.
                        if (result == 2) {
                            if (getPageFragment().getProgram().hasKey()) {
                                showLoadingWithCallback(getDrawerContainer(), true, true, null);
                                getPageFragment().setEditMode(false);
                                AthleteEntity.deleteWorkout(getPageFragment().getProgram(),
                                        new TaskGroup.OnOpsCompleteListener<Void>() {
                                            @Override
                                            public void onOpsComplete(TaskGroup<Void> taskGroup) {
                                                // The completion listener does not inspect the task
                                                // group, so the screen closes whatever the outcome
                                                // of the delete.
                                                hideLoadingScreen(getDrawerContainer(), 0L);
                                                finish();
                                            } // onOpsComplete
                                        });
                            } else { // not saved
                                getPageFragment().setEditMode(false);
                                finish();
                            }
                        } // confirmed
                    } // onResult
                };
        fragmentDelete.getPresenter().resultListener = listener;
        fragmentDelete.show(getSupportFragmentManager(), MessageSupportDialogFragment.TAG);
    }

    @Override
    public void onEditWorkout() {
        int messageId;
        // There are three outcomes: already editing gives a toast, a custom program opens the edit
        // dialog, and anything else gives the uneditable toast.
        if (getPageFragment().editMode) {
            messageId = R.string.toast_edit_mode_already;
        } // already
        else if (getPageFragment().getProgram().isCustom()) {
            // When refreshStartButton reports true, the running execution is ended first.
            // finishExecution also saves position and returns to the plan page.
            if (getPageFragment().refreshStartButton()) {
                finishExecution();
            }
            final WorkoutProgram program = getPageFragment().getProgram();
            MyWorkoutEditFragment fragmentEdit = new MyWorkoutEditFragment();
            Bundle args = new Bundle();
            // The program travels as a serializable argument under the same WORKOUT_PROGRAM key
            // that onNewIntent reads from the intent.
            args.putSerializable("WORKOUT_PROGRAM", program);
            fragmentEdit.setArguments(args);
            fragmentEdit.listener = new MyWorkoutEditFragment.WorkoutEditListener() {
                @Override
                public void onSaved(WorkoutProgram workoutProgram) {
                    // Edit mode is switched on after a save. updateMenu then disables Edit and
                    // enables Save for this custom program.
                    getPageFragment().setEditMode(true);
                    updateMenu();
                }

                @Override
                public void onCancelled() {
                }
            };
            fragmentEdit.show(getSupportFragmentManager(), MyWorkoutEditFragment.TAG);
            // Returning here skips the toast below, which serves only the two refusal branches.
            return;
        } // allow or deny
        else {
            messageId = R.string.toast_uneditable_wo;
        } // not editable

        // warn not editable
        Toast.makeText(this, messageId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onShareWorkout() {
        MessageDialogPresenter.MessageType messageType = MessageDialogPresenter.MessageType.QUESTION;
        final WorkoutProgram program = getPageFragment().getProgram();
        // The analytics event is logged before any sharing decision. A failure is only reported
        // and never stops the share.
        try {
            Bundle bundle = new Bundle();
            bundle.putString("content_type", program.name);
            bundle.putString("item_id", program.getKey());
            FirebaseAnalytics.getInstance(this).logEvent("share_attempt", bundle);
        } catch (Exception e) {
            ErrorLogger.report(e, true);
        }
        // Programs the user does not own are shared straight away as a public web link. No sign-in
        // check is made for them.
        if (!program.isUserOwnership()) {
            Navigator.shareText(this, getString(R.string.subject_my_workout, program.name),
                    program.getWorkoutWebUrl());
            AnalyticsEvents.logShare(program, this);
            return;
        } // not owned, share public link
        // Branch for a user who is anonymous. Custom workouts first need registration. Others are
        // asked whether personal data may be shared.
        if (AuthManager.getCurrentUser().isAnonymous()) {
            if (program.isCustom()) {
                PromptHelper promptHelper = new PromptHelper(this);
                MessageSupportDialogFragment fragmentRegister =
                        MessageSupportDialogFragment.newInstanceWithOptions(messageType,
                                promptHelper.getString(R.string.dlg_title_workout_sharing),
                                promptHelper.getString(R.string.dlg_sub_register_first),
                                promptHelper.getString(R.string.dlg_desc_register_first),
                                promptHelper.getString(R.string.dlg_option_no),
                                promptHelper.getString(R.string.dlg_option_yes));
                // The answer to the registration prompt is handled by GuideListener, built on the
                // same PromptHelper.
                GuideListener guideListener = new GuideListener(promptHelper);
                fragmentRegister.getPresenter().resultListener = guideListener;
                fragmentRegister.show(promptHelper.getFragmentManager(), MessageSupportDialogFragment.TAG);
                return;
            } // custom workout needs registration
            PromptHelper promptHelper = new PromptHelper(this);
            final MyWorkoutActivity activity = this;
            MessageDialogPresenter.ResultListener listener = new MessageDialogPresenter.ResultListener() {
                @Override
                public void onResult(int result, boolean doNotRepeat) {
                    // Result 1 shares the public link. Result 2 opens registration, but only when
                    // the device is online. Any other result does nothing.
                    if (result == 1) {
                        Navigator.shareText(activity,
                                MyWorkoutActivity.this.getString(R.string.subject_my_workout, program.name),
                                program.getWorkoutWebUrl());
                        AnalyticsEvents.logShare(program, activity);
                    } else if (result == 2 && NetworkChecker.isOnline(MyWorkoutActivity.this.getApplicationContext())) {
                        Navigator.openRegistration(activity, null);
                    }
                } // onResult
            };
            MessageSupportDialogFragment fragmentShare =
                    MessageSupportDialogFragment.newInstanceWithOptions(messageType,
                            promptHelper.getString(R.string.dlg_title_workout_sharing),
                            promptHelper.getString(R.string.dlg_sub_share_personal_data),
                            promptHelper.getString(R.string.dlg_desc_share_personal_data),
                            promptHelper.getString(R.string.dlg_option_no),
                            promptHelper.getString(R.string.dlg_option_yes));
            fragmentShare.getPresenter().resultListener = listener;
            fragmentShare.show(promptHelper.getFragmentManager(), MessageSupportDialogFragment.TAG);
        } // anonymous user
        else {
            final MyWorkoutActivity activity = this;
            // For a registered user every check runs in the completion callback, after
            // AuthManager.reloadCurrentUser finishes. The task result itself is not examined.
            AuthManager.reloadCurrentUser(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    if (((m4.h0_2) AuthManager.getCurrentUser()).f.k) {
                        FirebaseUser user = AuthManager.getCurrentUser();
                        // The user is fetched again and both the anonymous state and the same flag
                        // are rechecked. If either check fails, an IllegalStateException carrying
                        // both values is reported and a toast is shown instead of opening the
                        // page.
                        if (!user.isAnonymous() && ((m4.h0_2) user).f.k) {
                            try {
                                // The authenticated page is opened with the program key. Any
                                // exception is logged both as a share failure and through
                                // ErrorLogger.
                                Navigator.openAuthenticatedUrl(activity, "https://www.workouts.example/share/share_workout.html",
                                        program.getKey());
                            } catch (Exception e) {
                                AnalyticsEvents.logShareFailure(program, activity);
                                ErrorLogger.report(e, true);
                            }
                        } else {
                            ErrorLogger.report(new IllegalStateException("user is anonymous " + user.isAnonymous()
                                    + " verified " + ((m4.h0_2) user).f.k), true);
                            AnalyticsEvents.logShareFailure(program, activity);
                            Toast.makeText(activity, R.string.toast_internal_error, Toast.LENGTH_SHORT)
                                    .show();
                        }
                    } // verified
                    else {
                        // The callback is empty, so sharing is not retried after the verification
                        // dialog closes.
                        PromptHelper.showEmailVerifyDialog(activity, new PromptHelper.PromptResultCallback() {
                            @Override
                            public void onResult(int resultCode) {
                            }
                        });
                    } // not verified
                } // onComplete
            });
        } // registered user
    }

    @Override
    public void onNoAdsSelected() {
        // If the workout service is running, the position is saved and the plan page is shown
        // first, so the buy screen opens from the plan.
        if (getExecutionFragment().isServiceRunning()) {
            getExecutionFragment().saveWorkoutPosition();
            showPage(workoutPageIndex);
            Toast.makeText(this, R.string.toast_click_continue_if_ready,
                    Toast.LENGTH_SHORT).show();
        }
        MyWorkoutPageFragment pageFragment = getPageFragment();
        WorkoutProgram program = pageFragment.getProgram();
        // The buy screen opens only for a program that is both user-owned and sponsored. Any other
        // call is reported as inconsistent.
        if (program.isUserOwnership() && program.isSponsored()) {
            pageFragment.openBuyScreen();
        } // removeNoAds
        else {
            ErrorLogger.report(new RuntimeException("inconsistent call to remove ads on non sponsored workout"), true);
        } // error
    }

    @Override
    public void onProgramLoaded(Object result) {
        // Four guards must all pass: the plan page is displayed, the result is a WorkoutProgram,
        // and its key equals the current program's key. Only then does the free-of-charge check
        // choose between the two branches.
        if (pageFlipper.getDisplayedChild() == workoutPageIndex) {
            if (result instanceof WorkoutProgram) {
                WorkoutProgram freshLoaded = (WorkoutProgram) result;
                if (getPageFragment().getProgram().getKey().equals(freshLoaded.getKey())) {
                    if (freshLoaded.isFreeOfCharge()) {
                        MyWorkoutPageFragment pageFragment = getPageFragment();
                        String workoutKey = freshLoaded.getKey();
                        // NOTE! The other profile listener triggers destroy to this activity...
                        ProfileManager profileManager = ProfileManager.getInstance(pageFragment.getContext());
                        String userId = profileManager.getUid();
                        WorkoutProgram program = pageFragment.getProgramView().program;
                        WorkoutDetails details = pageFragment.getProgramView().details;
                        // The user id is attached to both the program and its details, and the
                        // workout is reloaded, only when the page still shows the same key and a
                        // uid exists. Otherwise the null or mismatched uid is reported and nothing
                        // changes.
                        if (program.getKey().equals(workoutKey) && userId != null) {
                            program.setUserId(userId);
                            details.setUserID(userId);
                            pageFragment.updateWorkout();
                            pageFragment.loadDetails();
                        } else {
                            ErrorLogger.report(new Throwable("userId=" + userId), true);
                        }
                    } // saved
                    else {
                        // A loaded program that is not free of charge is handed to the page for
                        // sponsored preparation.
                        getPageFragment().prepareSponsoredWorkout();
                    }
                } // freshprog matches
            } // it is fresh
        } // correct fragment
    } // onProgramLoaded

    @Override
    public void onWorkoutItemSelected(WorkoutProgram program, WorkoutItem workoutItem) {
        // Nothing happens unless Navigator.ensureInternet returns true.
        if (Navigator.ensureInternet(this)) {
            searchVideoFragment = getSearchVideoFragment();
            searchVideoFragment.program = program;
            searchVideoFragment.workoutItem = workoutItem;
            String query = String.format("%s site://youtube.com", workoutItem.exercise_name);
            try {
                query = URLEncoder.encode(query, "UTF-8");
            } catch (Exception ignore) {
            } // use as is
            searchVideoFragment.videoBrowser.clearHistoryPending = true;
            String url = searchVideoFragment.getString(R.string.url_search_video, query);
            searchVideoFragment.videoBrowser.webView.loadUrl(url);
            // The page switch comes last, after the fragment has its program, item and URL.
            showPage(searchVideoIndex);
        }
    } // workout item selected

    @Override
    public void onPageReady() {
        // The loading overlay on the flipper is removed once the plan page reports ready.
        hideLoadingScreen(pageFlipper, getLoadingAnimDuration());
        updateMenu();
        if (autoStartWorkout) {
            // The flag is cleared before the click, so a later onPageReady cannot start the
            // workout a second time. The click is simulated only while the start button is
            // visible.
            autoStartWorkout = false;
            MyWorkoutPageFragment pageFragment = getPageFragment();
            if (pageFragment.startWorkoutButton.getVisibility() == View.VISIBLE) {
                pageFragment.startWorkoutButton.callOnClick();
            }
        } // go
    } // onPageReady

    public final void handleBack() {
        // On the plan page, back ends any execution and closes the activity.
        if (pageFlipper.getDisplayedChild() == workoutPageIndex) {
            // we are on workout page close it here
            finishExecution();
            finish();
        } // done
        else {
            // On the search page, back first steps back in the web history if it can.
            // showPreviousPage then runs in every non-plan case, so with history the browser goes
            // back and the flipper also returns to lastDisplayedChild.
            if (pageFlipper.getDisplayedChild() == searchVideoIndex) {
                if (getSearchVideoFragment().canGoBack()) {
                    getSearchVideoFragment().goBack();
                } // go back in search video
            } // we are in search video page
            showPreviousPage();
        } // showPrevious
    } // handleBack

    @Override
    public void showPreviousPage() {
        // Leaving execution saves the workout position and lands on the plan page with a hint to
        // continue. From search the flipper returns to lastDisplayedChild. On any other page
        // nothing happens.
        if (pageFlipper.getDisplayedChild() == executionIndex) {
            getExecutionFragment().saveWorkoutPosition();
            showPage(workoutPageIndex);
            Toast.makeText(this, R.string.toast_click_continue_if_ready,
                    Toast.LENGTH_SHORT).show();
        } // back on execution stay on workout page
        else if (pageFlipper.getDisplayedChild() == searchVideoIndex) {
            showPage(lastDisplayedChild);
        }
    }

    @Override
    public boolean hasNextPage() {
        // The result is always false. When the next page would be execution, the only effect is a
        // toast, chosen by isOngoingWorkout, telling the user to continue or start.
        boolean result = false;
        if (pageFlipper.getDisplayedChild() + 1 == executionIndex) {
            boolean paused = getExecutionFragment().isOngoingWorkout();
            Toast.makeText(this, paused ? R.string.toast_click_continue_if_ready :
                    R.string.toast_click_start_if_ready, Toast.LENGTH_SHORT).show();
        } // next is execution page, stay on workout page
        return result;
    }

    @Override
    public void onRestartWorkout() {
        MyWorkoutPageFragment pageFragment = getPageFragment();
        // The confirmation dialog appears only when canRestart allows it. WorkoutResetListener
        // receives the answer along with the page fragment and the program.
        if (pageFragment.canRestart()) {
            WorkoutProgram program = pageFragment.getProgramView().program;
            MessageSupportDialogFragment fragmentReset =
                    MessageSupportDialogFragment.newInstanceWithOptions(MessageDialogPresenter.MessageType.QUESTION,
                            pageFragment.getString(R.string.dlg_title_restart_wo), program.name,
                            pageFragment.getString(R.string.dlg_msg_restart_wo),
                            pageFragment.getString(R.string.dlg_btn_cancel),
                            pageFragment.getString(R.string.dlg_btn_confirm));
            WorkoutResetListener listener = new WorkoutResetListener(pageFragment, program);
            fragmentReset.getPresenter().resultListener = listener;
            fragmentReset.show(pageFragment.r().getSupportFragmentManager(),
                    MessageSupportDialogFragment.TAG);
        } // confirm?
    }

    @Override
    public void onControlsChanged() {
        MyExerciseFeedbackForm feedbackForm = getFeedbackForm();
        // rows stays null until the first onExerciseStarted builds it. Until then there is nothing
        // to re-highlight.
        if (feedbackForm.rows != null) {
            feedbackForm.highlightSet(feedbackForm.currentSetNumber);
        } // rows created
    }

    public void notifyDataChange() {

        // Only the plan page is refreshed. The two runnables are posted rather than run, so they
        // execute after work already queued on those views, list first and root view second.
        if (pageFlipper.getDisplayedChild() == workoutPageIndex) {
            MyWorkoutPageFragment pageFragment = getPageFragment();
            pageFragment.workoutList.post(new RestLayoutRunnable(pageFragment));
            pageFragment.rootView.post(new FragmentRunnable(pageFragment));
        } // ask extended group list adapter to display the new state
    } // notifyDataChange

    @Override
    public void onSeeHistory() {
        // opens the history graph
        getExecutionFragment().openHistoryGraph(false);
    }

    @Override
    public void onSaveWorkout() {
        // Saving means going back. On the plan page handleBack calls finishExecution, which saves
        // edit-mode changes before the activity finishes.
        handleBack();
    }

    @Override
    public void finishReturningWorkout() {
        // Execution is ended first so edits are saved and the service is stopped before the base
        // class finishes the activity.
        finishExecution();
        super.finishReturningWorkout();
    } // we are leaving

    @Override
    public void onSeeWorkoutHistory() {
        Navigator.openWorkoutHistory(6, this, getPageFragment().getProgram(),
                getPageFragment().getDetails(), null);
    }

    @Override
    public void finishReturningDeleted() {
        finishExecution();
        super.finishReturningDeleted();
    }

    @Override
    public void finishReturningEdit() {
        finishExecution();
        super.finishReturningEdit();
    }

    @Override
    public ViewAnimator getViewFlipper() {
        return pageFlipper;
    }

    @Override
    public ViewGroup getDrawerContainer() {
        // The view is looked up once and cached. onCreate calls this method right after
        // setContentView so it is ready early.
        if (drawerLayout == null) {
            drawerLayout = (ViewGroup) findViewById(R.id.drawer_layout);
        }
        return drawerLayout;
    }

    @Override
    public void showPage(int page) {
        // The page hooks run before super.showPage, while the old page is still displayed. Leaving
        // search steps its browser back, leaving execution stops media, the plan page resets the
        // title and the execution page refreshes its demo view.
        int displayedChild = pageFlipper.getDisplayedChild();
        if (displayedChild == searchVideoIndex && page != searchVideoIndex) {
            getSearchVideoFragment().goBack();
        } // leaving search video
        else if (pageFlipper.getDisplayedChild() == executionIndex && page != executionIndex) {
            getExecutionFragment().stopMediaAndHide();
        } // leaving execution
        if (page == workoutPageIndex) {
            setTitle(getString(R.string.title_workout_plan));
        }
        if (page == executionIndex) {
            getExecutionFragment().updateDemoView();
        }
        super.showPage(page);
    }

    @Override
    public void onWorkoutPrepared() {
        // Clearing the item makes the next onExerciseStarted treat any exercise as new and rebuild
        // the form.
        getFeedbackForm().workoutItem = null;
    } // reset form

    @Override
    public void onSearchVideo() {
        getExecutionFragment().openExerciseInfo();
    }

    public final MySearchVideoFragment getSearchVideoFragment() {
        // findFragmentById returns null if the fragment is not in the layout. This getter and the
        // ones below can therefore return null, and they cache a non-null result.
        if (searchVideoFragment == null) {
            searchVideoFragment = (MySearchVideoFragment)
                    getSupportFragmentManager().findFragmentById(R.id.fragMySearchVideo);
        } // get
        return searchVideoFragment;
    }

    public final MyExerciseFeedbackForm getFeedbackForm() {
        if (feedbackForm == null) {
            // This lookup needs the execution fragment to exist, because the form is its child
            // fragment.
            feedbackForm = (MyExerciseFeedbackForm) getExecutionFragment().
                    getChildFragmentManager().
                    findFragmentById(R.id.fragExerciseFeedback);
        }
        return feedbackForm;
    }

    public final MyWorkoutExecutionFragment getExecutionFragment() {
        if (executionFragment == null) {
            executionFragment = (MyWorkoutExecutionFragment) getSupportFragmentManager().
                    findFragmentById(R.id.fragWorkoutExecution);
        }
        return executionFragment;
    }

    public final MyWorkoutPageFragment getPageFragment() {
        if (pageFragment == null) {
            pageFragment = (MyWorkoutPageFragment) getSupportFragmentManager().
                    findFragmentById(R.id.fragWorkoutPage);
        }
        return pageFragment;
    }

    public final void checkNotificationPermission() {
        // The check is skipped while the plan page is showing. It runs from onResume and
        // onNewIntent.
        if (getDisplayedPage() != workoutPageIndex) {
            if (notificationHelper == null) {
                Context context = getApplicationContext();
                notificationHelper = new NotificationHelper(context);
            } // create helper
            // When promptForNotificationPermission returns false, the plan page is shown here.
            if (!notificationHelper.promptForNotificationPermission(this)) {
                showPage(workoutPageIndex);
            } // else page will be shown by result
        } // inhibit if already on workout page
    } // checkNotificationPermission

    public final void updateMenu() {
        // share options visibility
        updateEditState();
        PopupMenu moreMenu = getMoreOptionsMenu();
        // menu may still be null
        if (moreMenu != null) {
            Menu menu = moreMenu.getMenu();
            MenuItem itemRestart = UiUtils.findMenuItemById(menu, R.id.action_restart_workout);
            MenuItem itemEdit = UiUtils.findMenuItemById(menu, R.id.action_edit_workout);
            MenuItem itemDelete = UiUtils.findMenuItemById(menu, R.id.action_delete_workout);
            MenuItem itemSaveWorkout = UiUtils.findMenuItemById(menu, R.id.action_save_workout);
            MenuItem itemSeeHistory = UiUtils.findMenuItemById(menu, R.id.action_see_history);
            MenuItem itemNoAds = UiUtils.findMenuItemById(menu, R.id.action_no_ads);
            MenuItem itemFindVideo = UiUtils.findMenuItemById(menu, R.id.action_search_video);
            // For a custom program not in edit mode, Edit and Delete are enabled and Save is
            // disabled. After onSaved turns edit mode on, Edit is disabled and Save enabled. Video
            // search is enabled only on the execution page.
            itemRestart.setEnabled(getPageFragment().canRestart());
            itemEdit.setEnabled(getPageFragment().getProgram().isCustom() && !getPageFragment().editMode);
            itemDelete.setEnabled(getPageFragment().getProgram().isCustom());
            itemSaveWorkout.setEnabled(getPageFragment().getProgram().isCustom() && getPageFragment().editMode);
            itemFindVideo.setEnabled(getDisplayedPage() == executionIndex);
            // When the remote performance-history flag is off, the history item is hidden as well
            // as disabled. When it is on, the item is enabled only for owned programs.
            if (RemoteConfigManager.isPerfHistoryEnabled()) {
                itemSeeHistory.setEnabled(getPageFragment().getProgram().isUserOwnership());
            } // feature is enabled
            else {
                itemSeeHistory.setEnabled(false);
                itemSeeHistory.setVisible(false);
            } // feature is disabled
            itemNoAds.setEnabled(getPageFragment().getProgram().isSponsored());
            // The no-ads item is visible exactly when it is enabled, that is, only for sponsored
            // programs.
            itemNoAds.setVisible(itemNoAds.isEnabled());
        }
    }

    public final void finishExecution() {
        // Pending edits are saved through SaveResultListener before execution stops.
        if (getPageFragment().editMode) {
            // we are in edit mode, force exit and save
            MyWorkoutPageFragment pageFragment = getPageFragment();
            if (!pageFragment.editMode) {
                throw new IllegalStateException("Not in edit mode");
            }
            pageFragment.getProgramView().saveWorkout(new SaveResultListener(pageFragment));
        } // in edit mode
        MyWorkoutExecutionFragment executionFragment = getExecutionFragment();
        try {
            // The service is stopped only if a controller exists, but the position is saved in
            // every case.
            if (executionFragment.serviceController != null) {
                executionFragment.getServiceController().stopWorkout();
            } // not null
            executionFragment.saveWorkoutPosition();
        } // execute
        catch (Exception e) {
            // Exceptions from stopping or saving are rethrown only when
            // Navigator.isMyFitPageProject is true. Otherwise they are swallowed so that showPage
            // still runs.
            if (Navigator.isMyFitPageProject()) {
                throw e;
            } // not in debug mode
        } // catch
        // The method always ends on the plan page, which is why every exit path calls it.
        showPage(workoutPageIndex);
    }

    public final void updateEditState() {
        // Share options show only on the plan or execution page and never in edit mode. The search
        // page always hides them.
        setShareOptionsVisible(((getDisplayedPage() == workoutPageIndex) ||
                (getDisplayedPage() == executionIndex)) &&
                !getPageFragment().editMode);
    }

    @Override
    public void openLogin() {
        // leaves execution and opens login
        finishExecution();
        Navigator.openLogin(this, null);
    }

    @Override
    public void openRegistration() {
        // leaves execution and opens registration
        finishExecution();
        Navigator.openRegistration(this, null);
    }

    @Override
    public void onSetsChanged(int newSets, int oldSets) {
        final MyWorkoutExecutionFragment fragmentExecution = getExecutionFragment();
        // reduced is computed before sets is rewritten, so it compares against the value before
        // this change.
        boolean reduced = newSets < fragmentExecution.setTracker.currentExercise().getMaxSet();
        // In a superset the whole group gets the same set count as a string. Otherwise only the
        // current exercise changes.
        if (fragmentExecution.setTracker.hasSupersetNeighbour()) {
            List<WorkoutItem> list = fragmentExecution.setTracker.getSupersetGroup();
            String sets = String.format("%s", newSets);
            for (WorkoutItem workoutItem : list) {
                workoutItem.sets = sets;
            } // for each
        } // whole group changes
        else {
            // changed here
            fragmentExecution.setTracker.currentExercise().sets = String.format("%s", newSets);
        } // only this changes
        // change without restart
        if (fragmentExecution.program.getCurrentSet1toN() > newSets ||
                (reduced && oldSets < fragmentExecution.program.getCurrentSet1toN())) {
            // This steps back by one set. For example, with current set 4 and sets going from 5 to
            // 3, 4 > 3, so the current set becomes 3 and saveCurrentSet recalculates progress.
            fragmentExecution.program.setCurrentSet1toN(fragmentExecution
                    .program.getCurrentSet1toN() - 1);
            // recalculates workout progress
            fragmentExecution.setTracker.saveCurrentSet();
        } // step back to a remaining set
        // force refresh set number
        fragmentExecution.getListener().onExerciseStarted(fragmentExecution.program,
                fragmentExecution.setTracker.currentExercise());
    } // onSetsChanged

    @Override
    public void onExerciseStarted(WorkoutProgram program, WorkoutItem workoutItem) {
        MyExerciseFeedbackForm feedbackForm = getFeedbackForm();
        if (workoutItem != null) {
            // A different item resets the form: the item, the feedback and the spoken-row map. The
            // set numbers are then checked, and a count below 1 throws.
            if (feedbackForm.workoutItem != workoutItem) {
                feedbackForm.workoutItem = workoutItem;
                feedbackForm.feedback = null;
                feedbackForm.spokenRows = new HashMap<>(10);
                int currentSet = program.getCurrentSet1toN();
                int numberOfSets = workoutItem.getMaxSet();
                if (numberOfSets < 1) {
                    throw new IllegalArgumentException("Number of sets shall be greater than 0.");
                } // fail
                if (currentSet < 1) {
                    throw new IllegalArgumentException("Current set shall be greater than 0 and less or equal than numberOfSets.");
                } // fail
                if (currentSet > numberOfSets) {
                    // Rows are built for whichever is larger, the defined sets or the current set.
                    // With 3 sets and current set 5, five rows are shown.
                    numberOfSets = currentSet;
                } // current set may be beyond the defined sets
                if (feedbackForm.rows == null) {
                    // The first row already exists in the layout as the last child of formRows, so
                    // it seeds the list.
                    feedbackForm.rows = new ArrayList<>(6);
                    int lastIndex = feedbackForm.formRows.getChildCount() - 1;
                    View row = feedbackForm.formRows.getChildAt(lastIndex);
                    feedbackForm.rows.add(row); // add first view
                }

                // size covers both growth and shrinkage. With 1 row and 3 sets, rows 2 and 3 are
                // inflated, reset with -1, added, then numbered. With 4 rows and 3 sets, rows 1 to
                // 3 are set up, and at i = 3 the extra row is removed. Decrementing i and size
                // then ends the loop.
                int size = feedbackForm.rows.size() > numberOfSets ?
                        feedbackForm.rows.size() : numberOfSets;
                for (int i = 0; i < size; i++) {
                    List<View> rows = feedbackForm.rows;
                    if (i < numberOfSets) {
                        if (i < rows.size()) {
                            View row = feedbackForm.rows.get(i);
                            feedbackForm.setupRow(i + 1, row);
                        } else {
                            View row = feedbackForm.inflater.inflate(R.layout.fragment_my_exercise_feedback_form_row,
                                    feedbackForm.formRows, false);
                            // then populate
                            feedbackForm.setupRow(-1, row);
                            feedbackForm.rows.add(row);
                            feedbackForm.formRows.addView(row);
                            feedbackForm.setupRow(i + 1, row);
                        }
                    } // is between
                    else {
                        View row = rows.get(i);
                        feedbackForm.formRows.removeView(row);
                        feedbackForm.rows.remove(row);
                        i--;
                        size--;
                    }
                } // iterate rows
                // The notes text and hint are cleared for the new exercise before its past data
                // loads.
                feedbackForm.notesField.setText(null);
                feedbackForm.notesField.setHint(null);
                // highlights current set
                feedbackForm.highlightSet(currentSet);
                feedbackForm.feedback = null;
                // will load past performance if any
                ExerciseHistory.findUntilMostRecentWeightData(program.getUserId(), program.getKey(),
                        String.format("%s", workoutItem.getKey()),
                        new HistoryRecordListener(feedbackForm, program));
            } // changed provide new information
            else // just highlight
            {
                // For the same item, only the highlight moves. The set number before and after
                // highlightSet is compared to detect a step back.
                int prevSet = feedbackForm.currentSetNumber;
                View row = feedbackForm.highlightSet(program.getCurrentSet1toN());
                // going back to an earlier set moves its entries into hints
                if (row != null && (prevSet > feedbackForm.currentSetNumber)) {
                    TextView reps = row.findViewById(R.id.editNumberReps);
                    TextView kg = row.findViewById(R.id.editKgReps);
                    // When going back to an earlier set, filled reps and kg values become hints
                    // and the fields are emptied. This happens only if both fields hold text.
                    if ((reps.getText().length() > 0) && (kg.getText().length() > 0)) {
                        reps.setHint(reps.getText());
                        reps.setText("");
                        kg.setHint(kg.getText());
                        kg.setText("");
                    } // fill hints
                }
            } // just highlight
        } else {
            // A null item is rejected before the adapter is touched.
            throw new IllegalStateException("shall not happen");
        }

        WorkoutAdapter adapter = (WorkoutAdapter) getPageFragment().workoutList.getExpandableListAdapter();
        // The list adapter is notified only when the selection actually changes, avoiding a redraw
        // for repeated sets of one exercise.
        if (adapter.selectedExercise != workoutItem) {
            adapter.selectedExercise = workoutItem;
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onExerciseSaved(WorkoutProgram program, WorkoutItem workoutItem) {
        MyExerciseFeedbackForm feedbackForm = getFeedbackForm();
        // Notes made only of whitespace count as no notes.
        String text = feedbackForm.notesField.getText().toString().trim();
        String notes = text.isEmpty() ? null : text;
        // Saving on completion happens only if feedback was saved earlier or notes were typed.
        // Untouched rows produce no save.
        if (((feedbackForm.feedback != null) && feedbackForm.feedback.wasSaved()) ||
                (notes != null)) {
            feedbackForm.saveFeedback(program, workoutItem, true);
        } // saved before or with notes
    }

    @Override
    public boolean confirmExercise(WorkoutProgram program, WorkoutItem workoutItem) {
        // Unlike onExerciseSaved, this passes false and returns whatever saveFeedback reports.
        return getFeedbackForm().saveFeedback(program, workoutItem, false);
    }

    @Override
    public void startWorkout(boolean autorun, WorkoutProgram program, WorkoutDetails details) {
        // Nothing starts if the execution fragment cannot be found.
        if (getExecutionFragment() == null)
            return;
        getExecutionFragment().startWorkout(autorun, program, details);
        showPage(executionIndex);
        updateMenu();
        // enforce refresh
        MyWorkoutPageFragment pageFragment = getPageFragment();
        // The plan page is refreshed after a resource-defined delay, so it shows the new state
        // once the execution page has taken over.
        int delay = pageFragment.getResources().getInteger(R.integer.delayed_posts);
        pageFragment.rootView.postDelayed(new RefreshWorkoutRunnable(pageFragment), delay);
        Toast.makeText(this, R.string.toast_press_back_2_pause, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Configuration changes are forwarded only when the speech helper has chat heads.
        SpeechHelper speech = getSpeechHelper();
        ChatHeadManager chatHeads = speech.getChatHeadManager();
        if (chatHeads != null) {
            chatHeads.onConfigurationChanged(speech.context, newConfig);
        }
    } // onConfigurationChanged

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.title_workout_plan));
        // setContentView must come before any findViewById, and pageFlipper must be set before the
        // loading overlay and the index scan use it.
        setContentView(R.layout.activity_workout);
        pageFlipper = (ViewAnimator) findViewById(R.id.woPageFlipper);
        showLoading(pageFlipper, false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getDrawerContainer(); // look up drawer on create
        for (int i = 0; i < pageFlipper.getChildCount(); i++) {
            View child = pageFlipper.getChildAt(i);
            switch (child.getId()) {
                case R.id.fragWorkoutPage:
                    workoutPageIndex = i;
                    break;
                case R.id.fragWorkoutExecution:
                    executionIndex = i;
                    break;
                case R.id.fragMySearchVideo:
                    searchVideoIndex = i;
                    break;
            } // switch
        } // for each child

        // The activity closes when the profile uid and the program's user id are both present and
        // differ. With program user "a" and profile uid "b" it finishes. With a null program user
        // id it stays open.
        ProfileManager.getInstance(getApplicationContext()).addListener(new ProfileManager.ProfileListener() {
            @Override
            public void onProfileChanged(ProfileManager sender) {
                if (getPageFragment() != null) //  still not created
                {
                    WorkoutProgram program = getPageFragment().getProgram();
                    if (program != null) {
                        if ((program.getUserId() != null) &&
                                (sender.getUid() != null) &&
                                (!program.getUserId().equals(sender.getUid()))) {
                            finish(); // finishes activity
                        }
                    } // not null,
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        checkNotificationPermission();
    }

    @Override
    @SuppressLint("MissingSuperCall")
    public void onNewIntent(Intent intent) {
        // The method is also called from onCreateOptionsMenu with getIntent(), not only for
        // genuinely new intents.
        super.onNewIntent(intent);
        // A restored index restores the page directly instead of reading extras. With index above
        // 0 and refreshStartButton true, the workout is auto-started first.
        if (restoredChild > -1) {
            // lastDisplayedChild is saved and put back because startWorkout switches pages on the
            // way. setDisplayedChild then moves the flipper without the showPage hooks.
            int current = lastDisplayedChild;
            if (restoredChild > 0)
                if (getPageFragment().refreshStartButton()) {
                    startWorkout(true, getPageFragment().getProgram(), getPageFragment().getDetails());
                }
            lastDisplayedChild = current;
            pageFlipper.setDisplayedChild(restoredChild);
            checkNotificationPermission();
        }
        else {
            final WorkoutProgram program = (WorkoutProgram) intent.
                    getSerializableExtra("WORKOUT_PROGRAM");
            WorkoutDetails details = (WorkoutDetails) intent.
                    getSerializableExtra("WORKOUT_DETAILS");
            autoStartWorkout = (Boolean) intent.
                    getSerializableExtra("AUTO_START_WO");
            // Without details the program is only loaded. With details it is loaded, started at
            // once with autorun, and followed by the permission check.
            if (program != null) {
                MyWorkoutPageFragment pageFragment = getPageFragment();
                if (details == null) {
                    pageFragment.loadProgram(program, null);
                } else {
                    pageFragment.loadProgram(program, details);
                    startWorkout(true, program, details);
                    checkNotificationPermission();
                }
            }
        } // fresh intent
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reads the page index that onSaveInstanceState stored under the same key.
        restoredChild = savedInstanceState.getInt("DISPLAYED_CHILD");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("DISPLAYED_CHILD", pageFlipper.getDisplayedChild());
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setDrawerIndicatorEnabled(true);
    }

    @Override
    public void onPageChanged() {
        // Returning to the plan page during an ongoing workout refreshes the start button and
        // hints to continue.
        if (pageFlipper.getDisplayedChild() == workoutPageIndex &&
                getExecutionFragment().isOngoingWorkout()) {
            getPageFragment().refreshStartButton();
            Toast.makeText(this, R.string.toast_click_continue_if_ready,
                    Toast.LENGTH_SHORT).show();
        }  /// warn on beginning
        // Leaving the search page hides its progress indicator and steps its browser back.
        if (lastDisplayedChild == searchVideoIndex && lastDisplayedChild != getDisplayedPage()) {
            MySearchVideoFragment frag = getSearchVideoFragment();
            frag.videoBrowser.hideProgress();
            frag.goBack();
        }
        updateEditState();
    } // onPageChanged

    @Override
    public void onWorkoutFinished() {
        showPage(workoutPageIndex);
        getPageFragment().refreshStartButton();
        MyWorkoutPageFragment pageFragment = getPageFragment();
        // The next day is selected, wrapping after the last day. With last day 3, selected day 3
        // becomes 1 and selected day 2 becomes 3.
        if (pageFragment.getProgramView().getSelectedDay() == pageFragment.getProgramView().details.getLastDay()) {
            pageFragment.selectDay(1);
        } // last day, start over
        else {
            pageFragment.selectDay(1 + pageFragment.getProgramView().getSelectedDay());
        } // assign next day
        updateMenu();
        boolean focused = hasWindowFocus();
        boolean performanceHistoryEnabled = RemoteConfigManager.isPerfHistoryEnabled();
        // History opens only when the remote feature is on and the window has focus. The value 7
        // passed here also appears as a request code in onActivityResult. Without focus, only
        // project builds show a toast.
        if (performanceHistoryEnabled) {
            if (focused) {
                Navigator.openWorkoutHistory(7, this, getPageFragment().getProgram(),
                        getPageFragment().getDetails(), null);
            } // is focused?
            else if (Navigator.isMyFitPageProject()) {
                Toast.makeText(this, "No focus, no graph.", Toast.LENGTH_LONG).show();
            }

        } // enable
    } // onWorkoutFinished

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            // The base class gets the item first. Only unhandled ids reach the branches below, and
            // unknown ids return false.
            boolean handled = super.onOptionsItemSelected(item);
            PopupMenu actionMenu;
            if (!handled) {
                int id = item.getItemId();
                if (id == android.R.id.home) {
                    // custom function
                    handleBack();
                }
                else if (id == R.id.action_more_options) {
                    // The menu is refreshed just before the popup is shown, so item states match
                    // the current page and program.
                    updateMenu();
                    actionMenu = getMoreOptionsMenu();
                    actionMenu.show();
                } else if (id == R.id.action_share_options) {
                    actionMenu = getShareOptionsMenu();
                    actionMenu.show();
                }
                else {
                    return false;
                }
            }
            return handled;
        }
        catch (WindowManager.BadTokenException e)
        {
            // Showing a popup when the window token is no longer valid throws BadTokenException.
            // It is reported and the item counted as handled.
            ErrorLogger.report(e,true);
            return true;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = super.onCreateOptionsMenu(menu);
        final int delay = getResources().getInteger(R.integer.delayed_posts);
        // The intent is applied from here after a resource-defined delay rather than in onCreate.
        getDrawerContainer().postDelayed(new Runnable() {
            @Override
            public void run() {
                onNewIntent(getIntent());
            }
        }, delay);
        return result;
    } // onCreateOptionsMenu

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = super.onKeyDown(keyCode, event);
        // Custom back handling runs only when the base class returns true for the back key.
        if (result && keyCode == KeyEvent.KEYCODE_BACK) {
            boolean searchContext = false;
            // On the search page with web history, back only steps the browser. Without history it
            // falls through to handleBack.
            if (pageFlipper.getDisplayedChild() == searchVideoIndex) {
                searchContext = true;
                if (getSearchVideoFragment().canGoBack()) {
                    getSearchVideoFragment().goBack();
                } // go back in search video
                else {
                    searchContext = false;
                } // cannot go back in html
            } // whether we are on search page
            if (!searchContext) {
                // custom function
                handleBack();
            }
        }
        // Always returns false, whatever happened above.
        return false;
    } // onKeyDown

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean rateDialogShown = false;
        // The base result handling runs first for every request code.
        super.handleActivityResult(requestCode, resultCode, data, null);
        if (requestCode == 48329) {
            if (notificationHelper == null) {
                Context context = getApplicationContext();
                notificationHelper = new NotificationHelper(context);
            } // create helper
            // For this request code the workout is refreshed only if notifications are now
            // enabled.
            if (notificationHelper.areNotificationsEnabled()) {
                getPageFragment().updateWorkout();
            } // notifications allowed
        } // from notification permission
        else if (requestCode == 7) {
            // display rate us dialog or message
            try {
                // Shows the rate dialog when ProfileManager asks for it, otherwise a success
                // message. Showing a dialog after state is saved throws IllegalStateException,
                // which is ignored here.
                String workoutKey = data.getStringExtra("WORKOUT_KEY");
                if (ProfileManager.getInstance(getApplicationContext()).shouldRateApp()) {
                    RateUsDialogFragment dialog = new RateUsDialogFragment();
                    Bundle args = new Bundle();
                    args.putString("PARAM_WORKOUT_KEY", workoutKey);
                    dialog.setArguments(args);
                    dialog.show(getSupportFragmentManager(), RateUsDialogFragment.TAG);
                    rateDialogShown = true;
                }
                if (!rateDialogShown) {
                    String dlgTitle = getString(R.string.msg_op_title_wo_execution);
                    String dlgContent = getString(R.string.dlg_long_workout_complete);
                    MessageSupportDialogFragment fragment = MessageSupportDialogFragment.
                            newInstance(MessageDialogPresenter.MessageType.SUCCESS, dlgTitle, "",
                                    dlgContent);
                    fragment.show(getSupportFragmentManager(), MessageSupportDialogFragment.TAG);
                }
            } // execute
            catch (IllegalStateException e) {
                // ignored
            }
        } // complete workout
        else if (requestCode == 72) {
            MyWorkoutExecutionFragment fragment = getExecutionFragment();
            int delay = fragment.getResources().getInteger(R.integer.delayed_posts);
            // The execution fragment is refreshed after a resource-defined delay.
            fragment.rootView.postDelayed(new ExecutionRefreshRunnable(fragment), delay);
        } else if (requestCode == 4) {
            if (v3.e_2.f == null) {
                v3.e_2.f = new v3.e_2(
                        6);
            }
            v3.e_2.f.getClass();
            // For request code 4, AdGate.handle is given this activity.
            AdGate.handle(this);
        }
    } // onActivityResult
}
