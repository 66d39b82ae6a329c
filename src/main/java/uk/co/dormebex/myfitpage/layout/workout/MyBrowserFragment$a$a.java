package uk.co.dormebex.myfitpage.layout.workout;

import android.app.Activity;

import firebase.ShortLinkCallback;

/**
 * The short-link request of MyBrowserFragment: the activity the link is shared from.
 */
public class MyBrowserFragment$a$a implements ShortLinkCallback {
    public final Activity val$a;

    public MyBrowserFragment$a$a(Activity activity) {
        val$a = activity;
    }
}
