/*
 * Shows one day's exercises from a WorkoutDetails repository as an expandable list grouped by each
 * item's section. rebuildSections reloads the day into sectionTitles and itemsBySection, which
 * every group and child getter indexes into. Outside edit mode, tapping a row icon logs the choice
 * and passes the exercise to the callback. In edit mode the icon opens an ExerciseMenuListener
 * popup, and its clicks come back to onMenuItemClick, which inserts, edits or deletes through the
 * repository and then regroups.
 */
package adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.buy.WorkoutItemCallback;
import exercise.ExerciseDescriptions;
import app.firebase.AnalyticsEvents;
import app.intro.Navigator;
import app.util.UiUtils;
import app.util.ViewUtils;
import app.workout.WorkoutDetails;
import app.workout.WorkoutItem;
import app.workout.WorkoutProgram;

import uk.co.dormebex.myfitpage.R;
import uk.co.dormebex.myfitpage.layout.BaseDrawerActivity;
import uk.co.dormebex.myfitpage.layout.workout.WorkoutProgramView;

/**
 * This is a list of expandable workout items.
 */
public final class WorkoutAdapter extends BaseExpandableListAdapter implements
	PopupMenu.OnMenuItemClickListener {

	public final androidx.appcompat.app.AppCompatActivity host;
	public final Context context;
	public final List<String> sectionTitles;
	public final Map<String, List<WorkoutItem>> itemsBySection;
	public final int availableWidth;
	/**
	 * Set once in the constructor; when true, rows show a fixed unavailable text instead of reps,
	 * sets, rest and superset.
	 */
	public final boolean detailsUnavailable;
	/**
	 * Compared by reference, so only the row bound to this exact instance shows the
	 * current-exercise marker.
	 */
	public WorkoutItem selectedExercise;
	/**
	 * -1 means not yet computed; getChildView fills it in from the first inflated row and reuses
	 * it for every later row.
	 */
	public int textWidth = -1;
	public WorkoutDetails repository;
	public int dayIndex;
	public final Drawable defaultIcon;
	/**
	 * Created and tinted lazily on the first edit-mode row, then shared by all edit-mode rows.
	 */
	public Drawable addIcon;
	public final View.OnClickListener selectClickListener;
	/**
	 * Read each time a row is bound, so rows only switch between selecting and opening the edit
	 * menu after a refresh.
	 */
	public boolean editMode = false;
	/**
	 * ExerciseMenuListener fills this with each popup item mapped to the view whose tag holds the
	 * exercise; whichever side touches it first creates it.
	 */
	public Map<MenuItem, View> menuItemRows;

	public WorkoutAdapter(androidx.appcompat.app.AppCompatActivity host, Context ctx, final WorkoutProgram program, WorkoutDetails repository,
	                      final WorkoutItemCallback callback, int availableWidth, int dayIndex) {
		context = ctx;
		this.host = host;
		sectionTitles = new ArrayList<>(3);
		itemsBySection = new HashMap<>(3);
		this.availableWidth = availableWidth;
		this.detailsUnavailable = program.mustObfuscate();
		this.repository = repository;
		this.dayIndex = dayIndex;
		defaultIcon = ViewUtils.getDrawableCompat(ctx, R.drawable.exercise_default);

		// Logs the selection and hands the tapped exercise to the callback
		selectClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnalyticsEvents.logSearch((BaseDrawerActivity) WorkoutAdapter.this.host, program, (WorkoutItem) v.getTag());
				callback.onWorkoutItemSelected(program, (WorkoutItem) v.getTag());
			}
		};
		// The grouping must exist before the list asks for counts.
		rebuildSections();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// The group position picks a section title, and that title keys the section's item list;
		// positions are valid only against the latest rebuildSections result.
		return itemsBySection.get(sectionTitles.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@SuppressLint({"InflateParams", "DefaultLocale"})
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
	                         View convertView, ViewGroup parent) {

		final WorkoutItem item = (WorkoutItem) getChild(groupPosition, childPosition);
		// The sizing and tinting below run only for freshly inflated rows; recycled views keep
		// what they were already given.
		boolean firstUse = convertView == null;
		View row = firstUse ? ((LayoutInflater) context
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.listview_workout_row, null) : convertView;
		if (firstUse) {
			TextView txtExercise = row.findViewById(R.id.txtWORowExercise);
			TextView txtSetReps = row.findViewById(R.id.txtExerciseSetsReps);
			// Calculate the width of those text lines
			ImageView imgIcon = row.findViewById(R.id.imgWORowExerciseIcon);
			ViewGroup.LayoutParams lp = imgIcon.getLayoutParams();
			lp.width = (int) context.getResources().getDimension(R.dimen.current_day_icon_dim_selected);
			lp.height = lp.width;
			// The text width is whatever remains after the marker, icon and superset label. For
			// example, availableWidth 1000 with widths 40, 120 and 60 leaves 780 for each text
			// line.
			if (textWidth == -1) {
				ImageView curr = row.findViewById(R.id.imgCurrentExercise);
				TextView superSet = row.findViewById(R.id.txtWORowSuperSet);
				textWidth = availableWidth -
					curr.getLayoutParams().width - imgIcon.getLayoutParams().width - superSet.getLayoutParams().width;
			}
			txtExercise.setWidth(textWidth);
			txtSetReps.setWidth(textWidth);
		}
		// The tag carries the item so click handlers can recover which exercise the row shows.
		row.setTag(item);
		ImageView imgCurrExercise = row.findViewById(R.id.imgCurrentExercise);
		TextView txtWORowSuperSet = row.findViewById(R.id.txtWORowSuperSet);
		TextView txtExercise = row.findViewById(R.id.txtWORowExercise);
		TextView txtSetReps = row.findViewById(R.id.txtExerciseSetsReps);
		ImageView imgIcon = row.findViewById(R.id.imgWORowExerciseIcon);
		if (firstUse) {
			imgCurrExercise.setColorFilter(UiUtils.getColorCompat(context, R.color.my_cursor_color));
		}
		imgCurrExercise.setVisibility(item == selectedExercise ? View.VISIBLE : View.INVISIBLE);
		if (editMode) {
			if (addIcon == null) {
				addIcon = ViewUtils.getDrawableCompat(context, android.R.drawable.ic_menu_add);
				addIcon.setColorFilter(UiUtils.getColorCompat(context, R.color.my_cursor_color), PorterDuff.Mode.SRC_ATOP);
			}
			imgIcon.setImageDrawable(addIcon);
			// In edit mode the icon itself is passed as the row, so the menu later reads the
			// exercise from the icon's tag.
			imgIcon.setTag(item);
			ImageView menuIcon = imgIcon.findViewById(R.id.imgWORowExerciseIcon);
			menuIcon.setOnClickListener(new ExerciseMenuListener(this, menuIcon, this, imgIcon));
		} else {
			// The listener and tag are set on every bind because a recycled view may have been
			// bound in the other mode.
			imgIcon.setImageDrawable(defaultIcon);
			imgIcon.setOnClickListener(selectClickListener);
			imgIcon.setTag(item);
		}
		Navigator.isMyFitPageProject();
		txtExercise.setText(item.exercise_name);
		if (detailsUnavailable) {
			txtSetReps.setText(R.string.txt_details_unavailable);
			txtWORowSuperSet.setText("");
		} else {
			txtWORowSuperSet.setText(context.getString(R.string.txt_wo_row_super_set, item.super_set));
			// Without rest the line reads like 10 reps | 3 sets; with rest 60 it reads 10 reps | 3
			// sets | 60" REST.
			String sReps = (item.rest == null || item.rest.isEmpty()) ?
				String.format("%1$s reps | %2$s sets", item.reps, item.sets) :
				String.format("%1$s reps | %2$s sets | %3$s\" REST", item.reps, item.sets, item.rest);
			txtSetReps.setText(sReps);
		}
		// Resetting to one line stops a recycled row from keeping an earlier item's height. The
		// posted task then sets each view to the line count it reports for the new text.
		txtSetReps.setLines(1);
		txtExercise.setLines(1);
		// Check the line counts again
		row.post(new Runnable() {
			@Override
			public void run() {
				txtSetReps.setLines(txtSetReps.getLineCount());
				txtExercise.setLines(txtExercise.getLineCount());
			}
		});
		return row;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return itemsBySection.get(sectionTitles.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return sectionTitles.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return sectionTitles.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

		final String section = (String) getGroup(groupPosition);
		View row = convertView == null ? ((LayoutInflater) context
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.listview_workout_header, null) : convertView;
		ViewGroup rowVG = (ViewGroup) row;
		TextView txt = (TextView) rowVG.getChildAt(0);
		txt.setText(section);
		// With a single section the header adds nothing, so the whole header row is hidden; it
		// shows again once more sections exist.
		if (getGroupCount() == 1) {
			row.setVisibility(View.GONE);
			txt.setVisibility(View.GONE);
		} else {
			row.setVisibility(View.VISIBLE);
			txt.setVisibility(View.VISIBLE);
		}
		return row;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, which shift whenever rebuildSections regroups the day.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * When a menu item is clicked, we handle it here.
	 *
	 * @param item The menu item
	 * @return true if processed, of false if not processed.
	 */
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		if (menuItemRows == null) {
			menuItemRows = new HashMap<>(10);
		}
		// Each item was mapped to its row when the popup opened, so the exercise is read from that
		// row's tag.
		View row = menuItemRows.get(item);
		WorkoutItem exercise = (WorkoutItem) row.getTag();
		switch (item.getItemId()) {
			case R.id.action_add_next_exercise:
				insertExercise(exercise, 1);
				return true;
			case R.id.action_add_prev_exercise:
				insertExercise(exercise, -1);
				return true;
			case R.id.action_edit_exercise:
				editExercise(exercise);
				return true;
			case R.id.action_delete_exercise:
				// After removal the day is reloaded. An emptied day is reset and given a fresh
				// exercise, so it never ends up with no rows.
				repository.removeWorkoutItem(exercise);
				List<WorkoutItem> items = repository.getItemsByDay(dayIndex);
				if (items == null || items.isEmpty()) {
					itemsBySection.get(sectionTitles.get(0)).clear();
					// Titles must be empty first, because addFirstExercise throws otherwise.
					sectionTitles.clear();
					addFirstExercise();
					notifyDataSetChanged();
				} else {
					rebuildSections();
				}
				return true;
		}
		return false;
	}

	/**
	 * Add a new exercise to a day that has none
	 */
	public final void addFirstExercise() {
		// Valid only while no sections exist, as after a delete has emptied the day; the new item
		// is stored in the repository and the list is regrouped from it.
		if (!sectionTitles.isEmpty()) {

			throw new IllegalStateException("This is supposed to be empty for invoking this method");
		}
		WorkoutItem wo = ExerciseDescriptions.newWorkoutItem(context, dayIndex);
		repository.addWorkoutItem(wo);
		rebuildSections();
	}

	/**
	 * Edit the selected exercise details
	 *
	 * @param existing The existing exercise
	 */
	public final void editExercise(WorkoutItem existing) {
		// The dialog's WorkoutAdapterCallback only refreshes rows on save and does not regroup
		// them.
		WorkoutProgramView.showWorkoutItemDialog(host, existing, new WorkoutAdapterCallback(this));

	}

	/**
	 * Insert a workout item
	 *
	 * @param existingWorkoutItem The selected exercise
	 * @param side                    the orientation, +ve for after, and -ve for before.
	 */
	public final void insertExercise(WorkoutItem existingWorkoutItem, int side) {
		// The new item starts from this day's defaults and then takes each non-empty field of the
		// selected exercise. It therefore lands in the same section and superset with the same
		// sets, reps and rest; the exercise name is not copied.
		WorkoutItem wo = ExerciseDescriptions.newWorkoutItem(context, dayIndex);
		// Copy other details from existing one
		if (existingWorkoutItem.super_set != null && !existingWorkoutItem.super_set.isEmpty()) {

			wo.super_set = existingWorkoutItem.super_set;
		}
		if (existingWorkoutItem.tempo != null && !existingWorkoutItem.tempo.isEmpty()) {

			wo.tempo = existingWorkoutItem.tempo;
		}
		if (existingWorkoutItem.section != null && !existingWorkoutItem.section.isEmpty()) {

			wo.section = existingWorkoutItem.section;
		}
		if (existingWorkoutItem.dayTitle != null && !existingWorkoutItem.dayTitle.isEmpty()) {

			wo.dayTitle = existingWorkoutItem.dayTitle;
		}
		if (existingWorkoutItem.sets != null && !existingWorkoutItem.sets.isEmpty()) {

			wo.sets = existingWorkoutItem.sets;
		}
		if (existingWorkoutItem.reps != null && !existingWorkoutItem.reps.isEmpty()) {

			wo.reps = existingWorkoutItem.reps;
		}
		if (existingWorkoutItem.rest != null && !existingWorkoutItem.rest.isEmpty()) {

			wo.rest = existingWorkoutItem.rest;
		}
		if (existingWorkoutItem.rest_end_of_ex != null && !existingWorkoutItem.rest_end_of_ex.isEmpty()) {

			wo.rest_end_of_ex = existingWorkoutItem.rest_end_of_ex;
		}
		if (existingWorkoutItem.note != null && !existingWorkoutItem.note.isEmpty()) {

			wo.note = existingWorkoutItem.note;
		}

		// The new item is stored next to the selected one before its dialog opens, and a side of 0
		// is rejected. Regrouping afterwards makes the new row appear at once.
		if (side > 0) {
			// Add as next
			repository.addWorkoutItemAfter(existingWorkoutItem, wo);
			WorkoutProgramView.showWorkoutItemDialog(host, wo, new WorkoutAdapterCallback(this));
		} else if (side < 0) {
			// Add as previous
			repository.addWorkoutItemBefore(existingWorkoutItem, wo);
			WorkoutProgramView.showWorkoutItemDialog(host, wo, new WorkoutAdapterCallback(this));
		} else {

			throw new IllegalStateException("Wrong param");
		}

		rebuildSections();
	}

	/**
	 * Builds the list.
	 */
	public final void rebuildSections() {
		if (!sectionTitles.isEmpty()) {
			itemsBySection.clear();
			sectionTitles.clear();
		}
		List<WorkoutItem> items = repository.getItemsByDay(dayIndex);
		// A day with no stored list leaves the grouping empty and returns without notifying.
		if (items == null) {
			return;
		}
		// Sections appear in order of first use and keep the day's item order. For example,
		// sections A, B, A give the titles A and B, with two items under A.
		for (WorkoutItem wo : items) {
			String section = wo.section;
			List<WorkoutItem> theList = itemsBySection.get(section);
			if (theList == null || theList.isEmpty()) {
				theList = new ArrayList<>(10);
				itemsBySection.put(section, theList);
				sectionTitles.add(section);
			}
			theList.add(wo);
		}
		notifyDataSetChanged();
	}

	public void clearSelection(WorkoutItem item) {
		// Notifies only when something was selected, which avoids a needless redraw.
		if (selectedExercise != null) {
			selectedExercise = null;
			notifyDataSetChanged();
		}
	}
}
