/*
 * Runnable that calls restoreControls on the owning BuyWorkoutFragment, so the call can be queued
 * anywhere a Runnable is accepted.
 */
package app.buy;

public class ContentRefreshRunnable implements Runnable {
    public final BuyWorkoutFragment owner;

    public ContentRefreshRunnable(BuyWorkoutFragment buyWorkoutFragment) {
        this.owner = buyWorkoutFragment;
    }

    @Override
    public void run() {
        this.owner.restoreControls();
    }
}
