package app.tasks;

import java.util.concurrent.CountDownLatch;

/**
 * Lets a background thread wait for a task: await() blocks until the task completes, then exception() is its
 * failure (null if none) and result() its result.
 */
public class OperationWaiter implements y2.d_2<Object> {
    private final CountDownLatch done = new CountDownLatch(1);
    private volatile Exception exception;
    private volatile Object result;

    @Override
    public void onComplete(y2.i_2<Object> task) {
        if (task.r()) result = task.n(); else exception = task.m();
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
            Thread.currentThread().interrupt();
        }
    }
}
