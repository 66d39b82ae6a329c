/*
 * Fits one text view to its lines when run, and only has an effect once the view has been laid
 * out.
 */
package report;

import android.widget.TextView;

import app.util.UiUtils;

/**
 * Fits a laid-out subtitle to its lines.
 */
public class SubtitleLayoutTask implements Runnable {
    public final TextView textView;

    public SubtitleLayoutTask(TextView textView) {
        this.textView = textView;
    }

    @Override
    public void run() {
        // Only text laid out already has lines to fit to.
        if (textView.getLineCount() > 0)
            UiUtils.fitTextToLines(textView);
    }
}
