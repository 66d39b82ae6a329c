/*
 * Receives the result of a workout program query and starts a workout through the navigator only
 * when exactly one program comes back. A null, empty or multi-program result starts nothing, and a
 * cancelled query is reported to the error logger.
 */
package uk.co.dormebex.myfitpage.layout.main;

import app.workout.WorkoutProgram;

import java.util.List;

import app.intro.Navigator;

import app.firebase.QueryCallback;

import app.websocket.ErrorLogger;

import com.google.firebase.database.DatabaseError;

import uk.co.dormebex.myfitpage.layout.BaseDrawerActivity;

/** Starts the workout, when the query returns exactly one program. */
public class ProgramQueryCallback implements QueryCallback.QueryListener<WorkoutProgram> {
	public final boolean autoSelect;
	public final BaseDrawerActivity activity;

	public ProgramQueryCallback(MainActivity.WorkoutLookupTask parent, BaseDrawerActivity activity, boolean autoSelect) {
		this.activity = activity;
		// autoSelect is handed unchanged to Navigator.startWorkout.
		this.autoSelect = autoSelect;
	}

	@Override
	public void onQueryResult(List<WorkoutProgram> values) {
		if (values != null && values.size() == 1) {
			Navigator.startWorkout(this.activity, values.get(0), null, this.autoSelect);
		}
	}

	@Override
	public void onQueryCancelled(DatabaseError qError, List<WorkoutProgram> localInfo) {
		// A cancelled query is reported and starts nothing; localInfo is ignored.
		ErrorLogger.report(qError.toException(), true);
	}
}
