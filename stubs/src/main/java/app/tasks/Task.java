// Stand-in for Play services Task<TResult> under a descriptive package.
package app.tasks;

public abstract class Task<T> extends tasks.Task<T> {
}
