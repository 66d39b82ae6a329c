package uk.co.dormebex.myfitpage.layout;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import util.StoreIntents;
import app.websocket.ErrorLogger;

/**
 * Result 2 opens the store page and result 1 does nothing; dismiss is called for every result reported.
 */
public class RateUsResultListener implements MessageDialogPresenter.ResultListener {
    public final RateUsDialogFragment fragment;
    public final Context context;


    public RateUsResultListener(RateUsDialogFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public void onResult(int resultCode, boolean doNotShowSelected) {
        if (resultCode == 1) { // ok button: nothing to action

        } else if (resultCode == 2) { // cancel button: open the store page
            // The market scheme is tried first, and the web store page is used when no app handles
            // it; any other failure is logged instead of thrown.
            try {
                try {
                    Intent web = StoreIntents.buildIntent(context, "market://details");
                    // Needed because context may not be an Activity.
                    web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(web);

                } catch (ActivityNotFoundException e) {
                    Intent web = StoreIntents.buildIntent(context, "https://play.google.com/store/apps/details");
                    web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(web);
                }
            } catch (Exception ex) {
                ErrorLogger.logError(ex, true);
            } // end try
        } // end if

        fragment.dismiss();
    }
}
