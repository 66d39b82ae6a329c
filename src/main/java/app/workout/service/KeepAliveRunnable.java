package app.workout.service;

import uk.co.dormebex.myfitpage.service.MyWorkoutService;

/**
 * sleeps until the thread is interrupted
 */
public class KeepAliveRunnable implements Runnable {

  public KeepAliveRunnable(MyWorkoutService service) {}

  /**
   * Never ends on its own; interrupting the thread is the only way out.
   */
  @Override
  public void run() {
    try {
      for (;;) {
        Thread.sleep(10000);
      }
    } catch (Exception ex) {
      // interrupted: stop
    }
  }
}
