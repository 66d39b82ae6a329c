/*
 * Shows a workout's exercise history as a chart and a list, either as a dialog or embedded in a
 * screen. A lazily created HistoryPresenter holds the views together with the program, the details
 * and the selected exercise. loadWorkout fills the presenter and registers one database listener
 * per exercise, and each listener sends its data back to the presenter through a TrackingCallback.
 * onCreateView binds the views; when arguments are present, it loads from them after two posted
 * passes. onDestroyView detaches the listeners and clears the chart.
 */
package uk.co.dormebex.myfitpage.layout.workout_history;

import com.google.firebase.database.Query;
import com.google.firebase.database.ChildEventListener;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;

import app.workout.ExerciseHistory;
import app.workout.WorkoutDetails;
import app.workout.WorkoutItem;
import app.workout.WorkoutProgram;

import history.HistoryDataListener;
import history.HistoryPresenter;

import java.util.ArrayList;
import java.util.Map;

import app.intro.Navigator;

import tracking.RequestTracker;
import tracking.TrackingCallback;

import uk.co.dormebex.myfitpage.R;
import uk.co.dormebex.widgets.MyGraphicChart;

public final class MyWorkoutHistoryFragment extends androidx.fragment.app.DialogFragment {

    public static final int INITIAL_INDEX = 0;

    public HistoryPresenter helper;
    public boolean hasArguments = false;

    /**
     * Listeners are detached before new data is bound. Program and details are mandatory. The
     * chart is bound in onCreateView, so calling this before the view exists throws IllegalStateException.
     */
    public void loadWorkout(WorkoutProgram wProgram, WorkoutDetails wDetails, String exerciseId) {
        HistoryPresenter helper = getHelper();
        if (helper.chart != null)
            helper.detachListeners();
        if (wProgram == null)
            throw new IllegalArgumentException("workoutProgramEntity is mandatory");
        if (wDetails == null)
            throw new IllegalArgumentException("workoutDetailsEntity is mandatory");
        helper.workoutProgram = wProgram;
        helper.workoutDetails = wDetails;
        helper.exerciseId = exerciseId;
        // The list is refreshed once the new program, details and exercise are set, before the
        // history queries start.
        helper.updateList();

        HistoryPresenter presenter = getHelper();
        if (presenter.chart == null || presenter.workoutProgram == null || presenter.workoutDetails == null)
            throw new IllegalStateException("Not all required elements are set");
        // Listeners are detached again, the presenter is cleared and a new tracker is made, so
        // nothing from an earlier load stays registered or counted.
        presenter.detachListeners();
        presenter.clear();
        presenter.tracker = new RequestTracker();

        // either all exercises of the workout or only the selected one
        ArrayList<String> exerciseIds = new ArrayList<>(presenter.workoutDetails.WorkoutItems.size());
        String selectedId = presenter.exerciseId;
        if (selectedId == null)
            exerciseIds.addAll(presenter.workoutDetails.WorkoutItems.keySet());
        else
            exerciseIds.add(selectedId);

        boolean allExercises = false;
        presenter.loadedCount = 0;
        if (presenter.exerciseId == null)
            allExercises = true;

        for (String id : exerciseIds) {
            WorkoutItem item = presenter.workoutDetails.WorkoutItems.get(id);
            RequestTracker tracker = presenter.tracker;
            String userId = presenter.workoutProgram.getUserId();
            String key = presenter.workoutProgram.getKey();
            HistoryDataListener dataListener = new HistoryDataListener(presenter, item, allExercises);

            // The path leaves out the exercise only when the id is null, which can only come from
            // a null key in WorkoutItems.
            Query query = FirebaseDatabase.getInstance().getReference(id == null ? ExerciseHistory.getEntityPath(userId, key) : ExerciseHistory.getEntityPath(userId, key, id));
            // replace a listener already registered on the same query
            ChildEventListener previous = tracker.listeners.get(query);
            if (previous != null) {
                query.removeEventListener(previous);
                tracker.listeners.remove(query);
            }
            TrackingCallback callback = new TrackingCallback(tracker, id, userId, key, dataListener);
            // The callback is registered on the query and then stored in the tracker's map under
            // that query.
            query.addEventRegistration(new i5.b_2(query.repo, callback, query.getSpec()));
            ((Map) tracker.listeners).put(query, callback);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View myFragmentView = inflater.inflate(R.layout.fragment_my_workout_history, container, false);

        final HistoryPresenter helper = getHelper();
        helper.graphArea = myFragmentView.findViewById(R.id.myGraphArea);
        helper.chart = (MyGraphicChart) myFragmentView.findViewById(R.id.myChartView);
        helper.historyList = (ExpandableListView) myFragmentView.findViewById(R.id.elvWorkoutHistory);
        helper.noHistoryDataText = (TextView) myFragmentView.findViewById(R.id.txtNoHistoryData);
        helper.strengthTrendText = (TextView) myFragmentView.findViewById(R.id.txtActualStrengthTrend);
        // The presenter is cleared first; the list is only refreshed when the layout contains one.
        helper.clear();
        if (helper.historyList != null)
            helper.updateList();

        // The trend text and graph area are assumed to be in the layout and start hidden, as does
        // the list.
        helper.strengthTrendText.setVisibility(View.GONE);
        helper.graphArea.setVisibility(View.GONE);
        ExpandableListView historyList = helper.historyList;
        if (historyList != null)
            historyList.setVisibility(View.GONE);

        if (getArguments() != null)
            hasArguments = true;

        if (hasArguments) {
            // The first post resizes the dialog's height after layout. The second post waits one
            // more pass, shows the empty state and then loads from "WO_PROGRAM", "WO_DETAILS" and
            // "WO_EXERCISE_ID", by which time the chart is bound.
            myFragmentView.post(new Runnable() {
                @Override
                public void run() {
                    Navigator.resizeDialogHeight(r(), d0);

                    myFragmentView.post(new Runnable() {
                        @Override
                        public void run() {
                            getHelper().showEmptyState();

                            final Bundle args = getArguments();   // we have them
                            loadWorkout((WorkoutProgram)args.getSerializable("WO_PROGRAM"), (WorkoutDetails)args.getSerializable("WO_DETAILS"), args.getString("WO_EXERCISE_ID"));
                        }
                    });
                }
            });
        } else {
            helper.showEmptyState();
        }

        return myFragmentView;
    }

    @Override
    public void onDestroyView() {
        HistoryPresenter helper = getHelper();
        // Detaching first stops database updates from reaching views that are being torn down; the
        // chart's adapters are then cleared.
        helper.detachListeners();
        MyGraphicChart chart = helper.chart;
        if (chart != null)
            chart.clearAdapters(true);
        super.onDestroyView();
    }

    public final HistoryPresenter getHelper() {
        // The presenter is built with getContext(), which is null if this runs before the fragment
        // is attached.
        if (helper == null)
            helper = new HistoryPresenter(getContext());
        return helper;
    }

}
