/*
 * Adds each loaded history entry to the presenter's list adapter and volume chart as it arrives.
 * An exercise adapter groups entries by day, and a workout adapter keeps one row per exercise and
 * day with a set count. Both keep dayTimestamps ascending and add each entry's volume to its day;
 * then the adapter is refreshed and presenter.showData runs.
 */
package history;

import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;

import adapters.ExerciseHistoryAdapter;
import adapters.HistoryRow;
import adapters.WorkoutHistoryAdapter;
import app.workout.ExerciseHistory;
import app.workout.WorkoutItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import uk.co.dormebex.widgets.MyGraphicChart;

/**
 * Receives the history entries of one exercise and adds them to the presenter's list and volume
 * chart. For a single exercise it also shows the strength trend from its first to its last day.
 */
public class HistoryDataListener {
    public final HistoryPresenter presenter;
    /** The exercise the entries belong to; null when it is not in the workout any more. */
    public final WorkoutItem item;
    public final boolean allExercises;

    public HistoryDataListener(HistoryPresenter presenter, WorkoutItem item, boolean allExercises) {
        this.presenter = presenter;
        this.item = item;
        this.allExercises = allExercises;
    }

    /** Adds day to the ascending list, once. */
    static void addDay(List<Long> days, long day) {
        // binarySearch needs the days in ascending order. A missing day gives -(insertion point) -
        // 1, so with [10, 30], day 20 gives -2 and is inserted at index 1.
        int pos = Collections.binarySearch(days, day);
        if (pos < 0)
            days.add(-pos - 1, day);
    }

    public void onHistoryAdded(ExerciseHistory entry) {
        // Counted for every entry, even when no adapter takes it.
        presenter.loadedCount++;
        entry.setWorkoutItem(item);
        long day = entry.getDateBasedChartKey(item);
        // The volume is cut to an int before it is added to the day totals and the chart.
        int volume = (int) entry.getTotalVolume(false);

        ExpandableListAdapter adapter = presenter.historyList == null ? null : presenter.historyList.getExpandableListAdapter();
        if (adapter instanceof ExerciseHistoryAdapter) {
            ExerciseHistoryAdapter exerciseAdapter = (ExerciseHistoryAdapter) adapter;
            List<ExerciseHistory> entries = exerciseAdapter.historyByDay.e(day);
            // A day seen for the first time gets a new list and one place in dayTimestamps.
            if (entries == null) {
                entries = new ArrayList<>();
                exerciseAdapter.historyByDay.h(day, entries);
                addDay(exerciseAdapter.dayTimestamps, day);
            }
            entries.add(entry);
            Integer dayVolume = exerciseAdapter.volumeByDay.e(day);
            // Day totals start from zero, so two entries of 100 and 150 on one day leave 250.
            exerciseAdapter.volumeByDay.h(day, (dayVolume == null ? 0 : dayVolume) + volume);
            // Recomputed after each entry, so the trend follows days that load later.
            if (!allExercises)
                showStrengthTrend(exerciseAdapter);
        } else if (adapter instanceof WorkoutHistoryAdapter && item != null) {
            WorkoutHistoryAdapter workoutAdapter = (WorkoutHistoryAdapter) adapter;
            List<HistoryRow> rows = workoutAdapter.rowsByDay.e(day);
            if (rows == null) {
                rows = new ArrayList<>();
                workoutAdapter.rowsByDay.h(day, rows);
                addDay(workoutAdapter.dayTimestamps, day);
            }
            // Rows are built from item, which is why this branch needs item to be non-null.
            HistoryRow newRow = new HistoryRow(workoutAdapter.program, item);
            HistoryRow row = null;
            // An existing row with the same day, title and section takes the sets; if several rows
            // match, the last one is used.
            for (HistoryRow r : rows)
                if (r.day == newRow.day && Objects.equals(r.title, newRow.title) && Objects.equals(r.section, newRow.section))
                    row = r;
            if (row == null)
                rows.add(row = newRow);
            row.setCount += entry.reps == null ? 0 : entry.reps.size();
            workoutAdapter.updateDayRange(day, -entry.getTimeStamp());
            Integer dayVolume = workoutAdapter.volumeByDay.e(day);
            workoutAdapter.volumeByDay.h(day, (dayVolume == null ? 0 : dayVolume) + volume);
        }
        if (adapter instanceof BaseExpandableListAdapter)
            ((BaseExpandableListAdapter) adapter).notifyDataSetChanged();

        MyGraphicChart chart = presenter.chart;
        if (chart != null) {
            // The volume series is created and attached on the first entry, and the chart's
            // adapter list is created first if it has none.
            if (presenter.volumeSeries == null) {
                presenter.volumeSeries = new HistoryPresenter.VolumeSeries(chart);
                if (chart.adapters == null)
                    chart.adapters = new ArrayList<>();
                chart.adapters.add(presenter.volumeSeries);
            }
            presenter.volumeSeries.add(day, volume);
            chart.invalidate();
        }
        presenter.showData();
    }

    /** Change of the best strength from the first day to the last, in percent. */
    void showStrengthTrend(ExerciseHistoryAdapter adapter) {
        int days = adapter.dayTimestamps.size();
        // A trend needs a first day, a different last day and a view to show it in.
        if (days < 2 || presenter.strengthTrendText == null)
            return;
        int first = bestStrength(adapter.historyByDay.e(adapter.dayTimestamps.get(0)));
        int last = bestStrength(adapter.historyByDay.e(adapter.dayTimestamps.get(days - 1)));
        // A best of zero on either day shows nothing, which also prevents division by zero.
        if (first <= 0 || last <= 0)
            return;
        // The percent is an integer, truncated toward zero and always signed: first 80 and last
        // 100 give +25%; first 100 and last 90 give -10%.
        presenter.strengthTrendText.setText(String.format(Locale.getDefault(), "%+d%%", (last - first) * 100 / first));
        presenter.strengthTrendText.setVisibility(View.VISIBLE);
    }

    static int bestStrength(List<ExerciseHistory> entries) {
        // The best starts at zero, so only positive strengths can raise it; the list must not be
        // null.
        int best = 0;
        for (ExerciseHistory entry : entries)
            best = Math.max(best, entry.getStrength(false));
        return best;
    }
}
