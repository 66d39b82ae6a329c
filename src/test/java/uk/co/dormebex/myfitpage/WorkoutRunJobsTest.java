/*
 * Drives MyWorkoutActivity under Robolectric through whole workout days on a programme that an
 * anonymous user first takes free from the buy dialog. The tests check screens, toasts, dialogs,
 * spoken text, the foreground service and what reaches the database. Every test begins with
 * ownFreeProgramme, which builds the activity and sets controller and activity for the helpers
 * start, clickStart, done and program. Each click is followed by idle, because dialogs, fragments
 * and database answers only appear once posted main-looper work has run. Tests that leave a
 * workout running end with stopWorkout.
 */
package uk.co.dormebex.myfitpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewAnimator;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowToneGenerator;

import app.buy.BuyWorkoutFragment;
import app.firebase.AuthManager;
import app.firebase.QueryCallback;
import app.workout.ExerciseHistory;
import app.workout.ValueAddedListener;
import app.workout.WorkoutProgram;
import com.google.firebase.database.DatabaseError;
import profile.ProfileManager;
import uk.co.dormebex.myfitpage.layout.RateUsDialogFragment;
import uk.co.dormebex.myfitpage.layout.settings.MySettingsActivity;
import uk.co.dormebex.myfitpage.layout.workout.MyExerciseFeedbackForm;
import uk.co.dormebex.myfitpage.layout.workout.MyWorkoutActivity;
import uk.co.dormebex.myfitpage.service.MyWorkoutService;

/** Running a workout (issue [12], J10–J15, J33) on the free programme the user got through the buy dialog's Get. */
@RunWith(RobolectricTestRunner.class)
public class WorkoutRunJobsTest {

    /**
     * The instance AppHost.install returns; tests read its timer, its speech helper, whether it is
     * running and, through its shadow, its foreground notification.
     */
    private MyWorkoutService service;
    /**
     * Set only by ownFreeProgramme, so every test must call it before using the other helpers.
     */
    private ActivityController<MyWorkoutActivity> controller;
    private MyWorkoutActivity activity;

    /**
     * Runs before each test and before any activity exists, so the activity and service read the
     * English voice availability and these preference values when they start.
     */
    @Before
    public void host() {
        service = AppHost.install();
        ShadowTextToSpeech.addLanguageAvailability(Locale.ENGLISH); // the phone has an English voice
        // Voice and sound settings at their defaults (other tests in this JVM may have switched them through settings).
        for (String prop : new String[] {"REST_COMMENTS", "EX_NAME_VOICE", "PROP_NEXT_EX_VOICE", "PROP_BEEPS", "VIBRATE_PROP"})
            ProfileManager.getInstance(RuntimeEnvironment.getApplication()).savePreference(prop, 1, false);
    }

    /**
     * Ten passes, because a task run in one pass may post further tasks that only a later pass
     * reaches; a chain longer than ten passes is left pending.
     */
    private static void idle() {
        for (int i = 0; i < 10; i++) ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
    }

