/*
 * Fades in the first count labels of the array, one call per label in array order, and leaves any
 * later labels untouched.
 */
package layout;

import android.widget.TextView;

import app.util.ViewAnimations;

import uk.co.dormebex.myfitpage.layout.nutrition.MyNutritionFragment;

/**
 * Fades in the first count labels of a laid-out diet row.
 */
public class RowRevealRunnable implements Runnable {
    public final MyNutritionFragment fragment;
    public final int count;
    public final TextView[] labels;

    public RowRevealRunnable(MyNutritionFragment fragment, int count, TextView[] labels) {
        this.fragment = fragment;
        this.count = count;
        this.labels = labels;
    }

    @Override
    public void run() {
        // count must not exceed labels.length, or the loop runs past the end of the array.
        for (int i = 0; i < count; i++)
            ViewAnimations.fadeInFromTransparent(labels[i], null);
    }
}
