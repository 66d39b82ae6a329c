/*
 * Handles a click on a nutrition row: it fades the row in from half opacity, and
 * SearchClickCallback runs the search once the animation finishes.
 */
package uk.co.dormebex.myfitpage.layout.nutrition;

import android.view.View;

import app.util.ViewAnimations;

class SearchClickListener implements View.OnClickListener {

    private final View view;
    /**
     * The URL and keywords are package-visible because SearchClickCallback reads them when the
     * animation ends.
     */
    final String url;
    final String[] keywords;

    final MyNutritionFragment fragment;

    SearchClickListener(MyNutritionFragment fragment, final View view, final String[] keywords, final String url) {
        this.fragment = fragment;
        this.view = view;
        this.keywords = keywords;
        this.url = url;
    }

    @Override
    public void onClick(View v) {

        //animate and callback before changing activity
        ViewAnimations.fadeInFromHalf(view, new SearchClickCallback(this));
    }

}
