/*
 * Backs an expandable list of one exercise's past sessions: each group is a day timestamp from
 * dayTimestamps, and it has at most one child. That child is a table built from every
 * ExerciseHistory stored for the day in historyByDay. Groups are read from the end of
 * dayTimestamps, so the last-added day is the first group. The group row shows the formatted date
 * and the day's total from volumeByDay. The child table lists each set's reps, weight and target
 * rep range, marks drop sets and appends notes. The three collections are filled from outside; the
 * constructor only creates them.
 */
package adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.util.UiUtils;
import app.workout.ExerciseHistory;
import app.workout.WorkoutItem;
import p.e_2;
import uk.co.dormebex.myfitpage.R;

/**
 * An adapter for an expandable listView.
 * The parents represent a day in which an exercise was performed.
 * Said parents contain the data for a previous session they had on said day.
 */
public final class ExerciseHistoryAdapter extends BaseExpandableListAdapter {
    public final Context context;
    public final List<Long> dayTimestamps;
    public final e_2<List<ExerciseHistory>> historyByDay;
    public final e_2<Integer> volumeByDay;

    /**
     * Supplies the target rep range text for each set number in the child table.
     */
    public WorkoutItem workoutItem;

    public ExerciseHistoryAdapter(Context context, WorkoutItem workoutItemEntity) {
        // getChildView calls into this item for every non-drop set, so a null item is rejected up
        // front.
        if (workoutItemEntity == null)
            throw new IllegalArgumentException("workoutItemEntity cannot be null");
        this.context = context;
        this.dayTimestamps = new ArrayList<>(60);
        this.historyByDay = new e_2<>(60);
        this.volumeByDay = new e_2<>(60);
        this.workoutItem = workoutItemEntity;
    }

    @Override
    public int getGroupCount() {
        return dayTimestamps.size();
    }

    @Override
    public int getChildrenCount(int groupPos) {
        // A day has one child holding its whole session list, or none when that list is empty.
        return historyByDay.e((Long) getGroup(groupPos)).size() > 0 ? 1 : 0;
    }

    @Override
    public Object getGroup(int groupPos) {
        // Position 0 maps to the last timestamp; with three timestamps group 0 reads index 2 and
        // group 2 reads index 0. An empty list yields null.
        return dayTimestamps.size() == 0 ? null : dayTimestamps.get(dayTimestamps.size() - groupPos - 1);
    }

    @Override
    public Object getChild(int groupPos, int childPos) {
        Long dayTimestamp = (Long) getGroup(groupPos);
        if (dayTimestamp == null) return null;
        // The child is the day's whole session list, whatever childPos is.
        return historyByDay.e(dayTimestamp);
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

        TextView txtDay = (TextView) view.findViewById(R.id.txtWorkoutDay);
        TextView totDayVolume = (TextView) view.findViewById(R.id.totDayVolume);

        final Long day = (Long) getGroup(groupPos);
        // A missing day blanks both texts and resets the volume text to one line, since the view
        // may have been reused.
        if (day == null) {
            txtDay.setText("");
            totDayVolume.setText("");
            totDayVolume.setLines(1);
            return view;
        }
        txtDay.setText(DateUtils.formatDateTime(context, day,
                DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_WEEKDAY | DateUtils.FORMAT_ABBREV_MONTH));
        // The total-lifted resource is formatted with the day's volume in the default locale.
        totDayVolume.setText(String.format(Locale.getDefault(),
                context.getString(R.string.txt_chart_total_lifted), volumeByDay.e(day)));
        totDayVolume.setLines(2);
        return view;
    }

    @SuppressLint({"InflateParams", "DefaultLocale"})
    @Override
    public View getChildView(int groupPos, int childPos, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        final LayoutInflater rowInflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // convertView is ignored and a fresh view is inflated on each call; a reused one would
        // still hold table rows appended earlier.
        final View view = rowInflater.inflate(R.layout.listview_exercise_history_header, null);

        final List<ExerciseHistory> child = (List<ExerciseHistory>) getChild(groupPos, childPos);
        if (child == null) {
            return view;
        }

        final TableLayout tbl = (TableLayout) view.findViewById(R.id.exerciseHistoryRow);
        for (ExerciseHistory eh : child) {
            // A session without sets, reps and weights data hides both header rows of the table.
            if (!eh.hasSetsRepsWeightsData()) {
                tbl.findViewById(R.id.headerRow1).setVisibility(View.GONE);
                tbl.findViewById(R.id.headerRow2).setVisibility(View.GONE);
            } else {
                // reps decides how many set rows there are, and weight and getSets() are read at
                // the same index.
                for (int j = 0; j < eh.reps.size(); j++) { // !Number of sets!
                    TableRow tblRow =
                            (TableRow) rowInflater.inflate(R.layout.listview_exercise_history_row, null);

                    final TextView txtSetNumber = (TextView) tblRow.findViewById(R.id.txtSetNumber);

                    final TextView txtRepRange = (TextView) tblRow.findViewById(R.id.txtRepRange);
                    final TextView txtActualRepsDone = (TextView) tblRow.findViewById(R.id.txtRepsActual);
                    final TextView txtActualWeightLifted = (TextView) tblRow.findViewById(R.id.txtWeightActual);

                    txtActualRepsDone.setText(String.format("%d", eh.reps.get(j)));
                    txtActualWeightLifted.setText(String.format("%.1f", eh.weight.get(j)));

                    // A set whose number repeats the previous one is a drop set: its number is
                    // hidden, the drop-set label replaces the rep range and the arrow shows. Sets
                    // 1, 2, 2 render the third row this way.
                    if (j > 0 && eh.getSets().get(j).equals(eh.getSets().get(j - 1))) {
                        txtSetNumber.setVisibility(View.INVISIBLE);
                        txtRepRange.setText(context.getString(R.string.txt_drop_set));
                        final View imgDropSetArrow = tblRow.findViewById(R.id.imgDropSetArrow);
                        imgDropSetArrow.setVisibility(View.VISIBLE);

                        // Posted so the shrink runs after the text view has been measured and has
                        // a real width.
                        txtRepRange.post(new Runnable() {
                            @Override
                            public void run() {
                                UiUtils.shrinkTextToWidth(txtRepRange, txtRepRange.getMeasuredWidth());
                            }
                        });
                    } else {
                        final int set = eh.getSets().get(j);
                        txtSetNumber.setText(String.format("%d", set));
                        // An ordinary set shows its number and the item's target reps for that
                        // set.
                        txtRepRange.setText(workoutItem.getRepsForSet(set));
                    }

                    tbl.addView(tblRow);
                }
            }

            /* note */
            if (eh.note != null) {
                // A note adds its own row after the session's set rows.
                final TableRow tblNoteRow =
                        (TableRow) rowInflater.inflate(R.layout.listview_exercise_history_row_note, null);

                final TextView txtNote = (TextView) tblNoteRow.findViewById(R.id.txtNote);
                txtNote.setText(eh.note);
                // The line count is only known after layout, so the posted run fixes the view to
                // that many lines and the whole note stays visible.
                txtNote.post(new Runnable() {
                    @Override
                    public void run() {
                        txtNote.setLines(txtNote.getLineCount());
                    }
                });
                tbl.addView(tblNoteRow);
            }
        } /* for (ExerciseHistory eh : child) */

        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPos, int childPos) {
        return true;
    }
}
