/*
 * Holds a runnable that focuses a view and then opens the soft keyboard for it.
 */
package app.util;

import android.content.Context;
import android.view.View;

/**
 * Focus helpers.
 */
public final class FocusUtils {

    /** Focuses the view and shows the soft keyboard for it; posted once the view is laid out. */
    public static class FocusRunnable implements Runnable {
        public final Context context;
        public final View view;

        public FocusRunnable(Context context, View view) {
            this.context = context;
            this.view = view;
        }

        @Override
        public void run() {
            // Focus comes first because the keyboard is shown for the view that receives input.
            view.requestFocus();
            FeedbackHelper.showKeyboard(context, view);
        }
    }
}
