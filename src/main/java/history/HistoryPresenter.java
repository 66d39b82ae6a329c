/*
 * Holds the views and data of the workout history screen and switches it between an empty state
 * and a data state. updateList picks the list adapter from workoutDetails and exerciseId. clear
 * resets the loaded count, the volume series and the chart, then rebuilds the list.
 * detachListeners removes every database listener recorded in tracker. VolumeSeries keeps one
 * summed volume per day, sorted by day, and draws one bar for each index the chart asks for. The
 * view fields and tracker are public and set from outside; showEmptyState and showData need
 * noHistoryDataText and graphArea set, while historyList may stay null.
 */
package history;

import com.google.firebase.database.Query;
import com.google.firebase.database.ChildEventListener;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import adapters.ExerciseHistoryAdapter;
import adapters.WorkoutHistoryAdapter;
import app.workout.WorkoutDetails;
import app.workout.WorkoutItem;
import app.workout.WorkoutProgram;

import java.util.ArrayList;
import java.util.List;

import tracking.RequestTracker;

import uk.co.dormebex.widgets.MyGraphicChart;

/**
 * State and views of the workout history screen: the program (and optionally the exercise) shown,
 * the history list, the volume chart and the listeners loading the history.
 */
public class HistoryPresenter {
    public final Context context;
    public WorkoutProgram workoutProgram;
    public WorkoutDetails workoutDetails;
    /** The exercise shown, or null for the whole workout. */
    public String exerciseId;
    public MyGraphicChart chart;
    public View graphArea;
    public ExpandableListView historyList;
    public TextView noHistoryDataText;
    public TextView strengthTrendText;
    public RequestTracker tracker;
    /** History entries received since the last load. */
    public int loadedCount;
    /** Lifted volume by day, drawn by the chart; created with the first entry. */
    public VolumeSeries volumeSeries;

    public HistoryPresenter(Context context) {
        this.context = context;
    }

    /** Gives the list a new, empty adapter: by day and exercise for one exercise, else by day and workout day. */
    public void updateList() {
        if (historyList == null)
            return;
        // item stays null when any link of the chain is missing or the exercise has no entry; that
        // case falls through to the workout-wide adapter, or to no adapter without workoutDetails.
        WorkoutItem item = (workoutDetails == null || exerciseId == null || workoutDetails.WorkoutItems == null)
                ? null : workoutDetails.WorkoutItems.get(exerciseId);
        if (item != null)
            historyList.setAdapter(new ExerciseHistoryAdapter(context, item));
        else if (workoutDetails != null)
            historyList.setAdapter(new WorkoutHistoryAdapter(context, workoutProgram, workoutDetails));
        else
            historyList.setAdapter((ExpandableListAdapter) null);
    }

    /** Drops the data shown: empty list, no chart series, nothing loaded. */
    public void clear() {
        loadedCount = 0;
        volumeSeries = null;
        if (chart != null) {
            // invalidate requests a redraw, so the chart stops showing the dropped series at once
            // rather than at its next layout.
            chart.clearAdapters(true);
            chart.invalidate();
        }
        if (strengthTrendText != null)
            strengthTrendText.setVisibility(View.GONE);
        // The list is rebuilt last, so it gets a fresh, empty adapter and the old rows go together
        // with the old series.
        updateList();
    }

    /**
     * Removes each recorded listener from the query it was added to, then empties the map so a
     * second call has nothing left to remove; does nothing while no tracker is set.
     */
    public void detachListeners() {
        if (tracker == null)
            return;
        for (java.util.Map.Entry<Query, ChildEventListener> entry : tracker.listeners.entrySet())
            entry.getKey().removeEventListener(entry.getValue());
        tracker.listeners.clear();
    }

    /** Only the no-data message shows, until history arrives. */
    public void showEmptyState() {
        // noHistoryDataText, graphArea and strengthTrendText must be set before this call; only
        // historyList is checked for null.
        noHistoryDataText.setVisibility(View.VISIBLE);
        graphArea.setVisibility(View.GONE);
        strengthTrendText.setVisibility(View.GONE);
        if (historyList != null)
            historyList.setVisibility(View.GONE);
    }

