/*
 * Relays edit-dialog results to a WorkoutAdapter: cancelling changes nothing, and saving only asks
 * the adapter to redraw its rows.
 */
package adapters;

import app.workout.WorkoutItem;
import uk.co.dormebex.myfitpage.layout.workout.MyWorkoutItemEditFragment;

/**
 * The {@link MyWorkoutItemEditFragment.ExerciseEditListener} adapter
 */
public class WorkoutAdapterCallback implements MyWorkoutItemEditFragment.ExerciseEditListener {
	private final WorkoutAdapter adapter;

	public WorkoutAdapterCallback(WorkoutAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onCancelled() {
		// Do nothing
	}

	/**
	 * No regrouping happens here, so the sections stay as last built.
	 */
	@Override
	public void onSaved(WorkoutItem item) {
		// Update the data set
		adapter.notifyDataSetChanged();
	}
}
