/*
 * When its animation finishes, casts the fragment's r() result to BaseDrawerActivity and calls
 * finishFlow on it; any other type there throws ClassCastException.
 */
package report;

import app.util.ViewAnimations;

import uk.co.dormebex.myfitpage.layout.BaseDrawerActivity;
import uk.co.dormebex.myfitpage.layout.nutrition.MyNutritionReportFragment;

/**
 * Goes back to the main screen, which asks for the profile data the report is missing (as the
 * drawer's profile button does).
 */
public class GoToProfileCallback implements ViewAnimations.AnimationCallback {
    public final MyNutritionReportFragment fragment;

    public GoToProfileCallback(MyNutritionReportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFinished() {
        ((BaseDrawerActivity) fragment.r()).finishFlow();
    }
}
