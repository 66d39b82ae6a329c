/*
 * Gives touch feedback and hides or shows the soft keyboard for an activity's window; giveFeedback
 * and dismissKeyboard only forward to trigger and hideKeyboard.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.view.HapticFeedbackConstants;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Touch feedback (a short vibration and click) for completed steps, and the soft keyboard.
 */
public final class FeedbackHelper {

    public static void trigger(Activity activity) {
        // A null activity is ignored. The vibration is forced even when the decor view has haptic
        // feedback turned off, and the click sound follows it.
        if (activity == null) return;
        View view = activity.getWindow().getDecorView();
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
        view.playSoundEffect(SoundEffectConstants.CLICK);
    }

    public static void giveFeedback(Activity activity) {
        trigger(activity);
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With nothing focused, the decor view still supplies a window token, so the keyboard can
        // still be hidden.
        if (view == null) view = activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void dismissKeyboard(Activity activity) {
        hideKeyboard(activity);
    }

    public static void showKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view is expected to hold focus already, as FocusRunnable makes sure by focusing it
        // before this call.
        if (imm != null) imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
}
