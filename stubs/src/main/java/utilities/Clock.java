// Stand-in for Firebase Realtime Database utilities.Clock.
package utilities;

public interface Clock {
    long currentTime();
}
