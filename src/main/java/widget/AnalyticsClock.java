/*
 * Supplies wall-clock time in milliseconds as a Clock, while logged analytics events and the
 * constructor's type argument have no effect.
 */
package widget;

import android.os.Bundle;

import analytics.EventLogger;
import clock.Clock;

public class AnalyticsClock implements Clock, EventLogger {
    public AnalyticsClock(int type) {
    }

    @Override
    public long timestamp() {
        // Milliseconds since the Unix epoch, so the value can jump if the device clock changes.
        return System.currentTimeMillis();
    }

    @Override
    public void logEvent(final String name, final Bundle params) {
    }
}
