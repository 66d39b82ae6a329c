// Stand-in for Play services OnCompleteListener<TResult> under a descriptive package (takes tasks.Task).
package tasks;

public interface CompletionListener<T> extends y2.OnCompleteListener<T> {
    void onComplete(Task<T> task);

    default void onComplete(y2.Task<T> task) { onComplete((Task<T>) task); }
}
