/*
 * Runs when the quick-guide link's animation finishes. Unlike the other link callbacks, it passes
 * a title and URL, both read from the fragment's string resources, to the host's generic openGuide
 * method.
 */
package uk.co.dormebex.myfitpage.layout.nutrition;

import app.firebase.AnalyticsEvents;
import app.util.ViewAnimations;

import uk.co.dormebex.myfitpage.R;
import uk.co.dormebex.myfitpage.layout.BaseDrawerActivity;

public class QuickGuideClickListener implements ViewAnimations.AnimationCallback {
    public final MyNutritionReportFragment fragment;

    public QuickGuideClickListener(MyNutritionReportFragment f) {
        this.fragment = f;
    }

    @Override
    public void onFinished() {
        if (this.fragment.getListener() != null) {
            AnalyticsEvents.logNutritionSelected((BaseDrawerActivity) this.fragment.r(), "quick_guide");
            // Both strings are resolved through the fragment, so this needs the fragment to be
            // attached when the animation ends.
            this.fragment.getListener().openGuide(this.fragment.getString(R.string.txt_a_quick_guide), this.fragment.getString(R.string.url_nutrition_quick_start));
        }

    }
}
