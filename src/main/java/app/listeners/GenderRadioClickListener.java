/*
 * Records the chosen gender on the fragment's profile from a radio button click, then moves the
 * question flow on through the fragment's navigation handler.
 */
package app.listeners;

import android.view.View;

import uk.co.dormebex.myfitpage.R;
import uk.co.dormebex.myfitpage.layout.main.MyQuestionSetMainFragment;

public class GenderRadioClickListener implements View.OnClickListener {
    public final MyQuestionSetMainFragment fragment;

    public GenderRadioClickListener(MyQuestionSetMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override public void onClick(View view) {
        switch (view.getId()) {
            case R.id.radioFemale:
                // Female is stored as 2 and male as 1.
                fragment.profile.setGender(2);
                break;
            case R.id.radioMale:
                fragment.profile.setGender(1);
                break;
            default:
                // Any other view id throws before navigation, so the profile is never updated from
                // an unknown button.
                throw new RuntimeException("This couldn't happen.");
        }
        fragment.onNavigationClick(null);
    }
}
