/*
 * Callback base whose myValueAdded does nothing unless a subclass overrides it.
 */
package app.workout;

public class ValueAddedListener<T> {

    public void myValueAdded(T dataSnapshot) {

    }
}
