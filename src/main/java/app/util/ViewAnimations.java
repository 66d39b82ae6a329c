/*
 * Static animation helpers for views. The scroll helpers jump a list or scroll view down, then
 * animate scrollY back to 0 using delays and durations from resources, and log any failure. The
 * fade helpers set a starting alpha at once and post an AlphaAnimationTask for the next frame;
 * that task animates to the target and calls the AnimationCallback. The transition setters load
 * view animations once into static fields and hand the same instances to every ViewAnimator passed
 * in.
 */
package app.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ExpandableListView;
import android.widget.ScrollView;
import android.widget.ViewAnimator;

import app.websocket.ErrorLogger;
import uk.co.dormebex.myfitpage.R;

public final class ViewAnimations
{
    public static ObjectAnimator scrollExpandableListToTop(Resources res, ExpandableListView elv)
    {
        // A null Resources returns null without scrolling, and any exception is logged and also
        // returns null, so callers can get null.
        if (res == null) return null;

        try {
            // Jumps to the list's maximum scroll amount first, so the animation has distance to
            // travel back to the top.
            elv.setScrollY(elv.getMaxScrollAmount());
            ObjectAnimator animation = ObjectAnimator.ofInt(elv, "scrollY", 0);
            animation.setStartDelay(res.getInteger(R.integer.anim_elv_scroll_start_delay));
            animation.setDuration(res.getInteger(R.integer.anim_elv_scroll_duration));
            animation.start();
            return animation;
        } catch (Exception e) {
            ErrorLogger.log(e, true);
            return null;
        }
    }

    public static void scrollViewToTop(Resources res, ScrollView view)
    {
        if (res == null) return;
        // The start offset is the view's own height; before layout this is 0, so there is no
        // visible scroll.
        int height = view.getHeight();
        try {
            view.setScrollY(height);
            ObjectAnimator animation = ObjectAnimator.ofInt(view, "scrollY", 0);
            animation.setStartDelay(res.getInteger(R.integer.anim_scroll_start_delay));
            animation.setDuration(res.getInteger(R.integer.anim_scroll_duration));
            animation.start();
        } catch (Exception e) {
            ErrorLogger.log(e, true);
        }
    }


    public interface AnimationCallback
    {
        void onFinished();
    }


    public static void fadeInFromTransparent(final View view, AnimationCallback callback)
    {
        // The start alpha is set before posting, so the view is already at the start value when
        // the animation runs on the next frame.
        view.setAlpha(0.0f);
        view.postOnAnimation(new AlphaAnimationTask(view, 1.0f, callback));
    }


    public static void fadeOutToTransparent(final View view, AnimationCallback callback)
    {
        view.setAlpha(1.0f);
        view.postOnAnimation(new AlphaAnimationTask(view, 0.0f, callback));
    }


    public static void fadeInFromHalf(final View view, AnimationCallback callback)
    {
        view.setAlpha(0.5f);
        view.postOnAnimation(new AlphaAnimationTask(view, 1.0f, callback));
    }


    /** Repeatedly fades the view out and back in for roughly the given number of seconds. */
    @TargetApi(16)
    public static void pulseAlpha(Context ctx, final View view, int seconds)
    {
        final int dur = ctx.getResources().getInteger(android.R.integer.config_longAnimTime);
        // Uses integer division. With dur 500 and 3 seconds, 3000 / 500 / 2 = 3 cycles: fade-outs
        // at 0, 1000 and 2000 ms, fade-ins at 500, 1500 and 2500 ms. Less than 2 * dur of time
        // gives no cycles.
        final int cycles = seconds * 1000 / dur / 2;
        for (int i = 0; i < cycles; i++) {
            view.postOnAnimationDelayed(new Runnable() {
                @Override
                public void run() {
                    view.animate().setDuration(dur).alpha(0f);
                }
            }, 2*i*dur);
            view.postOnAnimationDelayed(new Runnable() {
                @Override
                public void run() {
                    // A cancelled fade-in snaps back to full opacity, so the view is not left
                    // partly transparent.
                    view.animate().setDuration(dur).alpha(1f).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationCancel(Animator animation) {
                            view.setAlpha(1.0f);
                        }
                    });
                }
            }, (1+i*2)*dur);
        }
    }


    /**
     * Shared caches filled on first use by the setters below. The first Context passed loads them,
     * and later contexts are never used for loading.
     */
    public static Animation fadeIn, fadeOut;
    public static Animation slideInLeft, slideOutRight;
    public static Animation slideInRight, slideOutLeft;

    public static void setFadeTransition(Context ctx, ViewAnimator vanim)
    {
        if (fadeIn == null) {
            fadeIn = AnimationUtils.loadAnimation(ctx, android.R.anim.fade_in);
        }
        if (fadeOut == null) {
            fadeOut = AnimationUtils.loadAnimation(ctx, android.R.anim.fade_out);
        }
        vanim.setInAnimation(fadeIn);
        vanim.setOutAnimation(fadeOut);
    }


    public static void setSlideRightTransition(Context ctx, ViewAnimator vanim)
    {
        if (slideInRight == null) {
            // The right-slide pair comes from app resources, while the left-slide pair below uses
            // the platform's built-in animations.
            slideInRight = AnimationUtils.loadAnimation(ctx, R.anim.slide_in_right);
        }
        if (slideOutLeft == null) {
            slideOutLeft = AnimationUtils.loadAnimation(ctx, R.anim.slide_out_left);
        }
        vanim.setInAnimation(slideInRight);
        vanim.setOutAnimation(slideOutLeft);
    }


    public static void setSlideLeftTransition(Context ctx, ViewAnimator vanim)
    {
        if (slideInLeft == null) {
            slideInLeft = AnimationUtils.loadAnimation(ctx, android.R.anim.slide_in_left);
        }
        if (slideOutRight == null) {
            slideOutRight = AnimationUtils.loadAnimation(ctx, android.R.anim.slide_out_right);
        }
        vanim.setInAnimation(slideInLeft);
        vanim.setOutAnimation(slideOutRight);
    }
}
