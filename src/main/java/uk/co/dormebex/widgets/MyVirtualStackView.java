/*
 * FrameLayout that shows one child at a time by changing visibility and never removes views. The
 * first setDisplayedChild call sets every child's visibility at once; later calls with a different
 * index cross-fade through animateChildSwap. displayedChild stays -1 until that first call, and
 * getDisplayedChild throws until then.
 */
package uk.co.dormebex.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import app.util.AlphaAnimationTask;
import app.util.ViewAnimations;

@SuppressWarnings("unused")
public class MyVirtualStackView extends FrameLayout {

    public int displayedChild = -1;

    public MyVirtualStackView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public int getDisplayedChild() {
        if (displayedChild == -1)
            throw new IllegalStateException("setDisplayedChild() not invoked yet.");
        return displayedChild;
    }

    public View getDisplayedView() {
        return getChildAt(getDisplayedChild());
    }

    /**
     * Out-of-range positions throw; with 3 children, position 3 gives "[0..2]: 3".
     */
    public void setDisplayedChild(int position) {
        if (position < 0 || position >= this.getChildCount())
            throw new IllegalStateException(String.format("out of bounds exception [0..%d]: %d",
                    this.getChildCount() - 1, position));
        if (displayedChild == -1) {
            // render only the displayed child.
            for (int i = 0; i < getChildCount(); i++) getChildAt(i).setVisibility
                    (position == i ? VISIBLE : INVISIBLE);
            displayedChild = position;
        } else if (displayedChild != position) {
            // animate from the existing child, out then add new view.
            animateChildSwap(displayedChild, position);
        }
    }

    public void setDisplayedChild(View view) {
        // indexOfChild returns -1 for a view that is not a child, so this throws through the
        // bounds check.
        setDisplayedChild(this.indexOfChild(view));
    }

    /**
     * Does no bounds check; displayedChild changes at once, before either fade ends.
     */
    public final void animateChildSwap(int currentChild, int futureChild) {
        final View outgoingView = this.getChildAt(currentChild);
        final View incomingView = this.getChildAt(futureChild);
        ViewAnimations.fadeOutToTransparent(outgoingView, new ViewAnimations.AnimationCallback() {
            @Override
            public void onFinished() {
                outgoingView.setVisibility(INVISIBLE);
            }
        });
        incomingView.setVisibility(VISIBLE);
        // Alpha is zeroed before the fade-in task runs on the next animation frame, so the
        // incoming view starts transparent.
        incomingView.setAlpha(0);
        incomingView.postOnAnimation(new AlphaAnimationTask(incomingView, 1.0F, null));
        displayedChild = futureChild;
    }


}
