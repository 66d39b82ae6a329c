/*
 * Backs an expandable list of workout history. Each group is a day from dayTimestamps, read from
 * the end so the last-added day comes first, and its children are the HistoryRow entries stored
 * for that day in rowsByDay. updateDayRange widens each day's earliest and latest times as entries
 * arrive. The group row uses those times for the date, the time span and its length, and adds the
 * day's volume. Child rows show the program day with a title or section, a set count and the
 * section. All collections are filled from outside the adapter.
 */
package adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import app.workout.WorkoutDetails;
import app.workout.WorkoutItem;
import app.workout.WorkoutProgram;
import p.e_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import uk.co.dormebex.myfitpage.R;

/**
 * An adapter for an expandable listView.
 * The parents represent a day in which a workout data.
 * Said parents contain the rows for previous custom workouts (exercise full history) or standard workouts (exercise full day)
 */
public final class WorkoutHistoryAdapter extends BaseExpandableListAdapter {
    public final Context context;
    public final List<Long> dayTimestamps;
    public final e_2<List<HistoryRow>> rowsByDay;
    public final e_2<Integer> volumeByDay;
    public final e_2<Long> firstTimeByDay;
    public final e_2<Long> lastTimeByDay;
    public WorkoutDetails details;
    public WorkoutProgram program;
    public WorkoutItem currentItem;

    /**
     * Keeps the smallest and largest dt seen for a day, and a null stored time is replaced by dt.
     * Calls with 10:05, 09:40 and 10:30 leave 09:40 as first and 10:30 as last.
     */
    public final void updateDayRange(long day, long dt) {
        final Long firstTime = firstTimeByDay.f(day, null);
        final Long lastTime = lastTimeByDay.f(day, null);

        final Long newFirstTime = ((firstTime == null) || (dt < firstTime)) ? dt : firstTime;
        final Long newLastTime = ((lastTime == null) || (dt > lastTime)) ? dt : lastTime;

        firstTimeByDay.h(day, newFirstTime);
        lastTimeByDay.h(day, newLastTime);
    }

    public WorkoutHistoryAdapter(Context context, WorkoutProgram program, WorkoutDetails detailsEntity) {
        if (detailsEntity == null)
            throw new IllegalArgumentException("detailsEntity cannot be null");
        this.context = context;
        this.dayTimestamps = new ArrayList<>(60);
        this.rowsByDay = new e_2<>(60);
        this.volumeByDay = new e_2<>(60);
        this.firstTimeByDay = new e_2<>(60);
        this.lastTimeByDay = new e_2<>(60);
        this.details = detailsEntity;
        this.program = program;
    }

    @Override
    public int getGroupCount() {
        return dayTimestamps.size();
    }

    @Override
    public int getChildrenCount(int groupPos) {
        Long dayTimestamp = (Long) getGroup(groupPos);
        // With no days there is no group, so no children.
        return dayTimestamp == null ? 0 : rowsByDay.e(dayTimestamp).size();
    }

    @Override
    public Object getGroup(int groupPos) {
        // Newest first: position 0 reads the last timestamp, and an empty list yields null.
        return dayTimestamps.size() == 0 ? null : dayTimestamps.get(dayTimestamps.size() - groupPos - 1);
    }

    @Override
    public Object getChild(int groupPos, int childPos) {
        Long dayTimestamp = (Long) getGroup(groupPos);
        if (dayTimestamp == null) return null;
        return rowsByDay.e(dayTimestamp).get(childPos);
    }

    @Override
    public long getGroupId(int groupPos) {
        return groupPos;
    }

    @Override
    public long getChildId(int groupPos, int childPos) {
        return childPos;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getGroupView(int groupPos, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            final LayoutInflater rowInflater =
                    (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = rowInflater.inflate(R.layout.listview_history_header, null);
        }

        final Long dayTimestamp = (Long) getGroup(groupPos);
        TextView txtDay = (TextView) view.findViewById(R.id.txtWorkoutDay);
        TextView totDayVolume = (TextView) view.findViewById(R.id.totDayVolume);

        if (dayTimestamp == null) {
            txtDay.setText("");
            totDayVolume.setText("");
            totDayVolume.setLines(1);
            return view;
        }
        // The span is last minus first time in milliseconds, cut to whole seconds; both times must
        // have been recorded through updateDayRange, or unboxing a null throws.
        final int totalSeconds =
                (int) ((lastTimeByDay.f(dayTimestamp, null) - firstTimeByDay.f(dayTimestamp, null)) / 1000);
        txtDay.setText(new StringBuilder()
                .append(DateUtils.formatDateTime(context, dayTimestamp,
                        DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_WEEKDAY | DateUtils.FORMAT_ABBREV_MONTH))
                .append("\n")
                .append(DateUtils.formatDateTime(context, firstTimeByDay.f(dayTimestamp, null),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_12HOUR))
                .append(" - ")
                .append(DateUtils.formatDateTime(context, lastTimeByDay.f(dayTimestamp, null),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_12HOUR))
                .toString());

        // 5400 s gives 90 mins, 1 hour and 30 remaining minutes, using the hours-and-minutes text;
        // under one minute leaves time empty.
        final int mins = totalSeconds / 60;
        final int hours = mins / 60;
        final int remainingMins = mins - hours * 60;
        String time = "";

        if (hours > 0) {
            time = String.format(Locale.getDefault(),
                    context.getString(R.string.txt_chart_elapsed_hours_mins), hours, remainingMins);
        } else if (remainingMins > 0) {
            time = String.format(Locale.getDefault(),
                    context.getString(R.string.txt_chart_elapsed_mins), remainingMins);
        }

        // The lifted text gets the day's volume and the elapsed text, which may be empty.
        totDayVolume.setText(String.format(Locale.getDefault(),
                context.getString(R.string.txt_chart_lifted), volumeByDay.e(dayTimestamp), time));
        totDayVolume.setLines(2);
        return view;
    }

    @SuppressLint({"InflateParams", "DefaultLocale"})
    @Override
    public View getChildView(int groupPos, int childPos, boolean isLastChild, View convertView, ViewGroup parent) {
        View rootView;
        if (convertView == null) {
            final LayoutInflater rowInflater =
                    (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rootView = rowInflater.inflate(R.layout.listview_history_row, null);
        } else {
            rootView = convertView;
        }

        final TextView txtDay = (TextView) rootView.findViewById(R.id.txtWorkoutDay);
        final TextView txtVolume = (TextView) rootView.findViewById(R.id.txtTotalVolume);
        final TextView txtSection = (TextView) rootView.findViewById(R.id.Section);

        final HistoryRow child = (HistoryRow) getChild(groupPos, childPos);

        // A missing child blanks all three texts so a reused row shows nothing stale.
        if (child == null) {
            txtDay.setText("");
            txtVolume.setText("");
            txtSection.setText("");
        } else {
            // The day title format gets the row's day number and its title, or its section when
            // the title is null.
            txtDay.setText(String.format(context.getString(R.string.txt_chart_day_title),
                    child.day, child.title != null ? child.title : child.section));
            txtVolume.setText(String.format("%d", (child.setCount)));
            txtSection.setText(String.format("%s", child.section));
            txtDay.setLines(1);
            txtVolume.setLines(2);
            txtSection.setLines(1);
        }
        return rootView;
    }

    @Override
    public boolean isChildSelectable(int groupPos, int childPos) {
        return true;
    }
}
