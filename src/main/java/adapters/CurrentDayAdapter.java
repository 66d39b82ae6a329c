/*
 * Supplies the rows of a workout program's day spinner: one row per program day, labelled with its
 * 1-based number and starred when that day holds workout items. bindWorkoutEntity builds a per-day
 * flag list from the bound WorkoutDetails. It also registers a listener so that later item
 * additions and removals update those flags through setDayFlag. In edit mode the collapsed view's
 * icon opens a popup through DayMenuOpener, which records every menu item against its row in
 * menuItemViews. onMenuItemClick then reads the row's day tag from that map and adds or deletes
 * days on the owning WorkoutProgramView. The owner is cast to DayActions there, so it must be one.
 */
package adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.websocket.ErrorLogger;
import app.util.UiUtils;
import app.workout.WorkoutDetails;
import app.workout.WorkoutItem;
import uk.co.dormebex.myfitpage.R;
import uk.co.dormebex.myfitpage.layout.workout.WorkoutProgramView;
import uk.co.dormebex.myfitpage.layout.workout.WorkoutProgramView.DayActions;

/**
 * Spinner adapter for the days of a workout program, shown on {@link WorkoutProgramView}.
 */
public final class CurrentDayAdapter extends BaseAdapter
        implements PopupMenu.OnMenuItemClickListener {
    /**
     * Listener interface to allow the program view to handle the actions associated with the PopupMenu
     * the spinners "edit mode" button opens
     */
    public interface DayActionsHost {
    }

    public WorkoutDetails workoutEntity;
    /**
     * One entry per program day, index 0 for day 1: 1 when the day has items, 0 otherwise; its
     * size is the spinner's row count.
     */
    public List<Byte> dayFlags;
    /**
     * When true, getView turns the row icon into an add button that opens the day actions popup.
     */
    public boolean editMode = false;
    public final Context context;
    public final DayActionsHost owner;
    /**
     * Maps from a {@link MenuItem} to its associated day {@link View}
     */
    public Map<MenuItem, View> menuItemViews;

    /**
     * The flags are built here before first use, so getCount never reads a null list.
     */
    public CurrentDayAdapter(Context context, WorkoutDetails workoutEntity, DayActionsHost owner) {
        this.context = context;
        this.owner = owner;
        bindWorkoutEntity(workoutEntity);
    }

    /**
     * Binds a new details entity to this adapter instance.
     * The {@link #notifyDataSetChanged()} call must be performed by the caller.
     *
     * @param workoutEntity The new entity to bind
     */
    public void bindWorkoutEntity(WorkoutDetails workoutEntity) {
        this.workoutEntity = workoutEntity;
        // An empty program still gets a single row; otherwise there is one row per day up to
        // getLastDay, so a last day of 5 gives five flags.
        final int entries = workoutEntity.isEmpty() ? 1 : workoutEntity.getLastDay();
        dayFlags = new ArrayList<>(entries);
        for (int i = 0; i < entries; i++) {
            // Days are 1-based in WorkoutDetails, hence i + 1 for flag index i.
            final List<WorkoutItem> workoutItems = workoutEntity.getItemsByDay(i + 1);
            // A null item list counts the same as an empty one.
            dayFlags.add((byte) ((workoutItems != null &&
                    !workoutItems.isEmpty()) ? 1 : 0));
        }

        // Keeps flags current after binding: an added item always stars its day, while a removal
        // clears the star only when it left the day empty.
        this.workoutEntity.setMyOnItemListener(new WorkoutDetails.WorkoutItemListener() {
            @Override
            public void onItemAdded(WorkoutItem item) {
                setDayFlag(CurrentDayAdapter.this, item.day, true);
            }

            @Override
            public void onItemRemoved(WorkoutItem item, boolean dayIsEmpty) {
                if (dayIsEmpty) {
                    setDayFlag(CurrentDayAdapter.this, item.day, false);
                }
            }
        });
    }

    /**
     * Pads the list with 0 flags when day lies past its end, so items added to a new day can be
     * flagged; e.g. size 3 and day 5 appends two zeros, then sets index 4. day must be at least 1.
     */
    public static void setDayFlag(CurrentDayAdapter adapter, int day, boolean newFlag) {
        // Grow the flags list up to the given day
        for (int i = adapter.dayFlags.size(); i < day; i++) {
            adapter.dayFlags.add((byte) 0);
        }

        adapter.dayFlags.set(day - 1, (byte) (newFlag ? 1 : 0));
    }


    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public int getCount() {
        return dayFlags.size();
    }

    @Override
    public Object getItem(int position) {
        // Items are just row positions; the day shown for a position is position + 1.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {
        // Starts from the drop-down row, which sets the star, label and day tag, then overrides
        // the icon and text size for the collapsed view.
        final View view = getDropDownView(position, convertView, parent);
        ImageView icon = (ImageView) view.findViewById(R.id.imgSpinCurrentDay);
        // In edit mode the icon becomes a tinted add button sized to the selected dimension,
        // opening the popup for this row's day.
        if (editMode) {
            ImageView editBtn = (ImageView) view.findViewById(R.id.imgSpinCurrentDay);
            editBtn.setVisibility(View.VISIBLE);
            editBtn.setImageResource(android.R.drawable.ic_menu_add);
            editBtn.setColorFilter(UiUtils.getColorCompat(context, R.color.my_cursor_color));
            editBtn.getLayoutParams().width =
                    context.getResources().getDimensionPixelSize(R.dimen.current_day_icon_dim_selected);
            editBtn.getLayoutParams().height = editBtn.getLayoutParams().width;
            // The opener maps each popup item to this row view, whose tag onMenuItemClick later
            // reads.
            editBtn.setOnClickListener(new DayMenuOpener(this, editBtn, this, view));
        }
        else {
            icon.setImageResource(R.drawable.icon_my_spinner);
            icon.setColorFilter(UiUtils.getColorCompat(context, R.color.my_text_color_secondary));
            icon.getLayoutParams().width =
                    (int) context.getResources().getDimension(R.dimen.current_day_icon_dim_selected);
            icon.getLayoutParams().height = icon.getLayoutParams().width;
            icon.setVisibility(View.VISIBLE);
        }

        TextView txt = (TextView) view.findViewById(R.id.txtSpinCurrentDay);
        txt.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                context.getResources().getDimensionPixelSize(R.dimen.my_headline_text_size));
        txt.setText(context.getString(R.string.lbl_current_day, position + 1));

        return view;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view;

        // A new row is inflated only when there is no recycled view to reuse.
        if (convertView == null) {
            final LayoutInflater rowInflater =
                    (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = rowInflater.inflate(R.layout.my_spinner_current_wo_day, null);
        }
        else {
            view = convertView;
        }

        ImageView icon = (ImageView) view.findViewById(R.id.imgSpinCurrentDay);
        // Days with items get an uncoloured star; setColorFilter(null) clears any tint left on a
        // reused view.
        if (dayFlags.get(position) == 1) {
            icon.setVisibility(View.VISIBLE);
            icon.setImageResource(R.drawable.ic_star);
            icon.getLayoutParams().width =
                    context.getResources().getDimensionPixelSize(R.dimen.current_day_icon_dim_dropdown);
            icon.getLayoutParams().height = icon.getLayoutParams().width;
            icon.setColorFilter(null);

        }
        else {
            // Days without items show no icon at all.
            icon.setVisibility(View.GONE);
        }

        TextView txt = (TextView) view.findViewById(R.id.txtSpinCurrentDay);
        txt.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                context.getResources().getDimensionPixelSize(R.dimen.my_title_text_size));
        txt.setText(context.getString(R.string.lbl_current_day, position + 1));

        // The tag holds the 1-based day of the row
        view.setTag(position + 1);

        return view;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Created lazily so the lookup below yields null rather than throwing when no popup has
        // been opened.
        if (menuItemViews == null)
            menuItemViews = new HashMap<>(10);
        View convertView = menuItemViews.get(item);
        // A menu item with no recorded row is logged and reported as not handled.
        if (convertView == null) {
            ErrorLogger.logException(new IllegalStateException("convertView couldn't be null"), true);
            return false;
        }
        // The tag set in getDropDownView is the 1-based day of the row whose popup was opened.
        int day = (int) convertView.getTag();
        switch (item.getItemId()) {
            // Inserts a day after the tapped one and refreshes the spinner; the rest-day case
            // below differs only in passing true to addDay.
            case R.id.action_add_day_after:
                ((DayActions) owner).programView.addDay(day, false);
                ((DayActions) owner).programView.refreshSpinner();
                return true;
            case R.id.action_add_rest_day_after:
                ((DayActions) owner).programView.addDay(day, true);
                ((DayActions) owner).programView.refreshSpinner();
                return true;
            case R.id.action_delete_day:
                WorkoutProgramView programView = ((DayActions) owner).programView;

                // Deletion is refused outside the program view's edit mode, but the item still
                // counts as handled.
                if (!programView.editMode) {
                    Toast.makeText(programView.activity, R.string.toast_go_edit_mode_first,
                            Toast.LENGTH_SHORT).show();
                    return true;
                }

                // A result of -1 blocks the deletion with a toast; any other value is the day
                // selected afterwards.
                int nextWorkoutDay = programView.details.getNearestWorkoutDay(day);
                if (nextWorkoutDay == -1) {
                    Toast.makeText(programView.activity, R.string.toast_cannot_last_day,
                            Toast.LENGTH_SHORT).show();
                    return true;
                }
                programView.details.removeDay(day);
                // day - 1 is an int, so this removes the flag by index, not by Byte value.
                programView.getSpinnerAdapter().dayFlags.remove(day - 1);
                // Delete section title and view
                WorkoutAdapter workoutAdapter = programView.days.get(day - 1);
                // The removed day's adapter has its sections and repository cleared before it
                // leaves the days list.
                workoutAdapter.itemsBySection.clear();
                workoutAdapter.sectionTitles.clear();
                workoutAdapter.repository = null;
                programView.days.remove(day - 1);
                // Rebuild flags sections
                for (int i = day - 1; i < programView.days.size(); i++) {
                    // Every later day shifts down by one, so each following adapter gets its new
                    // 1-based index and rebuilds its sections; deleting day 2 of 4 renumbers old
                    // days 3 and 4 as 2 and 3.
                    workoutAdapter = programView.days.get(i);
                    workoutAdapter.dayIndex = i + 1;
                    workoutAdapter.rebuildSections();
                }
                // Select next day
                if (nextWorkoutDay > day)
                    nextWorkoutDay--;
                // A target after the deleted day has moved down by one; deleting day 2 with
                // nearest day 4 selects day 3.
                programView.selectSpinnerDay(nextWorkoutDay);
                if (nextWorkoutDay == day)
                    programView.showDay(nextWorkoutDay);
                programView.refreshSpinner();
                return true;
        }

        return false;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
    }
}
