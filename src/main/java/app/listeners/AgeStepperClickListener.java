/*
 * Steps the fragment's age picker down or up by one when either of two stepper buttons is clicked,
 * keeping the result within the picker's own minimum and maximum.
 */
package app.listeners;

import android.view.View;

import uk.co.dormebex.myfitpage.R;
import uk.co.dormebex.myfitpage.layout.main.MyQuestionSetMainFragment;

public class AgeStepperClickListener implements View.OnClickListener {
    public final MyQuestionSetMainFragment fragment;

    public AgeStepperClickListener(MyQuestionSetMainFragment fragment) {
        this.fragment = fragment;
    }


    /**
     * Adds delta to the current value and clamps it. For example, with a range of 18 to 99 and a
     * value of 99, adjustAge(1) computes 100, which is clamped back to 99.
     */
    public final void adjustAge(int delta) {
        int value = fragment.agePicker.getValue() + delta;
        if (value > fragment.agePicker.getMaxValue()) {
            value = fragment.agePicker.getMaxValue();
        }
        else if (value < fragment.agePicker.getMinValue()) {
            value = fragment.agePicker.getMinValue();
        }
        fragment.agePicker.setValue(value);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnPRQDecreaseAge:
                adjustAge(-1);
                break;
            case R.id.btnPRQIncreaseAge:
                adjustAge(1);
                break;
            default:
                // Any view other than the two stepper buttons throws, so this listener must only
                // be attached to those buttons.
                throw new IllegalStateException("This couldn't happen");
        }
    }
}
