/*
 * Fits the header and range texts of the report's data-dependent section to their lines when run
 * after layout, and skips all of them while that section is not visible.
 */
package report;

import android.view.View;
import android.widget.TextView;

import app.util.UiUtils;

import uk.co.dormebex.myfitpage.R;
import uk.co.dormebex.myfitpage.layout.nutrition.MyNutritionReportFragment;

/**
 * Once the report is laid out, fits the texts of its full section to their lines.
 */
public class ReportLayoutTask implements Runnable {
    /**
     * Ids of the texts fitted in run; each must exist in rootView, since the lookups are used
     * without a null check.
     */
    static final int[] TEXTS = {R.id.txtHeadChosenTarget, R.id.txtProteinsRange, R.id.txtCarbsRange,
            R.id.txtMinCarbsRestDayRange, R.id.txtMinFats};

    public final MyNutritionReportFragment fragment;

    public ReportLayoutTask(MyNutritionReportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // A hidden section is skipped, so none of its texts are fitted.
        if (fragment.rootView.findViewById(R.id.llPRQDependentSection).getVisibility() != View.VISIBLE)
            return;
        for (int id : TEXTS) {
            TextView text = fragment.rootView.findViewById(id);
            // Only text laid out already has lines to fit to.
            if (text.getLineCount() > 0)
                UiUtils.fitTextToLines(text);
        }
    }
}
