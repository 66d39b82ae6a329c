/*
 * Handles the end of the healthy-fats link's click animation in the nutrition report. It logs a
 * "healthy_fats" selection, then calls onHealthyFatsClick on the fragment's host listener.
 */
package uk.co.dormebex.myfitpage.layout.nutrition;

import app.firebase.AnalyticsEvents;
import app.util.ViewAnimations;

import uk.co.dormebex.myfitpage.layout.BaseDrawerActivity;

public class HealthyFatsClickListener implements ViewAnimations.AnimationCallback {
    public final MyNutritionReportFragment fragment;

    public HealthyFatsClickListener(final MyNutritionReportFragment f) {
        this.fragment = f;
    }

    @Override
    public void onFinished() {
        // The analytics event is sent before the host call, so it is recorded even if the host's
        // handler throws.
        if (this.fragment.getListener() != null) {
            AnalyticsEvents.logNutritionSelected((BaseDrawerActivity) this.fragment.r(), "healthy_fats");
            this.fragment.getListener().onHealthyFatsClick();
        }
    }
}
