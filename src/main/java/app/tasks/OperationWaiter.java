package app.tasks;

import java.util.concurrent.CountDownLatch;

/**
 * Lets a background thread wait for a task: c() blocks until the task completes, then a() is its
 * failure (null if none) and b() its result.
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

    public Exception a() {
        return exception;
    }

    public Object b() {
        return result;
    }

    public void c() {
        try {
            done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
