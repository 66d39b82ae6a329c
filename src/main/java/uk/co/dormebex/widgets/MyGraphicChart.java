/*
 * Custom View that plots a list of ChartSeries above a horizontal axis line. onDraw skips charting
 * when no series has records. Otherwise drawChart first checks that the view is wide enough, and
 * if it is not, it posts a GraphWidthRunnable and draws nothing. When the view is wide enough,
 * series of the same SeriesType get a shared min and max, then every series draws each index in
 * turn up to the largest record count. The adapters list is shared state that callers read through
 * getAdapters and empty through clearAdapters.
 */
package uk.co.dormebex.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import uk.co.dormebex.myfitpage.R;
import app.util.UiUtils;
import chart.GraphWidthRunnable;

@SuppressWarnings("unused")
public class MyGraphicChart extends View {

    public final int bottomInset;
    public final int textXOffset;
    public final int labelWidth;
    public final Paint paint = new Paint();
    public List<ChartSeries> adapters;

    public MyGraphicChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(context.getResources().getDimension(R.dimen.my_graph_text_size));
        final int textColor = UiUtils.getColorCompat(context,
                R.color.my_graph_text_color);
        paint.setColor(textColor);
        paint.setAntiAlias(true);
        String exampleLabel = "999999";
        // Width of "99999"; a 50 px result makes bottomInset 50 and textXOffset 50 / 5 / 2 = 5.
        labelWidth = (int) paint.measureText(exampleLabel, 0, 5);
        bottomInset = labelWidth;
        int charLength = 5;
        textXOffset = (((bottomInset / charLength) / 2));
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        if (getWidth() <= 0 || getHeight() <= 0) {
            return; // Not yet measured
        }
        boolean allEmpty = true;
        List<ChartSeries> localAdapters = adapters;
        if (localAdapters != null) {
            for (ChartSeries adapter : localAdapters) {
                if (adapter.getRecordCount() > 0) {
                    allEmpty = false;
                    break;
                }
            }
        }
        if (!allEmpty) drawChart(canvas);
        // Stroke width is saved so the 4 px axis line does not change the width used by later
        // draws.
        float previousStrokeWidth = paint.getStrokeWidth();
        paint.setColor(UiUtils.getColorCompat(getContext(),
                R.color.my_chart_axis_color));
        int lineWidth = 4;
        paint.setStrokeWidth(lineWidth);
        // The axis sits at getAxisY(0), the baseline labelWidth above the bottom edge.
        canvas.drawLine(0, getAxisY(0), getWidth(), getAxisY(0), paint);
        paint.setStrokeWidth(previousStrokeWidth);
    }

    /**
     * Both bands equal labelWidth, so a 400 px tall view with a 50 px labelWidth leaves 300 px.
     */
    public int getGraphAreaHeight() {
        return getHeight() - labelWidth - bottomInset;
    }

    /**
     * Largest getRequiredWidth of any series, or 0 for an empty list; reached only through onDraw,
     * which has already found the list non-null.
     */
    private int getRequiredGraphWidth() {
        int width = 0;
        for (ChartSeries adapter : this.adapters) {
            int minimumWidth = adapter.getRequiredWidth();
            if (minimumWidth > width) width = minimumWidth;
        }
        return width;
    }

    /**
     * Converts a height above the baseline to a canvas y; height 400, labelWidth 50 and position
     * 20 give 330.
     */
    public int getAxisY(int position) {
        return getHeight() - labelWidth - position;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (oldh != h || oldw != w) postInvalidate();
    }

    private void drawChart(Canvas canvas) {
        int requiredGraphWidth;
        // If the view is too narrow, the runnable is posted with the needed width and this pass
        // draws nothing.
        if (getWidth() < (requiredGraphWidth = getRequiredGraphWidth())) {
            post(new GraphWidthRunnable(this, requiredGraphWidth));
        } else {
            int maxTicks = getNumberOfRecords();
            HashMap<SeriesType, List<ChartSeries>> seriesMap = new HashMap<>(adapters.size());
            for (ChartSeries adapter : adapters) {
                SeriesType type = adapter.getType();
                List<ChartSeries> seriesList = seriesMap.get(type);
                if (seriesList == null) {
                    seriesList = new ArrayList<>();
                    seriesMap.put(type, seriesList);
                }
                seriesList.add(adapter);
            }
            // Series of the same type share one value range
            for (SeriesType key : seriesMap.keySet()) {
                // Shadows the field: here it holds only the series of one type.
                List<ChartSeries> adapters = seriesMap.get(key);
                int min = Integer.MAX_VALUE, max = Integer.MIN_VALUE;
                // For example, VOLUME series spanning 10..50 and 5..40 are both set to 5..50.
                for (ChartSeries adapter : adapters) {
                    if (adapter.getMin() < min) min = adapter.getMin();
                    if (adapter.getMax() > max) max = adapter.getMax();
                }
                for (ChartSeries adapter : adapters) {
                    adapter.setMin(min);
                    adapter.setMax(max);
                }
            }
            // Series are drawn interleaved, index by index; every series is asked for each index
            // below the largest record count, so draw must handle indices past its own records.
            for (int tick = 0; tick < maxTicks; tick++) {
                for (ChartSeries adapter : adapters) {
                    adapter.draw(paint, canvas, tick);
                }
            }
        }
    }

    public static enum SeriesType {
        VOLUME
    }

    private int getNumberOfRecords() {
        int record = 0;
        for (ChartSeries adapter : adapters) {
            int count = adapter.getRecordCount();
            if (count > record) record = count;
        }
        return record;
    }

    /**
     * Empties each series' data; with true it also empties the list itself but keeps the same list
     * object. A null list does nothing.
     */
    public final void clearAdapters(boolean removeAdapters) {
        if (adapters != null) {
            for (ChartSeries adapter : adapters)
                adapter.clear();
            if (removeAdapters) adapters.clear();
        }
    }

    public int getTextXOffset() {
        return textXOffset;
    }

    public interface ChartSeries {
        boolean matches(Object item);

        int getMin();

        void setMin(int min);

        int getMax();

        void setMax(int max);

        int getRecordCount();

        int getRequiredWidth();

        SeriesType getType();

        boolean draw(Paint paint, Canvas canvas, int index);

        void clear();
    }

    public List<ChartSeries> getAdapters() {
        return adapters;
    }

}
