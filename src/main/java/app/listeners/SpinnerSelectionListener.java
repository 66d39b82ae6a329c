/*
 * Turns body-type spinner selections into an API body type on the fragment's profile and advances
 * navigation. The exception is one selection event, which is swallowed after the fragment sets
 * spinnerSilenced.
 */
package app.listeners;

import android.view.View;
import android.widget.AdapterView;

import app.intro.Navigator;

import uk.co.dormebex.myfitpage.layout.main.MyQuestionSetMainFragment;

public class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
    public final MyQuestionSetMainFragment fragment;

    public SpinnerSelectionListener(MyQuestionSetMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int index, long id) {
        // The flag suppresses exactly one selection event and then resets itself, so setting it
        // once hides only the next callback.
        if (fragment.spinnerSilenced) {
            fragment.spinnerSilenced = false;
        } else {
            fragment.profile.setBodyType(Navigator.toApiBodyType(index));
            fragment.onNavigationClick(null);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        // The value -1 records that no body type is chosen, and in this case navigation does not
        // advance.
        fragment.profile.setBodyType(-1);
    }
}