    /** Shows the list and the chart in place of the no-data message. */
    public void showData() {
        // strengthTrendText is left as it is; its visibility is handled elsewhere.
        noHistoryDataText.setVisibility(View.GONE);
        graphArea.setVisibility(View.VISIBLE);
        if (historyList != null)
            historyList.setVisibility(View.VISIBLE);
    }

    /** One bar a day, the lifted volume, oldest day first. */
    public static class VolumeSeries implements MyGraphicChart.ChartSeries {
        public final MyGraphicChart chart;
        /**
         * days stays sorted ascending with no duplicates, and volumes.get(i) is the total for
         * days.get(i), so the two lists always have the same size.
         */
        public final List<Long> days = new ArrayList<>();
        public final List<Integer> volumes = new ArrayList<>();
        /**
         * Recomputed over all bars on every add; because max starts from 0 there, it never drops
         * below 0.
         */
        public int min, max;

        public VolumeSeries(MyGraphicChart chart) {
            this.chart = chart;
        }

        /** Adds volume to the day's bar. */
        public void add(long day, int volume) {
            // binarySearch gives the index of an existing day, or -(insertion point) - 1; with
            // days [10, 30], adding day 20 gives -2, so the day goes in at 1, giving [10, 20, 30],
            // while adding 30 again gives 1 and adds to that bar.
            int pos = java.util.Collections.binarySearch(days, day);
            if (pos >= 0) {
                volumes.set(pos, volumes.get(pos) + volume);
            } else {
                days.add(-pos - 1, day);
                volumes.add(-pos - 1, volume);
            }
            min = Integer.MAX_VALUE;
            max = 0;
            for (int v : volumes) {
                min = Math.min(min, v);
                max = Math.max(max, v);
            }
        }

        /**
         * Horizontal space one bar takes: the label width plus the text offset on either side.
         */
        private int step() {
            return chart.labelWidth + 2 * chart.getTextXOffset();
        }

        @Override
        public boolean matches(Object item) {
            // Only Long keys can match; an Integer of the same value does not, because contains
            // uses equals.
            return item instanceof Long && days.contains(item);
        }

        @Override
        public int getMin() {
            return min;
        }

        @Override
        public void setMin(int min) {
            this.min = min;
        }

        @Override
        public int getMax() {
            return max;
        }

        @Override
        public void setMax(int max) {
            this.max = max;
        }

        @Override
        public int getRecordCount() {
            return volumes.size();
        }

        /**
         * Five days with a step of 40 need 200 pixels.
         */
        @Override
        public int getRequiredWidth() {
            return volumes.size() * step();
        }

        @Override
        public MyGraphicChart.SeriesType getType() {
            return MyGraphicChart.SeriesType.VOLUME;
        }

        @Override
        public boolean draw(Paint paint, Canvas canvas, int index) {
            // Returns false past the last bar and true once a bar is drawn.
            if (index >= volumes.size())
                return false;
            int volume = volumes.get(index);
            // Bars grow from the axis; the largest one fills the graph area.
            int height = max > 0 ? (int) ((long) volume * chart.getGraphAreaHeight() / max) : 0;
            // With labelWidth 30 and offset 5 the step is 40, so bar 2 spans 85 to 115.
            int left = index * step() + chart.getTextXOffset();
            canvas.drawRect(left, chart.getAxisY(height), left + chart.labelWidth, chart.getAxisY(0), paint);
            // The value is written just above the top of its bar.
            canvas.drawText(String.valueOf(volume), left, chart.getAxisY(height) - chart.getTextXOffset(), paint);
            return true;
        }

        @Override
        public void clear() {
            days.clear();
            volumes.clear();
            // Unlike add, clearing sets min to 0 instead of leaving it at Integer.MAX_VALUE.
            min = max = 0;
        }
    }
}
