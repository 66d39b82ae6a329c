/*
 * Wraps the timer view so a posted call can ask its root view for a new layout pass and a redraw.
 */
package app.ui;

/**
 * Posted after the timer views change visibility: lays the timer's views out again.
 */
public class TimerRelayoutRunnable implements Runnable {
    public final TimerView timerView;

    public TimerRelayoutRunnable(TimerView timerView) {
        this.timerView = timerView;
    }

    @Override
    public void run() {
        timerView.rootView.requestLayout();
        timerView.rootView.invalidate();
    }
}
