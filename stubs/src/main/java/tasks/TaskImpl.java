// Stand-in for the Play services concrete Task (zzw) under a descriptive package: addCompletionListener(executor, listener).
package tasks;

import java.util.concurrent.Executor;

public abstract class TaskImpl<T> extends app.tasks.Task<T> {
    public Task<T> addCompletionListener(Executor executor, CompletionListener<T> listener) {
        c(executor, listener);
        return this;
    }
}
