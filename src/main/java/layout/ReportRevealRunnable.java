/*
 * Fades in whichever of the nutrition report's two alternative sections is currently visible: the
 * data-dependent report or the fill-in-data message.
 */
package layout;

import android.view.View;

import app.util.ViewAnimations;

import uk.co.dormebex.myfitpage.R;
import uk.co.dormebex.myfitpage.layout.nutrition.MyNutritionReportFragment;

/**
 * Fades in the section the nutrition report shows: the full report or the go-to-profile message.
 */
public class ReportRevealRunnable implements Runnable {
    public final MyNutritionReportFragment fragment;

    public ReportRevealRunnable(MyNutritionReportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        for (int id : new int[]{R.id.llPRQDependentSection, R.id.llFulfilDataMessage}) {
            View section = fragment.rootView.findViewById(id);
            // Hidden sections are not animated; both ids must exist in rootView, since the lookup
            // result is used without a null check.
            if (section.getVisibility() == View.VISIBLE)
                ViewAnimations.fadeInFromTransparent(section, null);
        }
    }
}
