/*
 * Maps the three workout-frequency radio buttons to frequency codes on the fragment's profile.
 * Unlike the gender listener, it does not advance navigation after a choice.
 */
package app.listeners;

import android.view.View;

import uk.co.dormebex.myfitpage.R;
import uk.co.dormebex.myfitpage.layout.main.MyQuestionSetMainFragment;

public class HowRegularClickListener implements View.OnClickListener {
    public final MyQuestionSetMainFragment fragment;

    public HowRegularClickListener(MyQuestionSetMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.radio_PRQ_WO_Regularly:
                // Codes follow the button order: regularly is 1, somewhat is 2 and newbie is 3.
                fragment.profile.setWorkoutFrequency(1);
                break;
            case R.id.radio_PRQ_WO_Somewhat:
                fragment.profile.setWorkoutFrequency(2);
                break;
            case R.id.radio_PRQ_WO_Newbie:
                fragment.profile.setWorkoutFrequency(3);
                break;
            default:
                // An unlisted button id throws instead of silently leaving the previous frequency
                // in place.
                throw new RuntimeException("Unknown \"how regular\" value");
        }
    }
}
