/*
 * A Task completion listener that stores the outcome and releases a one-count latch; a thread
 * calling await blocks until onComplete has run, after which exception or result is set.
 */
package app.tasks;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.OnCompleteListener;
import java.util.concurrent.CountDownLatch;

/**
 * Lets a background thread wait for a task: await() blocks until the task completes, then exception() is its
 * failure (null if none) and result() its result.
 */
public class OperationWaiter implements OnCompleteListener<Object> {
    private final CountDownLatch done = new CountDownLatch(1);
    /**
     * volatile makes the values written by onComplete visible to the waiting thread.
     */
    private volatile Exception exception;
    private volatile Object result;

    @Override
    public void onComplete(Task<Object> task) {
        if (task.isSuccessful()) result = task.getResult(); else exception = task.getException();
        done.countDown();
    }

    public Exception exception() {
        return exception;
    }

    public Object result() {
        return result;
    }

    public void await() {
        try {
            done.await();
        } catch (InterruptedException e) {
            // On interrupt, await returns early with the flag restored, so both getters may still
            // return null.
            Thread.currentThread().interrupt();
        }
    }
}
