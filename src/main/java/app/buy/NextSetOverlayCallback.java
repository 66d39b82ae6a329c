/*
 * When the animation finishes, builds the next-set overlay text from the program's current set
 * number written as an ordinal. It speaks the text if the next-exercise voice setting is on, then
 * shows it as overlay text and passes the wrapped callback on to showOverlayText.
 */
package app.buy;

import app.util.UiUtils;
import app.util.SpeechHelper;
import app.util.ViewAnimations;
import profile.ProfileManager;
import uk.co.dormebex.myfitpage.R;
import uk.co.dormebex.myfitpage.layout.workout.MyWorkoutExecutionFragment;

public class NextSetOverlayCallback implements ViewAnimations.AnimationCallback {
    public final ViewAnimations.AnimationCallback callback;
    public final MyWorkoutExecutionFragment fragment;

    public NextSetOverlayCallback(MyWorkoutExecutionFragment myWorkoutExecutionFragment, ViewAnimations.AnimationCallback animationCallback) {
        this.fragment = myWorkoutExecutionFragment;
        this.callback = animationCallback;
    }

    @Override
    public void onFinished() {
        String text = fragment.getString(R.string.overlay_next_set, new Object[]{UiUtils.formatOrdinal(fragment.appContext, fragment.program.getCurrentSet1toN())});
        if (ProfileManager.getInstance(null).isPropNextExVoiceEnabled()) {
            SpeechHelper voiceHelper = fragment.getVoiceHelper();
            // A missing speech helper only skips the spoken text; the overlay is still shown.
            if (voiceHelper != null) {
                voiceHelper.speak(text, false);
            }
        }
        fragment.showOverlayText(text, this.callback);
    }
}
