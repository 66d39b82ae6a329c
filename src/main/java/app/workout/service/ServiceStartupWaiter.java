/*
 * Creates the service's speech helper, blocks until it reports ready, then shuts down the executor
 * that ran this task.
 */
package app.workout.service;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

import uk.co.dormebex.myfitpage.service.MyWorkoutService;

import app.util.SpeechHelper;

public class ServiceStartupWaiter implements Callable<Object> {
  public final MyWorkoutService service;
  public final ExecutorService executor;

  public ServiceStartupWaiter(
      MyWorkoutService service,
      ExecutorService executor) {
    this.service = service;
    this.executor = executor;
  }

  @Override
  @SuppressWarnings("empty")
  public Object call() {
    service.speech = new SpeechHelper(service.mContext);
    // Polls every 500 ms with no timeout; interrupts are swallowed, so the loop ends only once
    // ready becomes true.
    while (!service.speech.ready) {
      try {
        Thread.sleep(500);
      } catch (Exception ex) {
        // keep waiting
      }
    }

    executor.shutdown();
    return null;
  }
}
