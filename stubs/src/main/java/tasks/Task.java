// Stand-in for Play services Task<TResult> under a descriptive package (getException, isSuccessful).
package tasks;

public abstract class Task<T> extends com.google.android.gms.tasks.Task<T> {
    public Exception getException() {
        return m();
    }

    public boolean isSuccessful() {
        return r();
    }
}
