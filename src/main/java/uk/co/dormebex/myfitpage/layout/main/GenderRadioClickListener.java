/*
 * Stores the gender chosen with one of two radio buttons in the fragment's profile, then tells the
 * fragment's listener that a gender was selected.
 */
package uk.co.dormebex.myfitpage.layout.main;

import android.view.View;

import uk.co.dormebex.myfitpage.R;

public class GenderRadioClickListener implements View.OnClickListener {
    public final MyChooseMainTargetFragment frag;

    public GenderRadioClickListener(MyChooseMainTargetFragment frag) {
        this.frag = frag;
    }

    @Override
    public void onClick(View view) {
        // Handle clicks on the gender radio buttons
        switch (view.getId()) {
            case R.id.radioMale:
                // Male is stored as 1 and female as 2.
                this.frag.profile.setGender(1);
                break;
            case R.id.radioFemale:
                this.frag.profile.setGender(2);
                break;
            default:
                // Any other view id throws here, before the listener is told.
                throw new RuntimeException("This couldn't happen.");
        }

        this.frag.getListener().onGenderSelected();
    }
}
