/*
 * Handles the rate-us submit button. It reads the star rating, logs it as an app_rating analytics
 * event, then branches on the score. A rating of 4 or more while the fragment is still cancelable
 * opens a follow-up question dialog, writes a FeedbackEntity and dismisses the rating dialog.
 * Anything else switches the fragment into feedback mode.
 */
package app.drawer.listeners;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RatingBar;

import app.websocket.ErrorLogger;
import uk.co.dormebex.myfitpage.R;
import uk.co.dormebex.myfitpage.layout.BaseDrawerActivity;
import uk.co.dormebex.myfitpage.layout.MessageDialogPresenter;
import uk.co.dormebex.myfitpage.layout.MessageSupportDialogFragment;
import uk.co.dormebex.myfitpage.layout.RateUsDialogFragment;
import uk.co.dormebex.myfitpage.layout.RateUsResultListener;
import app.workout.FeedbackEntity;

public class RatingSubmitClickListener implements OnClickListener {
	
	public final RateUsDialogFragment fragment;
	
	public RatingSubmitClickListener(RateUsDialogFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		//retrieve user rating
		float voted;
		RatingBar ratingBox = fragment.rootView.findViewById(R.id.ratingBar);
		voted = ratingBox.getRating();
		
		//fire a ga event
		BaseDrawerActivity activity = (BaseDrawerActivity) fragment.r();
		// Analytics failures are caught and recorded, so they cannot stop the rating flow below.
		try {
			Bundle bundle = new Bundle();
			bundle.putFloat("app_vote", voted);
			activity.getAnalytics()
					.logEvent("app_rating", bundle);
		} catch (Exception e) {
			ErrorLogger.recordException(e, true);
		}
	
		// Example: 4.5 stars on a cancelable fragment takes the rate branch, while 3.5 stars, or
		// any score once cancelable is false, goes to feedback mode.
		if (voted >= 4 && fragment.cancelable) {
			Context context = fragment.getContext();
			
			MessageSupportDialogFragment dialogFragment = MessageSupportDialogFragment
					.newInstanceWithOptions(MessageDialogPresenter.MessageType.QUESTION, 
							fragment.getString(R.string.dlg_title_rate_us), 
							fragment.getString(R.string.dlg_sub_rate_google), 
							fragment.getString(R.string.dlg_text_rate_on_google), 
							fragment.getString(R.string.dlg_btn_cancel), 
							fragment.getString(R.string.dlg_btn_rate_us));
			RateUsResultListener link = new RateUsResultListener(fragment, context);
			dialogFragment.getPresenter().resultListener = link;
			dialogFragment.show(fragment.r().getSupportFragmentManager(), 
					MessageSupportDialogFragment.TAG);
			
			FeedbackEntity feedback = new FeedbackEntity(null, voted, fragment.workoutKey);
			feedback.write();
			
			//dismiss dialog
			RateUsDialogFragment.submitDismiss(fragment);
		} else {
			// With cancelable cleared, a second submit from feedback mode never reaches the rate
			// branch, whatever the new rating.
			fragment.cancelable = false;
			fragment.showFeedbackMode();
		}
	}

}
