/*
 * Finishes a nutrition row click after its animation: it logs a search event with the row title as
 * the search term, then passes that title and the row's URL to the fragment's host through
 * onSearch.
 */
package uk.co.dormebex.myfitpage.layout.nutrition;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.util.ViewAnimations;
import app.websocket.ErrorLogger;
import uk.co.dormebex.myfitpage.layout.BaseDrawerActivity;

class SearchClickCallback implements ViewAnimations.AnimationCallback {

    private final SearchClickListener listener;

    SearchClickCallback(final SearchClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFinished() {

        //row title is the search keyword
        final String keyword = listener.keywords[0];

        //track search on Firebase
        BaseDrawerActivity activity = (BaseDrawerActivity) listener.fragment.requireActivity();
        // An analytics failure is only logged and does not stop the search below.
        try {

            Bundle analyticsEvent = new Bundle();
            analyticsEvent.putString(FirebaseAnalytics.Param.SEARCH_TERM, keyword);
            FirebaseAnalytics.getInstance(activity).logEvent(FirebaseAnalytics.Event.SEARCH, analyticsEvent);

        } catch (Exception e) {
            ErrorLogger.logException(e, true);
        }

        //notify listener
        listener.fragment.getListener().onSearch(keyword, listener.url);
    }

}
