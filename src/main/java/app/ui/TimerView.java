/*
 * Connects a countdown timer UI to a bound workout service. The constructor finds the chronometer,
 * background digits and three buttons in the root view, tints the buttons and hides the timer
 * layout. Outside dialog mode, it also sets the digital font and attaches the pause, resume and
 * stop listeners. serviceClient must be assigned from outside before startCountdown or stopWorkout
 * do anything. startCountdown either attaches listeners to a countdown the service is already
 * running or builds a new one, runs it on its own thread and holds a wake lock; stopWorkout
 * cancels it, may speak a pause message, then stops and unbinds the service.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.util.UiUtils;
import app.util.ViewAnimations;
import app.workout.WorkoutProgram;
import profile.ProfileManager;
import uk.co.dormebex.myfitpage.R;
import uk.co.dormebex.myfitpage.layout.BaseDrawerActivity;
import uk.co.dormebex.myfitpage.service.FinishHandler;
import uk.co.dormebex.myfitpage.service.AlarmTickListener;
import uk.co.dormebex.myfitpage.service.MyWorkoutService;
import uk.co.dormebex.myfitpage.service.SpeechTickListener;
import uk.co.dormebex.myfitpage.service.WorkoutServiceConnector;
import app.websocket.ErrorLogger;

/**
 * Countdown timer view with pause, play and stop buttons.
 */
public class TimerView  {
    /**
     * The three control buttons get the same tint and, outside dialog mode, their click listeners
     * in the constructor.
     */
    public final ImageButton pauseButton;
    public final ImageButton stopButton ;
    public final ImageButton playButton ;

    // Click listeners and the digital font are only set up when this is false.
    public final boolean dialogMode;

    /**
     * Both text views use the digital typeface outside dialog mode. Tick updates change only
     * chronometer.
     */
    public final TextView chronometer;
    public final TextView chronometerBackground;
    public final BaseDrawerActivity activity;
    public final View timerLayout;
    public final View rootView;
    /**
     * startListener runs after the controls are shown at countdown start. finishListener runs
     * after FinishListener has hidden them at the end.
     */
    public final ViewAnimations.AnimationCallback startListener;
    public final ViewAnimations.AnimationCallback finishListener;
    /**
     * This field is not final and is not set in the constructor, so it stays null until assigned
     * from outside. isServiceRunning, stopWorkout and startCountdown each check it for null before
     * use.
     */
    public  WorkoutServiceConnector serviceClient;
    public final Context context;

    public TimerView(Activity _Activity, View _RootView,
                     ViewAnimations.AnimationCallback _startListener,
                     ViewAnimations.AnimationCallback _finishListener,
                     boolean _dialogMode
    ) {
        dialogMode = _dialogMode;
        // The cast means any activity that is not a BaseDrawerActivity makes the constructor throw
        // ClassCastException.
        activity = (BaseDrawerActivity) _Activity;
        // Colors, assets and resources all come from the application context rather than from the
        // activity.
        context =_Activity.getApplicationContext();
        rootView = _RootView;

        timerLayout = _RootView.findViewById(R.id.my_timer_layout);
        chronometer =  (TextView) _RootView.findViewById(R.id.my_chronometer);
        chronometerBackground =  (TextView) _RootView.findViewById(R.id.my_chronometer_background_digits);
        pauseButton =(ImageButton) _RootView.findViewById(R.id.img_pause_timer);
        stopButton =  (ImageButton) _RootView.findViewById(R.id.img_stop_timer);
        playButton = (ImageButton) _RootView.findViewById(R.id.img_play_timer);

        // SRC_ATOP tints only the icon's opaque pixels with the overlay text color and leaves
        // transparent areas untouched.
        pauseButton.setColorFilter(UiUtils.getColorCompat(context, R.color.my_overlay_text_color), PorterDuff.Mode.SRC_ATOP);
        stopButton.setColorFilter(UiUtils.getColorCompat(context, R.color.my_overlay_text_color), PorterDuff.Mode.SRC_ATOP);
        playButton.setColorFilter(UiUtils.getColorCompat(context,R.color.my_overlay_text_color), PorterDuff.Mode.SRC_ATOP);

        // Make elements invisible until they have to be shown.
        timerLayout.setVisibility(View.GONE);

        startListener = _startListener;
        finishListener = _finishListener;

        if (!dialogMode ) {
            // The font is loaded from assets each time a non-dialog TimerView is built.
            Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Digital Dismay.otf" );
            chronometer.setTypeface(tf);
            chronometerBackground.setTypeface(tf);
            chronometer.setText("000");
            chronometerBackground.setText("888");

            pauseButton.setOnClickListener(new PauseClickListener(this));
            playButton.setOnClickListener(new ResumeClickListener(this));
            stopButton.setOnClickListener(new StopClickListener(this));
        }
    }

    /**
     * Alters the visibility of some of the TimerView's components.
     * @param timerView TimerView to apply the visibility change to.
     * @param visibility Value affecting the visibility of the TimerView components. This may be
     *                   one of {@link View#GONE}, {@link  View#INVISIBLE}, or {@link  View#VISIBLE}.
     */
    public static void applyVisibility(TimerView timerView, int visibility) {
        // The container and the chronometer are set to the same value, so the chronometer's own
        // visibility matches the layout's.
        timerView.timerLayout.setVisibility(visibility);
        timerView.chronometer.setVisibility(visibility);
        // TimerRelayoutRunnable is posted, so it runs after the visibility change on the view's
        // thread.
        timerView.rootView.post(new TimerRelayoutRunnable(timerView));
    }

