/*
 * Shows one workout program as a day-by-day exercise list and runs the path from viewing a program
 * to buying it or starting a workout. loadProgram resets the shared WorkoutProgramView and then
 * chooses a path: a new program gets empty details, a saved one without details is queried through
 * loadDetails, and given details are used directly. Each path ends in applyProgramToPage, which
 * runs posted on the root view. It picks the action button, binds one adapter per day, selects a
 * day and tells the host activity through WorkoutPageListener. The start button sets off a chain
 * of listener objects: permission prompt, optional ad gate, warm-up dialog, then continueStart and
 * beginWorkout.
 */
package uk.co.dormebex.myfitpage.layout.workout;

import com.google.firebase.database.DatabaseError;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Collections;
import java.util.List;

import app.buy.AdsConsentListener;
import app.buy.BuyWorkoutFragment;
import app.buy.FinishActivityListener;
import app.buy.WorkoutClickListener;
import app.buy.WorkoutDetailsQueryCallback;

import app.intro.Navigator;

import app.firebase.AnalyticsEvents;
import app.firebase.QueryCallback;
import app.firebase.RemoteConfigManager;
import app.firebase.WorkoutViewActionFactory;

import app.util.NotificationHelper;
import app.util.ValueUtils;
import app.util.ViewAnimations;
import app.util.ViewUtils;

import app.workout.WorkoutDetails;
import app.workout.WorkoutItem;
import app.workout.WorkoutProgram;

import adapters.WorkoutAdapter;

import ads.AdGate;

import profile.ProfileManager;

import uk.co.dormebex.myfitpage.R;
import uk.co.dormebex.myfitpage.layout.BaseDrawerActivity;
import uk.co.dormebex.myfitpage.layout.MessageDialogPresenter;
import uk.co.dormebex.myfitpage.layout.MessageDialogPresenter.MessageType;
import uk.co.dormebex.myfitpage.layout.MessageSupportDialogFragment;

public final class MyWorkoutPageFragment extends Fragment {

    public static final int DEFAULT_INDEX = 0;

    /**
     * Set to the application context in onCreateView; from then on getContext returns it instead
     * of the host's context.
     */
    public Context appContext;

    public View rootView;

    /**
     * Built lazily by getProgramView, which needs rootView and workoutList, so it must not be
     * first used before onCreateView.
     */
    public WorkoutProgramView programView;

    public WorkoutPageListener workoutPageListener;

    public ViewAnimator workoutAnimator;
    public ExpandableListView workoutList;
    public Button getProgramButton;
    public Button startWorkoutButton;
    public Button nextDayButton;
    public View restDayView;
    /**
     * Positions of the rest-day and list children inside workoutAnimator, found by id in
     * onCreateView; they stay -1 if a child with that id is missing.
     */
    public int restDayIndex = -1;
    public int workoutListIndex = -1;

    /**
     * Static, so it is shared by every instance; prepareSponsoredWorkout stores the current time
     * in milliseconds here when a sponsored program is reloaded.
     */
    public static long sponsoredTime;

    /**
     * Created once on the first owned program and reused by later applyProgramToPage calls, so the
     * button keeps the same listener object.
     */
    public View.OnClickListener startClickListener;

