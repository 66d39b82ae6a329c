package app.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Posted on the view's animation queue; fades to the target alpha over 300 ms, then notifies the
 * optional callback.
 */
public class AlphaAnimationTask implements Runnable
{
    public final View view;
    public final float alpha;
    public final ViewAnimations.AnimationCallback callback;

    public AlphaAnimationTask(View view, float alpha, ViewAnimations.AnimationCallback callback)
    {
        this.view = view;
        this.alpha = alpha;
        this.callback = callback;
    }

    @Override
    public void run()
    {
        // The listener is set on the view's shared property animator and replaces any listener set
        // there before.
        view.animate().setDuration(300).alpha(alpha).setListener(new AnimatorListenerAdapter() {
            // A cancelled animation reports its end too; the callback runs once.
            private boolean finished;

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The target alpha is applied explicitly so the view always ends at it, even when
                // stopped early.
                view.setAlpha(alpha);
                if (callback != null && !finished) {
                    finished = true;
                    try {
                        callback.onFinished();
                    } catch (IllegalStateException e) {
                        // Ignore a fragment that is no longer attached to a context
                        if (e.getMessage() == null || !e.getMessage().contains("not attached to a context")) {
                            // Only the detached-fragment failure is swallowed; any other
                            // IllegalStateException still propagates.
                            throw e;
                        }
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                // Cancellation is handled like completion: the target alpha is applied and the
                // callback runs, unless it already has.
                view.setAlpha(alpha);
                if (callback != null && !finished) {
                    finished = true;
                    try {
                        callback.onFinished();
                    } catch (IllegalStateException e) {
                        // Ignore a fragment that is no longer attached to a context
                        if (e.getMessage() == null || !e.getMessage().contains("not attached to a context")) {
                            throw e;
                        }
                    }
                }
            }
        });
    }
}