    public boolean isServiceRunning() {
        // This returns false while no client is assigned, so callers can use it as their null
        // guard.
        return serviceClient != null && serviceClient.isServiceRunning();
    }

    public void stopWorkout() {
        // Nothing happens unless a client exists and reports both a program and details.
        boolean hasContext = serviceClient != null && serviceClient.hasProgramAndDetails();
        if (hasContext) {
            // Make sure the countdown timer is stopped
            if (serviceClient != null && isServiceRunning()) {
                serviceClient.requireService();
                serviceClient.service.cancelTimer();
            }

            // IF the voices are enabled, then we say "paused"
            if (serviceClient.getProgram().currentExercise0toN != WorkoutProgram._NO_CURRENT_EXERCISE) {
                ProfileManager pm = ProfileManager.getInstance(null);
                if (pm.hasAnyVoice()) {

                    activity.getSpeechHelper().stopSpeaking();
                    activity.getSpeechHelper().speak(activity.getString(R.string.speech_workout_paused), false);

                    try {
                        // This blocks the calling thread for 1.5 s so the message can play before
                        // the service is stopped below. Any exception, including an interrupt,
                        // just ends the wait.
                        Thread.sleep(1500);
                    } catch (Exception ex) {
                    }
                }
            }

            // Stop the service and unbind from it.
            WorkoutServiceConnector connector = serviceClient;
            MyWorkoutService service = connector.service;
            // When the connector holds no service, no listeners are cleared and the connector is
            // not unbound.
            if (service != null) {
                service.cancelTimer();
                connector.service.tickListener = null;
                connector.service.setFinishListener(null);
                connector.service.releaseWakeLock();
                connector.service.stopSelf();
                connector.unbind();
            }
        }
    }

    /**
     * seconds is the countdown length. When existingProgram is true, the view attaches to the
     * service's running countdown instead of replacing it.
     */
    public void startCountdown(int seconds, boolean existingProgram) {

        if (serviceClient == null) {
          // A missing client is reported to the error logger, and the call does nothing else.
          ErrorLogger.report(new IllegalStateException("null _myWorkoutServiceClient"), true);
          return;
        }

        // Starting a new countdown cancels any countdown the service is still running.
        if (!existingProgram && serviceClient.isServiceRunning()) {
            serviceClient.requireService();
            serviceClient.service.cancelTimer();
        }

        // In both branches, the controls are shown after the delayed_posts resource delay, posted
        // to the root view, and then startListener runs.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Show the timer controls
                TimerView.applyVisibility(TimerView.this, View.VISIBLE);
                startListener.onFinished();
            }
        }, context.getResources().getInteger(R.integer.delayed_posts));

        if (existingProgram) {
            // If the service reports a running countdown, this view's tick listener is added to it
            // and its finish handler is replaced by one wrapping this view's FinishListener.
            // Otherwise nothing is attached.
            TickListener tl = new TickListener(this);
            FinishListener fl = new FinishListener(this);
            // Attach to the countdown that is already running.
            if (serviceClient.isServiceRunning()) {
                MyWorkoutService service = serviceClient.service;
                if (service.isRunning()) {
                    MyWorkoutService.CountdownTimer.addListener(service.timer, tl);
                    service.timer.finishListener = new FinishHandler(service, fl);
                }
            }
        } else {
            TickListener tl = new TickListener(this);
            FinishListener fl = new FinishListener(this);
            serviceClient.requireService();
            MyWorkoutService service = serviceClient.service;
            // These checks come after requireService, so the service is required even when the
            // arguments are then rejected.
            if (seconds < 1) {
                throw new IllegalArgumentException("pSeconds to be a positive number greater than 0");
            }
            if (seconds * 1000 % 1000 != 0) {
                throw new IllegalArgumentException("tickResolutionMillis must be a divider of pSeconds with no remainder");
            }
            // 2147483 s times 1000 is 2,147,483,000 ms, the largest whole-second count that still
            // fits in an int.
            if (seconds > 2147483) {
                throw new IllegalArgumentException("pSeconds is too big");
            }
            // The service keeps the requested length, and any previous countdown is cancelled
            // before the new one becomes service.timer.
            service.seconds = seconds;
            service.cancelTimer();
            MyWorkoutService.CountdownTimer task = new MyWorkoutService.CountdownTimer();
            service.timer = task;
            task.countDown = true;
            task.seconds = seconds;
            // The countdown runs from seconds down in ticks of 1000 ms.
            task.tickResolution = 1000;
            MyWorkoutService.CountdownTimer.addListener(task, tl);
            // The new timer gets this view's TickListener, an AlarmTickListener and the service's
            // tick listener. The service listener is created as a SpeechTickListener only when the
            // service has none, so an existing one is reused.
            MyWorkoutService.CountdownTimer.addListener(service.timer, new AlarmTickListener(service, 1000));
            MyWorkoutService.CountdownTimer current = service.timer;
            MyWorkoutService.TickListener serviceListener = service.tickListener;
            if (serviceListener == null) {
                serviceListener = new SpeechTickListener(service);
                service.tickListener = serviceListener;
            }
            MyWorkoutService.CountdownTimer.addListener(current, serviceListener);
            MyWorkoutService.CountdownTimer started = service.timer;
            // current and started both refer to task, so the finish handler that wraps this view's
            // FinishListener lands on the new countdown.
            started.finishListener = new FinishHandler(service, fl);
            // Run the countdown on its own thread.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(started);
            executor.shutdown();
            service.refresh();
            // The wake lock times out 15 s after the countdown's length. For example, 60 s holds
            // it for 75000 ms.
            service.wakeLock.acquire((seconds + 15) * 1000);
        }
    }

}
