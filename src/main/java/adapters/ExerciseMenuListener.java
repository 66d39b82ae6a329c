/*
 * Opens the edit popup for one exercise row of a WorkoutAdapter list when its icon is tapped. Each
 * menu item is recorded against the row view in the adapter's shared menuItemRows map. The
 * adapter's onMenuItemClick reads that map to find which exercise was tapped, so this onClick must
 * run before any item click.
 */
package adapters;

import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;

import java.util.HashMap;

import app.workout.WorkoutItem;
import uk.co.dormebex.myfitpage.R;

/**
 * Shows the edit menu for an exercise row
 */
public class ExerciseMenuListener implements View.OnClickListener {
	public final ImageView anchor;
	public final PopupMenu.OnMenuItemClickListener menuItemListener;
	public final View row;
	public final WorkoutAdapter adapter;

	public ExerciseMenuListener(WorkoutAdapter adapter, ImageView anchor, PopupMenu.OnMenuItemClickListener listener, View row) {
		this.adapter = adapter;
		this.anchor = anchor;
		this.menuItemListener = listener;
		this.row = row;
	}

	@Override
	public void onClick(View view) {
		// Invoke the menu
		PopupMenu pm = new PopupMenu(adapter.context, this.anchor);
		MenuInflater inflater = pm.getMenuInflater();
		pm.setOnMenuItemClickListener(menuItemListener);
		inflater.inflate(R.menu.wo_edit_actions, pm.getMenu());
		WorkoutItem exercise = (WorkoutItem) row.getTag();
		// When hasKey() is false, the add-next, add-before and delete items are disabled, while
		// edit and any other item stay enabled.
		boolean noAdditionsNeeded = !exercise.hasKey();
		for (int i = 0; i < pm.getMenu().size(); i++) {
			MenuItem item = pm.getMenu().getItem(i);
			if (noAdditionsNeeded && (item.getItemId() == R.id.action_add_next_exercise ||
				item.getItemId() == R.id.action_add_prev_exercise ||
				item.getItemId() == R.id.action_delete_exercise)) {
				// Disable this menu item
				item.setEnabled(false);
			} else {
				item.setEnabled(true);
			}
			if (adapter.menuItemRows == null) {
				adapter.menuItemRows = new HashMap<>(10);
			}
			adapter.menuItemRows.put(item, row);
		}
		pm.show();
	}
}
