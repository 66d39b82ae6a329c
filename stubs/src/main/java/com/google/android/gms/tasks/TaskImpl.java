// Stand-in for the Play services concrete Task; completed with setResult/setException.
package com.google.android.gms.tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Tasks here cannot be cancelled, so isSuccessful means completed without an exception; a Play
 * services task also counts as unsuccessful once it is cancelled.
 */
public class TaskImpl<T> extends Task<T> {
    private boolean done;
    private T result;
    private Exception exception;
    private final List<Runnable> pending = new ArrayList<>();

    public void setResult(T value) {
        complete(value, null);
    }

    public void setException(Exception e) {
        complete(null, e);
    }

    private void complete(T value, Exception e) {
        List<Runnable> toRun;
        synchronized (this) {
            if (done) throw new IllegalStateException("Task is already complete");
            done = true;
            result = value;
            exception = e;
            toRun = new ArrayList<>(pending);
            pending.clear();
        }
        for (Runnable r : toRun) r.run();
    }

    private TaskImpl<T> on(Executor executor, Runnable r) {
        Runnable call = () -> executor.execute(r);
        synchronized (this) {
            if (!done) {
                pending.add(call);
                return this;
            }
        }
        call.run();
        return this;
    }

    private void from(Task t) {
        if (t.isSuccessful()) setResult((T) t.getResult()); else setException(t.getException());
    }

    public Task<T> addOnCompleteListener(Executor executor, OnCompleteListener<T> listener) {
        return on(executor, () -> listener.onComplete(this));
    }

    public Task<T> addOnFailureListener(Executor executor, OnFailureListener listener) {
        return on(executor, () -> { if (exception != null) listener.onFailure(exception); });
    }

    public Task<T> addOnSuccessListener(Executor executor, OnSuccessListener listener) {
        return on(executor, () -> { if (exception == null) listener.onSuccess(result); });
    }

    public synchronized Exception getException() {
        return exception;
    }

    public synchronized T getResult() {
        if (!done) throw new IllegalStateException("Task is not yet complete");
        // A failed task throws a plain RuntimeException that wraps its cause here, while Play
        // services throws RuntimeExecutionException.
        if (exception != null) throw new RuntimeException(exception);
        return result;
    }

    public synchronized boolean isComplete() {
        return done;
    }

    public synchronized boolean isSuccessful() {
        return done && exception == null;
    }

    public Task continueWith(Continuation continuation) {
        TaskImpl<Object> next = new TaskImpl<>();
        addOnCompleteListener(TaskExecutors.MAIN_THREAD, t -> {
            try {
                next.setResult(continuation.then(t));
            } catch (Exception ex) {
                next.setException(ex);
            }
        });
        return next;
    }

    public Task continueWithTask(Executor executor, Continuation continuation) {
        TaskImpl<Object> next = new TaskImpl<>();
        addOnCompleteListener(executor, t -> {
            try {
                ((Task<Object>) continuation.then(t)).addOnCompleteListener(Runnable::run, next::from);
            } catch (Exception ex) {
                next.setException(ex);
            }
        });
        return next;
    }

    public Task onSuccessTask(Executor executor, SuccessContinuation continuation) {
        TaskImpl<Object> next = new TaskImpl<>();
        addOnCompleteListener(executor, t -> {
            if (!t.isSuccessful()) {
                next.setException(t.getException());
                return;
            }
            try {
                ((Task<Object>) continuation.then(t.getResult())).addOnCompleteListener(Runnable::run, next::from);
            } catch (Exception ex) {
                next.setException(ex);
            }
        });
        return next;
    }
}
