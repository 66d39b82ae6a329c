/*
 * Handles the later choice of the rate-us dialog by calling only
 * RateUsDialogFragment.submitDismiss; no rating is read or recorded.
 */
package app.drawer.listeners;

import android.view.View;
import android.view.View.OnClickListener;

import uk.co.dormebex.myfitpage.layout.RateUsDialogFragment;

public class RatingLaterClickListener implements OnClickListener {
	
	public final RateUsDialogFragment fragment;
	
	public RatingLaterClickListener(RateUsDialogFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		RateUsDialogFragment.submitDismiss(fragment);
	}

}
