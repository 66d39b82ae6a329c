/*
 * Interface with one method that gives the current time in milliseconds.
 */
package clock;

/**
 * Source of the current time in milliseconds.
 */
public interface Clock {
    long timestamp();
}
