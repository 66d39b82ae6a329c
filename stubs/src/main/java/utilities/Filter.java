// Stand-in for Firebase Realtime Database utilities.Predicate.
package utilities;

public interface Filter<T> {
    boolean matches(T value);
}