    /**
     * Throws ClassCastException or NullPointerException when the id is not a TextView in that
     * dialog.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The user signs in anonymously, opens home-starter from the shop and gets it free through the buy dialog. */
    private void ownFreeProgramme() {
        // Sign-in and its callbacks finish first, so the user has a uid before the activity is
        // built and the programme is taken.
        AuthManager.signInAnonymously();
        idle();
        // setup() runs the activity through create, start and resume; the idle after it lets the
        // page load the programme before Get is clicked.
        controller = Robolectric.buildActivity(MyWorkoutActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyWorkoutActivity.class)
                        .putExtra("WORKOUT_PROGRAM", shopProgram("home-starter")).putExtra("AUTO_START_WO", false)).setup();
        activity = controller.get();
        idle();
        activity.findViewById(R.id.btnWorkoutPageGetProgram).performClick();
        idle();
        // The buy dialog is found by its tag; if Get did not open it, buy is null and the next
        // line throws.
        BuyWorkoutFragment buy = activity.getSupportFragmentManager().findFragmentByTag(BuyWorkoutFragment.TAG);
        buy.getDialog().findViewById(R.id.btnBuyProceed).performClick();
        idle();
        // The page's own copy must now be owned, and every later step relies on it.
        assertTrue(activity.getPageFragment().getProgram().isUserOwnership());
    }

    /** The shop's copy of a programme, as the list gets it. */
    static WorkoutProgram shopProgram(String key) {
        return find(null, key);
    }

    /** The shop's copy (uid null) or the athlete's copy of a programme, read back from the database. */
    static WorkoutProgram find(String uid, String key) {
        // A one-element array, because the anonymous listener cannot assign a local; it stays null
        // if the query is cancelled or has not answered within idle's passes.
        final WorkoutProgram[] found = new WorkoutProgram[1];
        QueryCallback.QueryListener<WorkoutProgram> listener = new QueryCallback.QueryListener<WorkoutProgram>() {
            @Override
            public void onQueryResult(List<WorkoutProgram> results) {
                // Takes the first match only; an empty result list throws
                // IndexOutOfBoundsException inside the callback.
                found[0] = results.get(0);
            }

            @Override
            public void onQueryCancelled(DatabaseError error, List<WorkoutProgram> partial) {
            }
        };
        // A null uid reads the shop's copy; any other uid reads that user's copy, which holds the
        // day and exercise position the app saved.
        if (uid == null) WorkoutProgram.findByKey(key, listener);
        else WorkoutProgram.findByKeyForUser(uid, key, listener);
        idle();
        return found[0];
    }

    /** The text-to-speech engine reports it is ready, as the phone's engine does after binding. */
    private static void voiceReady(app.util.SpeechHelper speech) {
        // speech.tts must already be built; the listener it was given gets SUCCESS directly.
        shadowOf(speech.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
    }

    /** Start, through the warm-up warning when it still shows (its box must be ticked), to the execution page. */
    private void start() {
        clickStart();
        // Child 1 of woPageFlipper is the execution page and child 0 is the programme page.
        assertEquals(1, ((ViewAnimator) activity.findViewById(R.id.woPageFlipper)).getDisplayedChild());
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.toast_press_back_2_pause)));
    }

    private void clickStart() {
        activity.findViewById(R.id.btnStartWorkout).performClick();
        idle();
        // The latest dialog may be an older one, so it counts as the warning only if it is still
        // showing and has the warm-up subtitle; otherwise nothing more is pressed.
        Dialog warning = ShadowDialog.getLatestDialog();
        if (warning != null && warning.isShowing() && text(warning, R.id.txtDlgOpSubtitle).equals(
                activity.getString(R.string.dlg_sub_warm_up_first))) {
            // A first press with the box unticked must leave the warning open; once the box is
            // ticked, the second press goes through.
            warning.findViewById(R.id.btnOption1).performClick();
            idle();
            assertTrue("the box must be ticked", warning.isShowing());
            ((CheckBox) warning.findViewById(R.id.checkDoNotRepeat)).setChecked(true);
            warning.findViewById(R.id.btnOption1).performClick();
            idle();
        }
    }

    private void done(String reps, String kg) {
        done(activity, reps, kg);
    }

    /** Logs reps and kg in the row of the current set and presses Done. */
    static void done(MyWorkoutActivity activity, String reps, String kg) {
        MyExerciseFeedbackForm form = activity.getFeedbackForm();
        // Rows are indexed from 0 and sets are counted from 1, so on set 2 the row used is
        // rows.get(1).
        View row = form.rows.get(activity.getPageFragment().getProgram().getCurrentSet1toN() - 1);
        ((TextView) row.findViewById(R.id.editNumberReps)).setText(reps);
        ((TextView) row.findViewById(R.id.editKgReps)).setText(kg);
        // The values are read when Done is pressed; a refused value leaves the set and the
        // exercise where they were.
        activity.findViewById(R.id.btnExerciseDone).performClick();
        idle();
    }

    private WorkoutProgram program() {
        return activity.getPageFragment().getProgram();
    }

    @Test
    public void startAsksForNotificationsThenWhichDayAndStartsTheChosenDay() {
        ownFreeProgramme();
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // With notifications off, Start asks for them before anything else.
        shadowOf(notifications).setNotificationsEnabled(false);
        activity.findViewById(R.id.btnStartWorkout).performClick();
        idle();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.msg_title_notif_set), text(ask, R.id.txtDlgOpTitle));
        ask.findViewById(R.id.btnOption1).performClick();
        idle();
        // The dialog's first option opens the app notification settings with request code 48329;
        // the page stays on child 0 until the result comes back.
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(48329, settings.requestCode);
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.intent.getAction());
        assertEquals(0, ((ViewAnimator) activity.findViewById(R.id.woPageFlipper)).getDisplayedChild());
        // Notifications are switched on before the result is delivered, so the next Start goes on
        // to the day dialog.
        shadowOf(notifications).setNotificationsEnabled(true);
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_OK, null);
        idle();

        ((Spinner) activity.findViewById(R.id.spinnerWorkoutDay)).setSelection(1); // day 2
        idle();
        clickStart();
        Dialog day = ShadowDialog.getLatestDialog();
        // The expected text is formatted from the chosen day and program().currentDay1toN, so the
        // check holds whatever day the programme has saved.
        assertEquals(activity.getString(R.string.dlg_long_continue_workout, 2, program().currentDay1toN), text(day, R.id.txtDlgLongText));
        day.findViewById(R.id.btnOption2).performClick(); // start over on day 2
        idle();
        assertEquals(1, ((ViewAnimator) activity.findViewById(R.id.woPageFlipper)).getDisplayedChild());
        assertEquals("Arm circles", activity.getFeedbackForm().workoutItem.exercise_name);
        // Stops the workout so the shared service does not keep it running into the next test.
        activity.getExecutionFragment().getServiceController().stopWorkout();
    }

    @Test
    public void aDayRunsFromStartToTheFinishDialogWithSetsLoggedAndABadWeightRefused() {
        ownFreeProgramme();
        start();
        assertEquals("Jumping jacks", activity.getFeedbackForm().workoutItem.exercise_name);
        activity.getFeedbackForm().rows.get(0).findViewById(R.id.btnOptionsFormRow).performClick(); // its only set's row
        PopupMenu rowMenu = ShadowPopupMenu.getLatestPopupMenu();
        // Removing the only row is refused with a toast, and the row count stays at 1.
        shadowOf(rowMenu).getOnMenuItemClickListener().onMenuItemClick(rowMenu.getMenu().findItem(R.id.remove_dropset));
        assertEquals(activity.getString(R.string.error_cannot_remove_last_row), ShadowToast.getTextOfLatestToast());
        assertEquals(1, activity.getFeedbackForm().rows.size());

        // The kg value abc is refused: the kg field gets error_weight_format formatted with 20.5f,
        // and the exercise index stays 0; 0 kg is then accepted, and the form moves on to Squats
        // with 3 set rows.
        done("30", "abc");
        assertEquals(activity.getString(R.string.error_weight_format, 20.5f),
                String.valueOf(((TextView) activity.getFeedbackForm().rows.get(0).findViewById(R.id.editKgReps)).getError()));
        assertEquals(0, program().currentExercise0toN);
        done("30", "0");
        assertEquals(1, program().currentExercise0toN);
        assertEquals("Squats", activity.getFeedbackForm().workoutItem.exercise_name);
        assertEquals(3, activity.getFeedbackForm().rows.size());

        controller.pause().stop(); // the app goes to the background while the workout runs
        // While the activity is stopped, the service shows the in-progress notification; its title
        // is read from the android.title extra.
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        assertEquals(activity.getString(R.string.notify_workout_in_progress),
                shadowOf(service).getLastForegroundNotification().extras.getString("android.title"));
        controller.start().resume();
        idle();

        done("15", "10");
        done("12", "12.5");
        // After two logged sets the current set is 3, so the next done fills rows.get(2) and
        // finishes day 1.
        assertEquals(3, program().getCurrentSet1toN());
        controller.windowFocusChanged(true);
        done("10", "15");
        // Finishing day 1 moves currentDay1toN to 2 and returns the page to child 0.
        assertEquals(2, program().currentDay1toN);
        ShadowActivity.IntentForResult history = shadowOf(activity).getNextStartedActivityForResult();
        if (history.requestCode == 72) { // the last exercise's graph first, then on
            shadowOf(activity).receiveResult(history.intent, Activity.RESULT_OK, new Intent());
            idle();
            history = shadowOf(activity).getNextStartedActivityForResult();
        }
        assertEquals(0, ((ViewAnimator) activity.findViewById(R.id.woPageFlipper)).getDisplayedChild());
        // Request 7 is answered with the programme's key in WORKOUT_KEY, and only then does the
        // closing dialog appear.
        assertEquals(7, history.requestCode);
        shadowOf(activity).receiveResult(history.intent, Activity.RESULT_OK, new Intent().putExtra("WORKOUT_KEY", program().getKey()));
        idle();
        if (activity.getSupportFragmentManager().findFragmentByTag(RateUsDialogFragment.TAG) == null) // the rate dialog, or else the finish message
            assertEquals(activity.getString(R.string.dlg_long_workout_complete), text(ShadowDialog.getLatestDialog(), R.id.txtDlgLongText));

        final List<ExerciseHistory> saved = new ArrayList<>();
        // Reads the history of day 1's item at index 1 (Squats) for this user and programme;
        // values arrive through the listener during idle, and the last one added is checked.
        ExerciseHistory.findUntilMostRecentWeightData(ProfileManager.getInstance(activity).getUid(), program().getKey(),
                activity.getPageFragment().getDetails().getItemsByDay(1).get(1).getKey(), new ValueAddedListener<ExerciseHistory>() {
                    @Override
                    public void myValueAdded(ExerciseHistory value) {
                        saved.add(value);
                    }
                });
        idle();
        ExerciseHistory squats = saved.get(saved.size() - 1);
        assertEquals(List.of(1, 2, 3), squats.getSets());
        // 15*10 + 12*12.5 + 10*15 = 150 + 150 + 150 = 450, checked to within 0.01.
        assertEquals(15 * 10 + 12 * 12.5 + 10 * 15, squats.getTotalVolume(false), 0.01); // with its strength
        assertTrue(squats.getStrength(false) > 0);
        // The user's database copy already records day 2.
        assertEquals(2, find(ProfileManager.getInstance(activity).getUid(), program().getKey()).currentDay1toN);
    }

    @Test
    public void skipIsConfirmedPreviousGoesBackAndBackPausesWithThePositionSaved() {
        ownFreeProgramme();
        start();
        // Previous on exercise 0 is refused with a toast.
        activity.findViewById(R.id.imgPrevExercise).performClick();
        assertEquals(activity.getString(R.string.toast_err_first_exercise_already), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.btnExerciseSkip).performClick();
        idle();
        Dialog skip = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.dlg_title_skip_exercise), text(skip, R.id.txtDlgOpTitle));
        skip.findViewById(R.id.btnOption1).performClick(); // cancel
        idle();
        assertEquals(0, program().currentExercise0toN);
        activity.findViewById(R.id.btnExerciseSkip).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOption2).performClick(); // confirm
        idle();
        assertEquals(1, program().currentExercise0toN);
        assertEquals("Squats", activity.getFeedbackForm().workoutItem.exercise_name);

        // Previous from exercise 1 asks first; option 2 confirms and goes back to Jumping jacks.
        activity.findViewById(R.id.imgPrevExercise).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOption2).performClick();
        idle();
        assertEquals(0, program().currentExercise0toN);
        assertEquals("Jumping jacks", activity.getFeedbackForm().workoutItem.exercise_name);
        done("30", "0");

        // Back is sent as a key press to onKeyDown; it pauses the workout and returns to the
        // programme page.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertEquals(0, ((ViewAnimator) activity.findViewById(R.id.woPageFlipper)).getDisplayedChild());
        assertEquals(activity.getString(R.string.toast_click_continue_if_ready), ShadowToast.getTextOfLatestToast());
        // The saved copy holds exercise 1, the one after the completed Jumping jacks, so a later
        // continue resumes there.
        assertEquals(1, find(ProfileManager.getInstance(activity).getUid(), program().getKey()).currentExercise0toN);
        activity.getExecutionFragment().getServiceController().stopWorkout();
    }

    @Test
    public void restTimerCountsDownInTheServiceWithPauseResumeStopBeepsAndVoice() throws Exception {
        ownFreeProgramme();
        // The voice must be ready before Start, so that the rest announcement with 30 is spoken
        // and recorded.
        voiceReady(activity.getSpeechHelper());
        start();
        done("30", "0");
        assertTrue(shadowOf(activity.getSpeechHelper().tts).getSpokenTextList()
                .contains(activity.getString(R.string.overlay_rest_timer_start, 30)));
        View timer = activity.findViewById(R.id.my_timer_layout);
        assertEquals(View.VISIBLE, timer.getVisibility());
        assertTrue(service.isRunning());
        activity.findViewById(R.id.img_pause_timer).performClick();
        // Pause and play change the service's timer directly, so no idle is needed between click
        // and check.
        assertTrue(service.timer.paused);
        activity.findViewById(R.id.img_play_timer).performClick();
        assertFalse(service.timer.paused);
        activity.findViewById(R.id.img_stop_timer).performClick();
        idle();
        assertEquals(View.GONE, timer.getVisibility());

        // Polls up to 40 × 50 ms = 2 s for the service to create its own speech helper, which then
        // needs its own SUCCESS.
        for (int i = 0; i < 40 && service.speech == null; i++) Thread.sleep(50);
        voiceReady(service.speech);
        // A countdown from 2 is started through the service controller; Thread.sleep(3500) lets it
        // run out on the real clock before idle brings its end to the screen.
        activity.getExecutionFragment().getServiceController().startCountdown(2, false);
        idle();
        assertEquals(View.VISIBLE, timer.getVisibility());
        Thread.sleep(3500);
        idle();
        assertFalse(service.isRunning());
        assertEquals(View.GONE, timer.getVisibility());
        // getPattern returns the last vibration pattern, where index 1 is the length of the first
        // buzz.
        long[] buzz = shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getPattern();
        assertTrue(buzz[1] == 300 || buzz[1] == 900); // below the threshold, or three times as long at zero
        assertFalse(ShadowToneGenerator.getPlayedTones().isEmpty());
    }

    @Test
    public void serviceStateIsRestoredAfterARestartAndTheWatchdogRestartsIt() {
        ownFreeProgramme();
        start();
        done("30", "0"); // a rest timer runs; every tick saves the state and sets the watchdog alarm
        String key = program().getKey();
        Application app = RuntimeEnvironment.getApplication();

        // A fresh service instance must reload the saved programme and details and go into the
        // foreground by itself.
        MyWorkoutService restarted = Robolectric.setupService(MyWorkoutService.class);
        assertEquals(key, restarted.program.getKey());
        assertNotNull(restarted.details);
        assertNotNull(shadowOf(restarted).getLastForegroundNotification());

        AlarmManager alarms = (AlarmManager) app.getSystemService(android.content.Context.ALARM_SERVICE);
        // The alarm's PendingIntent holds the broadcast intent that is then handed to the receiver
        // directly.
        org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertNotNull(alarm);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        Intent started;
        // Drains the queue of started services, so that the next one read comes from the receiver;
        // the loop stops early at an intent with the watchdog extra, which is consumed too.
        while ((started = shadowOf(app).getNextStartedService()) != null && !started.hasExtra("watchdog")) {
            if (started.getComponent() != null)
            assertEquals(MyWorkoutService.class.getName(), started.getComponent().getClassName()); // bound and started by the app
        }
        // Delivering the alarm's intent must start the service again, with the watchdog extra.
        new uk.co.dormebex.myfitpage.service.MyWorkoutServiceWatchDogReceiver().onReceive(app, fired);
        Intent restart = shadowOf(app).getNextStartedService();
        assertNotNull(restart);
        assertTrue(restart.hasExtra("watchdog"));
        // Both the restarted instance's timer and the workout are stopped, so neither runs on into
        // later tests.
        restarted.cancelTimer();
        activity.getExecutionFragment().getServiceController().stopWorkout();
    }

    @Test
    public void stopVoiceButtonShowsWhileSpeakingStopsSpeechAndAudioButtonOpensTheVoiceSettings() {
        ownFreeProgramme();
        voiceReady(activity.getSpeechHelper());
        start();
        app.util.SpeechHelper voice = activity.getSpeechHelper();
        View stopVoice = activity.findViewById(R.id.fabAntiPanic);
        assertEquals(View.GONE, stopVoice.getVisibility());
        voice.speak("Squats", false);
        // Runs main-looper tasks one at a time, up to 20, so the check sees the button while
        // speech is in progress and not after it ends.
        for (int i = 0; i < 20 && stopVoice.getVisibility() != View.VISIBLE; i++) shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(View.VISIBLE, stopVoice.getVisibility());
        stopVoice.performClick();
        idle();
        // The stop is checked on the shadow engine, and the toast points to turning the voice off
        // in settings.
        assertTrue(shadowOf(voice.tts).isStopped());
        assertEquals(View.GONE, stopVoice.getVisibility());
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.toast_settings_turn_off_voice)));
        voice.speak("Lunges", false);
        idle();
        assertFalse(shadowOf(voice.tts).getSpokenTextList().contains("Lunges")); // the stopped voice keeps quiet a while

        activity.findViewById(R.id.fabAudioSettings).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        // Skips any other started activities; if none is MySettingsActivity, settings ends up null
        // and getAction throws.
        while (settings != null && !MySettingsActivity.class.getName().equals(settings.getComponent().getClassName()))
            settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("voice2", settings.getAction());
    }
}
