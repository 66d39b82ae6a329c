/*
 * Keeps the activity passed at construction in a final field, typed as a ShortLinkCallback.
 */
package uk.co.dormebex.myfitpage.layout.workout;

import android.app.Activity;

import firebase.ShortLinkCallback;

/**
 * The short-link request of MyBrowserFragment: the activity the link is shared from.
 */
public class BrowserShareCallback implements ShortLinkCallback {
    public final Activity activity;

    public BrowserShareCallback(Activity activity) {
        this.activity = activity;
    }
}
