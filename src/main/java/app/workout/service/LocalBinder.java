/*
 * Binder that hands same-process clients a direct reference to the workout service.
 */
package app.workout.service;

import android.os.Binder;

import uk.co.dormebex.myfitpage.service.MyWorkoutService;

public class LocalBinder extends Binder {
  public final MyWorkoutService service;
  public LocalBinder(MyWorkoutService service) {
    this.service = service;
  }
}
