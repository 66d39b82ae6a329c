package uk.co.dormebex.myfitpage.service;

import app.util.ViewAnimations;

/**
 * Finish listener of a timer: the timer saves the state of the service
 * and notifies the optional callback.
 */
public class FinishHandler implements MyWorkoutService.FinishListener {

	public final MyWorkoutService service;
	public final ViewAnimations.AnimationCallback callback;

	/**
	 * callback may be null. The timer then only saves state on finish or cancel.
	 */
	public FinishHandler(MyWorkoutService service, ViewAnimations.AnimationCallback callback) {

		this.service = service;
		this.callback = callback;
	}

}
