package uk.co.dormebex.myfitpage.service;

import app.workout.WorkoutDetails;
import app.workout.WorkoutProgram;

/**
 * Activity action taken on service bind.
 */
public class ServiceBindAction implements WorkoutServiceConnector.ConnectorListener {

	public final WorkoutServiceConnector connector;
	public final WorkoutProgram program;
	public final WorkoutDetails details;

	/**
	 * @param program the workout program being run
	 * @param details the workout details
	 * */
	public ServiceBindAction(WorkoutServiceConnector connector, WorkoutProgram program, WorkoutDetails details) {

		this.connector = connector;
		this.program = program;
		this.details = details;

	}

	@Override
	public void onBound(WorkoutServiceConnector connector) {

		// Uses the stored connector, whose service must be bound. Each setter saves state.
		this.connector.service.setProgram(program);
		this.connector.service.setDetails(details);

		// Only run once
		this.connector.listeners.remove(this);

	}

	@Override
	public void onUnbound(WorkoutServiceConnector connector) {

	}

}
