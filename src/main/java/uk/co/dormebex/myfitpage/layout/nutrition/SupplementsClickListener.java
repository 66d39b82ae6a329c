/*
 * Runs when the supplements link's animation finishes. It logs a "supplements" selection, then
 * calls onSupplementsClick on the fragment's host listener.
 */
package uk.co.dormebex.myfitpage.layout.nutrition;

import app.firebase.AnalyticsEvents;
import app.util.ViewAnimations;

import uk.co.dormebex.myfitpage.layout.BaseDrawerActivity;

public class SupplementsClickListener implements ViewAnimations.AnimationCallback {
    public final MyNutritionReportFragment fragment;

    public SupplementsClickListener(final MyNutritionReportFragment f) {
        this.fragment = f;
    }

    @Override
    public void onFinished() {

        // getListener throws instead of returning null, so the guard passes whenever the call
        // completes.
        if (this.fragment.getListener() != null) {
            AnalyticsEvents.logNutritionSelected((BaseDrawerActivity) this.fragment.r(), "supplements");
            this.fragment.getListener().onSupplementsClick();
        }
    }
}
