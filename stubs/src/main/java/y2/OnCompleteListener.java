// Stand-in for Play services OnCompleteListener<TResult> (plain-name copy taking y2.Task).
package y2;

public interface OnCompleteListener<T> extends d_2<T> {
    void onComplete(Task<T> task);

    default void onComplete(i_2<T> task) { onComplete((Task<T>) task); }
}
