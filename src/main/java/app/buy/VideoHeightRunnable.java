/*
 * Sets the banner view's height to 16:9 of its measured width, so 720 px gives 405 px, requests
 * layout and then fades in the owner's root view.
 */
package app.buy;

import app.util.ViewAnimations;

public class VideoHeightRunnable implements Runnable {
    public final BuyWorkoutFragment owner;

    public VideoHeightRunnable(BuyWorkoutFragment buyWorkoutFragment) {
        this.owner = buyWorkoutFragment;
    }

    @Override
    public void run() {
        this.owner.bannerView.getLayoutParams().height = (this.owner.bannerView.getMeasuredWidth() * 9) / 16;
        this.owner.bannerView.requestLayout();
        ViewAnimations.fadeInFromTransparent(this.owner.rootView, null);
    }
}
