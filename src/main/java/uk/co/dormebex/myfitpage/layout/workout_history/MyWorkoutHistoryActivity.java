/*
 * Hosts the workout history fragment inside a drawer activity that uses a page flipper. The launch
 * intent and every later intent go through onNewIntent, which passes the program, the details and
 * an optional exercise key to the fragment. An intent action of 72 also schedules the activity to
 * close after a delay taken from remote config. The back key and the home button step back through
 * the flipper's pages and finish from the first page. Finishing returns the program key with
 * RESULT_OK.
 */
package uk.co.dormebex.myfitpage.layout.workout_history;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ViewAnimator;

import app.firebase.RemoteConfigManager;
import app.workout.WorkoutDetails;
import app.workout.WorkoutItem;
import app.workout.WorkoutProgram;

import uk.co.dormebex.myfitpage.R;
import uk.co.dormebex.myfitpage.layout.BaseDrawerActivity;

public class MyWorkoutHistoryActivity extends BaseDrawerActivity {

    public ViewAnimator pageFlipper;
    public ViewGroup drawerLayout;

    public MyWorkoutHistoryFragment historyFragment;

    @Override
    public void finish() {
        // The result carries the key of the program the fragment's presenter currently holds,
        // under "WORKOUT_KEY".
        Intent intent = new Intent();
        intent.putExtra("WORKOUT_KEY", historyFragment.getHelper().workoutProgram.getKey());
        setResult(Activity.RESULT_OK, intent);
        super.finish();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        setDrawerIndicatorEnabled(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        setContentView(R.layout.activity_my_workout_history);

        pageFlipper = (ViewAnimator)findViewById(R.id.woPageFlipper);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        historyFragment = (MyWorkoutHistoryFragment)getSupportFragmentManager().findFragmentById(R.id.fragWorkoutHistory);

        // Fills the cached drawerLayout field so later getDrawerContainer calls return the same
        // view.
        getDrawerContainer(); // ensure it is initialized

        for (int p=0; p < pageFlipper.getChildCount(); ++p) {
            pageFlipper.getChildAt(p).getId();
        }

        // The launch intent goes through the same path as later intents, so the fragment gets its
        // data during creation.
        onNewIntent(getIntent());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Page handling only runs when the superclass reports the back key as handled; this method
        // returns false in every case.
        if (super.onKeyDown(keyCode, event) && keyCode == KeyEvent.KEYCODE_BACK) {
            if (pageFlipper.getDisplayedChild() == 0) {
                finish();
            } else {
                showPreviousPage();
            }
        }
        return false;
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onNewIntent(Intent intent) {

        // The program is required: with no program, loadWorkout throws IllegalArgumentException.
        WorkoutProgram wProgram = (WorkoutProgram)intent.getSerializableExtra("WORKOUT_PROGRAM");
        WorkoutDetails wDetails = (WorkoutDetails)intent.getSerializableExtra("WORKOUT_DETAILS");

        WorkoutItem workoutItem = (WorkoutItem)intent.getSerializableExtra("WORKOUT_ITEM");

        historyFragment.loadWorkout(wProgram, wDetails, workoutItem == null ? null : workoutItem.getKey()); // reload data

        setTitle(getString(R.string.heading_wo_name, wProgram.name));

        if (intent.getAction() == null)
            return;

        // The action must parse as an integer; any other non-null action throws
        // NumberFormatException.
        if (Integer.parseInt(intent.getAction())==72) {
            // delay from remote config, with a local fallback
            long delay;
            // If the remote config lookup throws, the error is logged and the delay comes from a
            // local integer resource.
            try {
                delay = RemoteConfigManager.getRemoteConfig().b("time_to_see_chart");
            } catch (Exception e) {
                app.websocket.ErrorLogger.logException(e, true);
                delay = RemoteConfigManager.appContext.getResources().getInteger(R.integer.my_time_to_see_chart_if_config_fails);
            }
            pageFlipper.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Skips finishing if the activity is already finishing or destroyed;
                    // isDestroyed only exists from API 17, so older devices check isFinishing
                    // alone.
                    if (getApplicationContext() != null && !isFinishing() && (Build.VERSION.SDK_INT<17 || !isDestroyed()))
                        finish();
                }
            }, delay);
        }
    }

    @Override
    public ViewAnimator getViewFlipper() {
        return pageFlipper;
    }

    @Override
    public ViewGroup getDrawerContainer() {
        if (drawerLayout == null) {
            drawerLayout = (ViewGroup) findViewById(R.id.drawer_layout);
        }

        return drawerLayout;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass gets the first chance at the item. Home steps back one page, or finishes
        // from page 0, but this method still returns false.
        if (super.onOptionsItemSelected(item)) return true;

        int id = item.getItemId();

        if (id == android.R.id.home)
        {
            if (pageFlipper.getDisplayedChild() == 0) {
                finish();
            } else {
                showPreviousPage();
            }
        }

        return false;
    }
}