    /** Mode of this fragment; false: view mode; true: edit mode. */
    public boolean editMode = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_my_workout_page, container, false);

        appContext = r().getApplicationContext();

        this.workoutAnimator = rootView.findViewById(R.id.myWorkoutAnimator);
        this.workoutList = rootView.findViewById(R.id.elvWorkoutList);

        this.restDayView = rootView.findViewById(R.id.haveARestDay);

        // Finds each animator child by id rather than assuming their order in the layout, so the
        // layout can reorder them.
        for (int i = 0; i < this.workoutAnimator.getChildCount(); i++) {
            View childView = this.workoutAnimator.getChildAt(i);
            int childId = childView.getId();
            switch (childId) {
                case R.id.haveARestDay:
                    restDayIndex = i;
                    break;
                case R.id.woItemsListContainer:
                    workoutListIndex = i;
                    break;
            }
        }
        getProgramButton = rootView.findViewById(R.id.btnWorkoutPageGetProgram);
        // Both action buttons start hidden; applyProgramToPage shows exactly one of them once
        // ownership is known.
        getProgramButton.setVisibility(View.INVISIBLE);
        startWorkoutButton = rootView.findViewById(R.id.btnStartWorkout);
        startWorkoutButton.setVisibility(View.GONE);
        nextDayButton = rootView.findViewById(R.id.btnShowNextWODay);
        nextDayButton.setVisibility(View.GONE);
        nextDayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves from the rest-day screen to the following day; selectDay also moves the
                // spinner to match.
                selectDay(getProgramView().getSelectedDay() + 1);
            }
        });

        ViewAnimations.setFadeTransition(this.appContext, this.workoutAnimator);

        getProgramView().daySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                // Spinner positions are 0-based and program days are 1-based, so position 0 is day
                // 1; selectDay applies the reverse (day - 1) when it sets the spinner.
                selectDay(pos + 1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // With no selection, the page falls back to day 1 and puts the spinner back in
                // step with it.
                selectDay(1);
                getProgramView().selectSpinnerDay(1);
            }
        });

        return this.rootView;
    }

    /**
     * Builds details from the program alone for a program that has no stored details yet, then
     * defers the page update to the root view's message queue so it runs on the UI thread.
     */
    private void postNewProgramToPage(final WorkoutProgram program) {
        this.rootView.post(new Runnable() {

            @Override
            public void run() {
                WorkoutDetails details = new WorkoutDetails(program);
                applyProgramToPage(MyWorkoutPageFragment.this, program, details);
            }
        });
    }

    /**
     * Same deferral as postNewProgramToPage, but with details that are already loaded (restored
     * state, updateWorkout or loadProgram).
     */
    private void postProgramToPage(final WorkoutProgram program, final WorkoutDetails details) {
        this.rootView.post(new Runnable() {

            @Override
            public void run() {
                applyProgramToPage(MyWorkoutPageFragment.this, program, details);
            }
        });
    }

    /**
     * Static, taking the fragment explicitly, so the posted runnables and outside callbacks can
     * all apply a result the same way. Null details mean the program can't be shown: a failure
     * dialog is opened and its result goes to a FinishActivityListener. Otherwise the steps run in
     * this order: button, adapters, day selection, start-button state, edit mode, onPageReady.
     */
    public static void applyProgramToPage(MyWorkoutPageFragment myWorkoutPageFragment, WorkoutProgram program, WorkoutDetails details) {

        if (details == null) {
            // error path
            MessageSupportDialogFragment messageBox = MessageSupportDialogFragment.newInstance(
                    MessageType.FAILURE,
                    myWorkoutPageFragment.getString(R.string.dlg_title_product_purchase),
                    program.name,
                    myWorkoutPageFragment.getString(R.string.dlg_err_program_not_ready));
            messageBox.getPresenter().resultListener = new FinishActivityListener(myWorkoutPageFragment);
            messageBox.show(myWorkoutPageFragment.r().getSupportFragmentManager(), MessageSupportDialogFragment.TAG);
        } else {

            Button button;
            View.OnClickListener buttonListener;
            // An owned program gets the start button. Otherwise the get-program button's text is
            // chosen: free programs get the free label; else the ad-or-buy label if remote config
            // allows ad sponsoring; else the plain buy label.
            if (details.isUserOwnership()) {
                myWorkoutPageFragment.getProgramButton.setVisibility(View.GONE);
                myWorkoutPageFragment.startWorkoutButton.setVisibility(View.VISIBLE);
                button = myWorkoutPageFragment.startWorkoutButton;
                if (myWorkoutPageFragment.startClickListener == null)
                    myWorkoutPageFragment.startClickListener = new StartWorkoutListener(myWorkoutPageFragment);
                buttonListener = myWorkoutPageFragment.startClickListener;
            } else {
                myWorkoutPageFragment.startWorkoutButton.setVisibility(View.GONE);
                myWorkoutPageFragment.getProgramButton.setVisibility(View.VISIBLE);
                // Reads the program already held by the program view, which loadProgram assigns
                // before posting, not the program argument.
                int buttonTextRes = myWorkoutPageFragment.getProgramView().program.isFreeOfCharge() ?
                        R.string.btn_buy_get_it_free :
                        RemoteConfigManager.isAdsSponsorAvailable() ?
                                R.string.btn_buy_or_ads :
                                R.string.btn_buy_program;
                myWorkoutPageFragment.getProgramButton.setText(myWorkoutPageFragment.getString(buttonTextRes));
                button = myWorkoutPageFragment.getProgramButton;
                buttonListener = new WorkoutClickListener(myWorkoutPageFragment);
            }
            button.setOnClickListener(buttonListener);

            WorkoutProgramView programView = myWorkoutPageFragment.getProgramView();
            if (program == null) throw new IllegalArgumentException("woProgram null");
            programView.program = program;
            programView.details = details;
            // A rebound adapter must be told that the days changed.
            programView.getSpinnerAdapterFor(details).notifyDataSetChanged();
            // The spinner adapter is bound only once; later calls rely on the notifyDataSetChanged
            // above to refresh it.
            if (programView.daySpinner.getAdapter() == null)
                programView.daySpinner.setAdapter(programView.getSpinnerAdapterFor(programView.details));

            ((TextView) myWorkoutPageFragment.rootView.findViewById(R.id.txtWOPageBackupTitle)).setText(R.string.txt_daily_exercise_list);

            int lastDay;
            // An empty program still counts as one day, so the loop below builds one adapter and
            // the spinner stays hidden.
            if (details.isEmpty()) {
                lastDay = 1;

            } else {
                lastDay = details.getLastDay();
            }

            // Pre-selects the stored current day, if any, before the adapters are built, so
            // showDay and selectDay below start from it.
            if (myWorkoutPageFragment.getProgramView().program.currentDay1toN != WorkoutProgram._NO_CURRENT_DAY) {
                myWorkoutPageFragment.getProgramView().selectSpinnerDay(myWorkoutPageFragment.getProgramView().program.currentDay1toN);
            }
            if (lastDay == 1) {
                myWorkoutPageFragment.getProgramView().daySpinner.setVisibility(View.INVISIBLE);
            } else {
                myWorkoutPageFragment.getProgramView().daySpinner.setVisibility(View.VISIBLE);
            }

            // Builds one adapter per day, 1 to lastDay. A day with no items gets the placeholder
            // from prepareDayAdapter and is skipped; other days get a full adapter from
            // createDayAdapter.
            for (int day = 1; day <= lastDay; day++) {

                if (myWorkoutPageFragment.getProgramView().details != null) {

                    List<WorkoutItem> items = myWorkoutPageFragment.getProgramView().details.getItemsByDay(day);
                    if (items == null) {
                        myWorkoutPageFragment.getProgramView().setDayAdapter(day, myWorkoutPageFragment.getProgramView().prepareDayAdapter(day));
                        continue;
                    } else if (!myWorkoutPageFragment.getProgramView().details.isUserOwnership()) {

                        // shuffle once if shop's product
                        int halfSize = items.size() / 2;
                        for (int i = 0; i < halfSize; i++)
                            Collections.swap(items, ValueUtils.RANDOM.nextInt(halfSize) + halfSize, i);
                    }

                    WorkoutAdapter workoutAdapter = myWorkoutPageFragment.getProgramView().createDayAdapter(day);
                    myWorkoutPageFragment.getProgramView().setDayAdapter(day, workoutAdapter);

                    // Only the first day that has items is shown, while the list has no adapter
                    // yet; later days don't replace it.
                    if (myWorkoutPageFragment.workoutList.getAdapter() == null)
                        myWorkoutPageFragment.getProgramView().showDay(day);
                }
            }

            // Falls back to day 1 when the program has no current day.
            int currentDay = myWorkoutPageFragment.getProgramView().program.currentDay1toN == WorkoutProgram._NO_CURRENT_DAY ? 1 : myWorkoutPageFragment.getProgramView().program.currentDay1toN;
            myWorkoutPageFragment.selectDay(currentDay);

            // Runs after selectDay so the highlighted exercise and the start/continue label match
            // the shown day.
            myWorkoutPageFragment.refreshStartButton();

            Toast.makeText(myWorkoutPageFragment.appContext, "Click on exercise name for details.", Toast.LENGTH_SHORT).show();
            // New or empty programs open in edit mode so the user can add exercises right away.
            if (myWorkoutPageFragment.getProgramView().program.isNew() || myWorkoutPageFragment.getProgramView().details.isEmpty())
                myWorkoutPageFragment.setEditMode(true);

            myWorkoutPageFragment.getWorkoutPageListener().onPageReady();
        }
    }

    /**
     * Does nothing without an internet connection or a host with a fragment manager. Otherwise it
     * passes the program, details and sponsor flag to the buy dialog as serializable arguments
     * under these keys.
     */
    public final void openBuyFragment(WorkoutProgram program, WorkoutDetails details, boolean wasSponsored) {
        if (Navigator.ensureInternet(appContext) && r() != null && r().getSupportFragmentManager() != null) {

            BuyWorkoutFragment buyFragment = new BuyWorkoutFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("WORKOUT_PROGRAM", program);
            bundle.putSerializable("WORKOUT_DETAILS", details);
            bundle.putBoolean("WAS_SPONSORED", wasSponsored);
            buyFragment.setArguments(bundle);
            buyFragment.show(r().getSupportFragmentManager(), BuyWorkoutFragment.TAG);
        }
    }

    public WorkoutDetails getDetails() {
        return this.getProgramView().details;
    }

    public WorkoutProgram getProgram() {
        return this.getProgramView().program;
    }

    public boolean isOngoingWorkoutToday() {
        // True only when the spinner's selected day is the stored current day and the program
        // reports a workout in progress.
        WorkoutProgram program = getProgramView().program;
        return getProgramView().getSelectedDay() == program.currentDay1toN && program.isOngoingWorkout();
    }

    /** A restart is offered for an owned program with a workout in progress. */
    public boolean canRestart() {
        return getProgram().isUserOwnership() && getProgram().isOngoingWorkout();
    }

    /** Shows the program and details held by the page again. */
    public void updateWorkout() {
        postProgramToPage(getProgram(), getDetails());
    }

    /**
     * Uses the program's stored current day, not the spinner selection;
     * initializeOrContinueWorkout reports whether an existing workout goes on, and that flag is
     * passed to the host. The cast requires the host to be a BaseDrawerActivity.
     */
    public void beginWorkout() {
        WorkoutProgram program = getProgramView().program;
        int selectedDay = program.currentDay1toN;
        boolean isContinuation = program.initializeOrContinueWorkout(selectedDay);
        this.getWorkoutPageListener().startWorkout(
                isContinuation,
                program,
                getProgramView().details);
        AnalyticsEvents.logItemEvent("wo_start", (BaseDrawerActivity) r(), program);
    }

    /**
     * Reloads the program with null details, so a saved program goes through loadDetails and its
     * details are queried again.
     */
    public void prepareSponsoredWorkout() {
        WorkoutProgram program = getProgramView().program;

        if (program.isSponsored()) sponsoredTime = System.currentTimeMillis();

        loadProgram(program, null);
    }

    /**
     * Clears all per-program state first, so nothing from a previous program survives. A
     * selectedDay of -1 means selectDay's same-day check can't skip the first selection, and a
     * null spinnerAdapter lets a fresh one be built for the new details.
     */
    public void loadProgram(WorkoutProgram woProgram, WorkoutDetails details) {
        WorkoutProgramView programView = getProgramView();
        programView.selectedDay = -1;
        programView.editMode = false;
        programView.program = null;
        programView.details = null;
        programView.days.clear();
        programView.spinnerAdapter = null;
        if (woProgram == null) throw new IllegalArgumentException("woProgram null");
        getProgramView().program = woProgram;

        if (woProgram.isNew()) {
            AnalyticsEvents.logItemEvent("wo_create", (BaseDrawerActivity) r(), woProgram);
        } else {
            BaseDrawerActivity activity = (BaseDrawerActivity) r();
            // A failure while logging the selection is reported and doesn't stop the program from
            // loading.
            try {
                Bundle bundle = new Bundle();
                bundle.putString("content_type", woProgram.name);
                bundle.putString("item_id", woProgram.getKey());
                FirebaseAnalytics.getInstance(activity).logEvent("select_content", bundle);
            } catch (Exception ex) {
                app.websocket.ErrorLogger.logException(ex, true);
            }
            // Paired with the call in onStop, which uses the same non-custom condition.
            if (!woProgram.isCustom()) {
                i4.d_2.b().c(WorkoutViewActionFactory.createViewAction((androidx.appcompat.app.AppCompatActivity) r(), woProgram));
            }
        }

        // Three paths: a new program gets empty details; a saved program without details is
        // queried; given details (for example restored state) are posted directly.
        if (woProgram.isNew()) {
            postNewProgramToPage(woProgram);
        } else {
            if (details == null) loadDetails();
            else postProgramToPage(woProgram, details);
        }
    }

    /**
     * Acts only for an owned, saved program whose details have exercises; otherwise it returns
     * false and leaves the label alone. Each non-empty day loses its highlight except the current
     * day when a current exercise exists. For example, with currentDay1toN 2 and
     * currentExercise0toN 3, day 2 highlights its item at index 3, the label becomes "continue"
     * and the result is true.
     */
    public boolean refreshStartButton() {
        if (getProgramView().program != null && getProgramView().details != null && getProgramView().program.isUserOwnership() && !getProgramView().program.isNew() && !getProgramView().details.isEmpty()) {
            WorkoutDetails details = getProgramView().details;
            WorkoutProgram program = getProgramView().program;
            int programDay = program.currentDay1toN;
            boolean activeWorkout = false;
            int countDays = details.getLastDay();
            for (int dayOfWorkoutProgram = 0; dayOfWorkoutProgram < countDays; dayOfWorkoutProgram++) {

                if (getProgramView().isDayEmpty(dayOfWorkoutProgram + 1)) continue;
                if (dayOfWorkoutProgram + 1 != programDay || program.currentExercise0toN == WorkoutProgram._NO_CURRENT_EXERCISE) {
                    getProgramView().getDayAdapter(dayOfWorkoutProgram + 1).clearSelection(null);
                    continue;
                }
                WorkoutItem woItem = details.getItemsByDay(programDay).get(program.currentExercise0toN);
                WorkoutAdapter dayAdapter = getProgramView().getDayAdapter(dayOfWorkoutProgram + 1);
                // Redraws the list only when the highlighted item actually changes.
                if (dayAdapter.selectedExercise != woItem) {
                    dayAdapter.selectedExercise = woItem;
                    dayAdapter.notifyDataSetChanged();
                }
                activeWorkout = true;
            }
            startWorkoutButton.setText(getString(activeWorkout ? R.string.btn_continue_workout : R.string.btn_start_workout));
            return activeWorkout;
        }

        return false;
    }

    @SuppressLint("SetTextI18n")
    public final void selectDay(int dayOfWorkoutProgram1toN) {
        // The spinner is moved first; its selection listener can call back here with the same day,
        // and the early returns below keep that second pass from redoing work.
        getProgramView().daySpinner.setSelection(dayOfWorkoutProgram1toN - 1);

        // A day with no items shows the rest screen; if the rest screen is already shown, nothing
        // else changes.
        if (getProgramView().isDayEmpty(dayOfWorkoutProgram1toN)) {
            if (isRestDayVisible()) return;

            this.nextDayButton.setVisibility(View.VISIBLE);
            this.workoutAnimator.setDisplayedChild(this.restDayIndex);

            View restDayView = this.restDayView;
            ImageView imgTakeARest = restDayView.findViewById(R.id.imageTakeARest);
            // gender 2 shows the female rest image
            if (ProfileManager.getInstance(getContext()).getGender() == 2 &&
                    (imgTakeARest.getTag() == null || !imgTakeARest.getTag().equals("FEMALE"))) {
                imgTakeARest.setImageDrawable(ViewUtils.getDrawableCompat(getContext(), R.drawable.take_a_rest_background_w));
                imgTakeARest.setTag("FEMALE");
            } else if (ProfileManager.getInstance(getContext()).getGender() != 2 &&
                    (imgTakeARest.getTag() != null && !imgTakeARest.getTag().equals("MALE"))) {
                imgTakeARest.setImageDrawable(ViewUtils.getDrawableCompat(getContext(), R.drawable.take_a_rest_background));
                imgTakeARest.setTag("MALE");
            }

            BaseDrawerActivity activity = (BaseDrawerActivity) r();
            activity.setBackgroundImage(-1, getResources().getInteger(R.integer.my_background2_alpha));
        } else {

            // don't reload on same page
            boolean listVisibleFlag = workoutAnimator.getDisplayedChild() == this.workoutListIndex;
            // Together with the list-visible check, this returns early only when the requested day
            // is already on screen.
            boolean sameDayFlag = dayOfWorkoutProgram1toN == getProgramView().selectedDay;
            if (listVisibleFlag && sameDayFlag) return;

            this.nextDayButton.setVisibility(View.GONE);

            MyWorkoutActivity activity = (MyWorkoutActivity) r();
            // The cast requires the host to be a MyWorkoutActivity whenever one is attached.
            if (activity != null) // activity may be detached
                activity.applyGenderBackground();

            getProgramView().showDay(dayOfWorkoutProgram1toN);

            // Coming back from the rest screen needs the list child switched back in and the
            // highlight refreshed.
            if (isRestDayVisible()) {
                this.workoutAnimator.setDisplayedChild(this.workoutListIndex);
                this.refreshStartButton();
            }

        }

        // For an owned program the start button is hidden on rest days and shown otherwise; a
        // visible get-program button on an owned program is treated as a broken state and throws.
        if (getProgramView().program.isUserOwnership()) {
            if (getProgramButton.getVisibility() == View.VISIBLE) {
                throw new IllegalStateException("This shouldn't happen.");
            } else {
                if (isRestDayVisible()) this.startWorkoutButton.setVisibility(View.GONE);
                else this.startWorkoutButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Requires a program with known ownership that has been saved; new programs are built locally
     * instead. It queries the user's copy by uid and key, falls back to the current program when
     * no row comes back, then fetches details through WorkoutDetailsQueryCallback.
     */
    public final void loadDetails() {

        if (this.getProgram().isUnknownOwnership())
            throw new IllegalStateException("At this point is expected a known ownership");
        if (this.getProgram().isNew())
            throw new IllegalStateException("Don't use async task for custom workout");

        WorkoutProgram.findByKeyForUser(ProfileManager.getInstance(getContext()).getUid(), getProgram().getKey(), new QueryCallback.QueryListener<WorkoutProgram>() {

            @Override
            public void onQueryResult(List<WorkoutProgram> rows) {

                WorkoutProgram program = (rows != null && !rows.isEmpty()) ? rows.get(0) : null;
                if (program == null) program = getProgram();
                program.findWorkoutDetails(new WorkoutDetailsQueryCallback(MyWorkoutPageFragment.this, program));
            }

            @Override
            public void onQueryCancelled(DatabaseError query, List<WorkoutProgram> rows) {
                // On a cancelled query the error is reported and the page keeps what it already
                // shows.
                app.websocket.ErrorLogger.report(query.toException(), true);
            }
        });
    }

    /**
     * Returns early if a buy dialog is already showing under its tag, so repeated taps open only
     * one. A sponsored program is read again by key and passed with wasSponsored true; any other
     * program is passed as held.
     */
    public final void openBuyScreen() {
        androidx.fragment.app.FragmentActivity host = this.r();
        BuyWorkoutFragment buyFragment = null;
        if (host != null) {
            androidx.fragment.app.FragmentManager fm = host.getSupportFragmentManager();
            if (fm != null) buyFragment = (BuyWorkoutFragment) fm.findFragmentByTag(BuyWorkoutFragment.TAG);
        }
        if (buyFragment != null) return; // prevent new one to be shown


        WorkoutProgram program = getProgramView().program;
        if (program.isSponsored()) {
            WorkoutProgram.findByKey(program.getKey(), new QueryCallback.QueryListener<WorkoutProgram>() {
                @Override
                public void onQueryResult(List<WorkoutProgram> results) {
                    // Uses the first row returned for the key.
                    WorkoutProgram sponsoredProgram = results.iterator().next();
                    openBuyFragment(sponsoredProgram, getProgramView().details, true);
                }

                @Override
                public void onQueryCancelled(DatabaseError error, List<WorkoutProgram> partialResults) {
                    app.websocket.ErrorLogger.report(error.toException(), true);
                    Toast.makeText(getContext(), R.string.toast_resource_unavailable, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            openBuyFragment(getProgramView().program, getProgramView().details, false);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fetched here so a host that doesn't implement WorkoutPageListener fails as soon as it
        // attaches.
        this.getWorkoutPageListener();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores program and details separately; onActivityCreated restores them through
        // loadProgram, which posts given details directly instead of querying.
        if (this.getProgram() != null) {
            outState.putSerializable("woprogramkey", this.getProgram());
        }
        if (this.getDetails() != null) {
            outState.putSerializable("wodetailskey", this.getDetails());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        this.getWorkoutPageListener();

        if (savedInstanceState != null) {
            WorkoutProgram program = (WorkoutProgram) savedInstanceState.getSerializable("woprogramkey");
            WorkoutDetails details = (WorkoutDetails) savedInstanceState.getSerializable("wodetailskey");

            if (program != null) loadProgram(program, details);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // For a program the user doesn't own, a logged-in user gets the details re-queried each
        // time the page starts.
        if (this.getProgram() != null && !this.getProgram().isUserOwnership() && ProfileManager.getInstance(getContext()).isLoggedIn()) {
            this.loadDetails();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unsaved edits are saved with no completion callback when the page stops.
        if (editMode) getProgramView().saveWorkout(null);

        if (getProgramView().program != null) {
            if (!getProgramView().program.isCustom()) {
                i4.d_2.b().a(WorkoutViewActionFactory.createViewAction((androidx.appcompat.app.AppCompatActivity) r(), getProgramView().program));
            }
        }
    }

    @Override
    public Context getContext() {
        // Falls back to the framework context before onCreateView has stored the application
        // context.
        return this.appContext == null ? super.getContext() : this.appContext;
    }

    public final WorkoutProgramView getProgramView() {
        if (this.programView == null) {
            this.programView = new WorkoutProgramView(
                    (androidx.appcompat.app.AppCompatActivity) this.r(),
                    this.workoutList,
                    (Spinner) this.rootView.findViewById(R.id.spinnerWorkoutDay)
            );
        }
        return this.programView;
    }

    public final WorkoutPageListener getWorkoutPageListener() {
        if (this.workoutPageListener == null) {
            // The host must implement WorkoutPageListener; the result is cached after the first
            // successful check.
            if (!(this.r() instanceof WorkoutPageListener)) {
                throw new RuntimeException(String.format("%s must implement MyWorkoutPageFragment.OnWorkoutPageListener", this.r()));
            } else {
                this.workoutPageListener = (WorkoutPageListener) this.r();
            }
        }
        return this.workoutPageListener;
    }

    /**
     * Implemented by the host activity: startWorkout receives the continuation flag from
     * beginWorkout.
     */
    public interface WorkoutPageListener {

        public void startWorkout(boolean isContinueWorkout, final WorkoutProgram program, WorkoutDetails details);

        /**
         * Called when the program and its details are shown on this page.
         */
        void onPageReady();
    }

    /**
     * Click handler for the start button. It checks that an owned program and its details are
     * present, asks for notification permission, optionally goes through the ad gate, and then
     * hands over to the warm-up listener chain.
     */
    public static class StartWorkoutListener implements View.OnClickListener {

        public final MyWorkoutPageFragment fragment;

        public StartWorkoutListener(MyWorkoutPageFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View view) {

            if (this.fragment.getWorkoutPageListener() == null)
                throw new AssertionError("Workout listener not set");

            WorkoutProgram program = this.fragment.getProgram();
            if (program == null) throw new AssertionError("Program entity shouldn't be null");
            WorkoutDetails details = this.fragment.getDetails();
            if (details == null) throw new AssertionError("Details entity shouldn't be null");

            if (!details.isUserOwnership())
                throw new AssertionError("User ownership expected (vs SHOP ownership)");

            // When the prompt returns false the click ends here; the user has to tap again to
            // start.
            if (!new NotificationHelper(this.fragment.getContext()).promptForNotificationPermission((androidx.appcompat.app.AppCompatActivity) this.fragment.r()))
                return;

            MessageDialogPresenter.ResultListener warmUpListener = new WarmUpDialogListener(this, program);
            WorkoutProgram currentProgram = this.fragment.getProgram();
            // The ad gate is used only when remote config allows it and the program is both owned
            // and sponsored. Otherwise the warm-up listener is called directly with buttonType 1,
            // the value it treats as go-ahead.
            if (RemoteConfigManager.isAdsSponsorAvailable() && currentProgram.isUserOwnership() && currentProgram.isSponsored()) {
                AdGate.request(this.fragment.getContext(), new AdsConsentListener(this.fragment, warmUpListener));
            } else {
                warmUpListener.onResult(1, false);
            }
        }

        /**
         * Acts only on buttonType 1. If the profile's pending flag is already set, the warm-up
         * warning is skipped and the start goes on directly; otherwise the warning dialog is shown
         * and WarmUpConfirmListener takes its answer.
         */
        public static class WarmUpDialogListener implements MessageDialogPresenter.ResultListener {

            public final StartWorkoutListener startListener;
            public final WorkoutProgram program;

            public WarmUpDialogListener(StartWorkoutListener startListener, WorkoutProgram program) {
                this.startListener = startListener;
                this.program = program;
            }

            @Override
            public void onResult(int buttonType, boolean warmUpReading) {
                if (buttonType == 1) {
                    if (ProfileManager.getInstance(this.startListener.fragment.appContext).pending) {
                        StartWorkoutListener.continueStart(this.startListener, this.program);
                    } else {
                        // show Warm up and exercise info
                        MessageSupportDialogFragment messageBox = MessageSupportDialogFragment.newInstance(
                                MessageType.FAILURE,
                                this.startListener.fragment.getString(R.string.dlg_title_warning),
                                this.startListener.fragment.getString(R.string.dlg_sub_warm_up_first),
                                this.startListener.fragment.getString(R.string.dlg_text_warm_up_first));
                        messageBox.setErrorMessage(this.startListener.fragment.getString(R.string.toast_confirm_understanding));
                        messageBox.getPresenter().resultListener = new WarmUpConfirmListener(this);
                        messageBox.show(this.startListener.fragment.r().getSupportFragmentManager(), MessageSupportDialogFragment.TAG);
                    }
                }
            }

            public static class WarmUpConfirmListener implements MessageDialogPresenter.ResultListener {

                public final WarmUpDialogListener warmUp;

                public WarmUpConfirmListener(WarmUpDialogListener warmUp) {
                    this.warmUp = warmUp;
                }

                /**
                 * A confirmed reading sets pending, so later starts skip the warning; the start
                 * goes on whatever the answer.
                 */
                @Override
                public void onResult(int buttonType, boolean confirmReading) {
                    if (confirmReading)
                        ProfileManager.getInstance(this.warmUp.startListener.fragment.appContext).pending = true;
                    StartWorkoutListener.continueStart(this.warmUp.startListener, this.warmUp.program);
                }
            }
        }

        /**
         * In edit mode the workout is saved first and SaveCompleteCallback carries the start on.
         * Otherwise it starts at once when the selected day is the current day, or when the
         * current day is 0 and day 1 is selected. Any other mismatch asks the user: for example,
         * current day 3 with day 5 selected offers to continue day 3 or start over on day 5.
         * PageActionListener handles the answer.
         */
        public static void continueStart(StartWorkoutListener listener, WorkoutProgram program) {
            if (listener.fragment.editMode) {
                listener.fragment.getProgramView().saveWorkout(new SaveCompleteCallback(listener, program));
            } else {
                if (listener.fragment.getProgramView().getSelectedDay() == program.currentDay1toN || (program.currentDay1toN == 0 && listener.fragment.getProgramView().getSelectedDay() == 1)) {

                    listener.fragment.beginWorkout();
                } else {
                    MessageSupportDialogFragment messageBox = MessageSupportDialogFragment.newInstanceWithOptions(

                            MessageType.QUESTION,
                            listener.fragment.getString(R.string.msg_op_title_wo_execution),
                            listener.fragment.getString(R.string.dlg_op_sub_continue_workout),
                            listener.fragment.getString(R.string.dlg_long_continue_workout,
                                    listener.fragment.getProgramView().getSelectedDay(),
                                    listener.fragment.getProgram().currentDay1toN),
                            program.currentDay1toN == WorkoutProgram._NO_CURRENT_DAY ? listener.fragment.getString(R.string.btnDlgStartDay1)
                                    : listener.fragment.getString(program.currentExercise0toN == WorkoutProgram._NO_CURRENT_EXERCISE ? R.string.btnDlgContinueFrom : R.string.btnDlgFinishWorkout, program.currentDay1toN),
                            listener.fragment.getString(R.string.btnDlgStartOver, listener.fragment.getProgramView().getSelectedDay()));

                    messageBox.show(listener.fragment.r().getSupportFragmentManager(), MessageSupportDialogFragment.TAG);
                    messageBox.getPresenter().resultListener = new PageActionListener(listener, program);
                }
            }
        }
    }

    /**
     * Compares against the index found in onCreateView, so it is false while that index is -1.
     */
    public final boolean isRestDayVisible() {
        return this.workoutAnimator.getDisplayedChild() == this.restDayIndex;
    }

    /** Switches the page between view mode (false) and edit mode (true). */
    public void setEditMode(boolean newMode) {
        // The mode is pushed to the program view, its spinner adapter and every day adapter;
        // spinnerAdapter must already be built by applyProgramToPage. In edit mode each empty day
        // gets a first exercise to edit.
        this.editMode = newMode;

        WorkoutProgramView programView = this.getProgramView();
        programView.editMode = newMode;
        programView.spinnerAdapter.editMode = newMode;
        for (WorkoutAdapter dayAdapter : programView.days) {
            dayAdapter.editMode = newMode;
            if (newMode && dayAdapter.itemsBySection.isEmpty()) {
                dayAdapter.addFirstExercise();
                dayAdapter.notifyDataSetChanged();
            }
        }
        // Edit mode always shows the spinner so days can be edited, and installs the editing click
        // listener; view mode hides the spinner for a program of one day or less and restores the
        // normal click listener.
        if (programView.editMode) {
            programView.daySpinner.setVisibility(View.VISIBLE);
            programView.listView.setOnChildClickListener(new ChildClickListener(programView));
        } else {
            programView.daySpinner.setVisibility(programView.details.getLastDay() <= 1 ? View.INVISIBLE : View.VISIBLE);
            programView.initChildClickListener();
        }
        programView.refreshSpinner();
        // Entering edit mode moves the page and the program back to day 1, and saves that position
        // when the program has a key; leaving it re-selects the current day.
        if (this.editMode) {
            selectDay(1);
            getProgramView().program.resetToDay(1);
            if (getProgramView().program.hasKey()) {
                getProgramView().program.saveWorkoutPosition(null);
            }
        } else {
            selectDay(getProgramView().getSelectedDay());
        }

        programView.refreshSpinner();
    }
}
