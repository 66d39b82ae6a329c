/*
 * Watches a gesture detector's scroll and fling callbacks and moves the listener to the next or
 * previous page. onDown resets the state for every touch, onScroll marks a horizontal drag as
 * tracked, and onFling changes the page and marks the gesture as done.
 */
package gestures;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Turns horizontal swipes into page changes of the listener. state tells the activity what to do
 * with the events the views get: 0 passes them, 1 cancels all (a swipe changed the page), 2
 * cancels those the detector consumed while a swipe is being tracked.
 */
public class GestureHandler extends GestureDetector.SimpleOnGestureListener {

    /** The pages a swipe can move between. */
    public interface GestureListener {
        boolean hasNextPage();

        boolean hasPreviousPage();

        void showNextPage();

        void showPreviousPage();
    }

    public final GestureDetector detector;
    public final GestureListener listener;
    public final int minDistance;
    public final int minVelocity;
    public int state = 0;
    /** The views got a cancel in place of the down, so the next passed event must start anew. */
    public boolean pendingDown = false;

    public GestureHandler(Activity activity, GestureListener listener) {
        this.listener = listener;
        ViewConfiguration config = ViewConfiguration.get(activity);
        // Twice the paging touch slop, so small drifts do not count as swipes.
        minDistance = config.getScaledPagingTouchSlop() * 2;
        minVelocity = config.getScaledMinimumFlingVelocity();
        detector = new GestureDetector(activity, this);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Each new touch starts passing events again and forgets the cancelled down.
        state = 0;
        pendingDown = false;
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // A null first event, or a gesture that has already changed the page, is ignored.
        if (e1 == null || state == 1)
            return false;
        // A negative dx is a leftward move and goes to the next page. With minDistance 32, a dx of
        // -50 and a dy of 20 pass, since 50 > 32 and 50 > 40.
        float dx = e2.getX() - e1.getX();
        // A mostly horizontal move towards an existing page is kept from the views.
        if (Math.abs(dx) > minDistance && Math.abs(dx) > 2 * Math.abs(e2.getY() - e1.getY())
                && (dx < 0 ? listener.hasNextPage() : listener.hasPreviousPage())) {
            // pendingDown is set only when tracking starts, not on each later scroll.
            if (state != 2)
                pendingDown = true;
            state = 2;
            return true;
        }
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1 == null || state == 1)
            return false;
        float dx = e2.getX() - e1.getX();
        // Short moves, slow flings and flings that are faster vertically than horizontally are
        // rejected; the direction comes from dx, not from the velocity.
        if (Math.abs(dx) < minDistance || Math.abs(velocityX) < minVelocity || Math.abs(velocityX) < Math.abs(velocityY))
            return false;
        if (dx < 0 && listener.hasNextPage())
            listener.showNextPage();
        else if (dx > 0 && listener.hasPreviousPage())
            listener.showPreviousPage();
        else
            return false;
        // State 1 makes the later scroll and fling callbacks of this gesture do nothing.
        state = 1;
        return true;
    }
}
