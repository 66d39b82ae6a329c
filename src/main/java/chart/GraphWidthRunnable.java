/*
 * Posted to give the chart a fixed width in its layout params and request a new layout pass.
 */
package chart;

import android.view.ViewGroup;

import uk.co.dormebex.widgets.MyGraphicChart;

/**
 * Widens the chart to the width its series need and lays it out again.
 */
public class GraphWidthRunnable implements Runnable {
    public final MyGraphicChart chart;
    public final int width;

    public GraphWidthRunnable(MyGraphicChart chart, int width) {
        this.chart = chart;
        this.width = width;
    }

    @Override
    public void run() {
        ViewGroup.LayoutParams params = chart.getLayoutParams();
        // Set once: a parent that cannot give the width does not make the chart ask again.
        if (params == null || params.width == width)
            return;
        // Changing the params object alone is not enough; setLayoutParams and requestLayout make
        // the parent measure the chart again.
        params.width = width;
        chart.setLayoutParams(params);
        chart.requestLayout();
    }
}
