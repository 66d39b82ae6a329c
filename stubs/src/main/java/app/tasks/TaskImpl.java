// Stand-in for the Play services concrete Task (zzw) under a descriptive package: addOnCompleteListener(executor, listener).
package app.tasks;

import java.util.concurrent.Executor;

public abstract class TaskImpl<T> extends tasks.TaskImpl<T> {
    public Task<T> addOnCompleteListener(Executor executor, y2.d_2<T> listener) {
        c(executor, listener);
        return this;
    }
}
