/*
 * Handles a tap on one of four workout target images. The image is dimmed to half alpha and
 * animated back to full, and after that animation the matching target number is stored in the
 * fragment's profile and the fragment's listener is told a target was chosen.
 */
package uk.co.dormebex.myfitpage.layout.main;

import android.view.View;

import app.util.AlphaAnimationTask;
import app.util.ViewAnimations;

import uk.co.dormebex.myfitpage.R;

public class TargetImageClickListener implements View.OnClickListener {
    public final MyChooseMainTargetFragment fragment;

    public TargetImageClickListener(MyChooseMainTargetFragment frag) {
        this.fragment = frag;
    }

    @Override
    public void onClick(View view) {
        ViewAnimations.AnimationCallback animationCallback = new ViewAnimations.AnimationCallback() {
            @Override
            public void onFinished() {
                // Handle clicks for target images
                switch (view.getId()) {
                    // Targets map to numbers: weight gain 1, tone up 2, endurance 3, strength 4.
                    case R.id.targetWeightGain:
                        TargetImageClickListener.this.fragment.profile.setWorkoutTarget(1);
                        break;
                    case R.id.targetToneUp:
                        TargetImageClickListener.this.fragment.profile.setWorkoutTarget(2);
                        break;
                    case R.id.targetEndurance:
                        TargetImageClickListener.this.fragment.profile.setWorkoutTarget(3);
                        break;
                    case R.id.targetStrength:
                        TargetImageClickListener.this.fragment.profile.setWorkoutTarget(4);
                        break;
                    default:
                        // An unknown view id throws inside the animation callback, before the
                        // listener is notified.
                        throw new IllegalStateException("Unknown target.");
                }

                TargetImageClickListener.this.fragment.getListener().onTargetSelected();
            }
        };

        view.setAlpha(0.5f);
        view.postOnAnimation(new AlphaAnimationTask(view, 1.0f, animationCallback));
    }
}
