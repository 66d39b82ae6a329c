/*
 * Shows an app rating dialog with a rating bar, a checkbox, a send button, a cancel button and a
 * feedback field that showFeedbackMode reveals. onCreateView either schedules a dismiss when
 * ProfileManager says no rating is wanted, or wires the two buttons to listeners from
 * app.drawer.listeners. onSaveInstanceState and onActivityCreated carry the workout key, rating,
 * checkbox, feedback mode and feedback text across recreation. Sending feedback writes a
 * FeedbackEntity, marks the app as rated and closes through submitDismiss.
 */
package uk.co.dormebex.myfitpage.layout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import app.drawer.listeners.RatingLaterClickListener;
import app.drawer.listeners.RatingSubmitClickListener;
import app.workout.FeedbackEntity;
import app.util.UiUtils;
import profile.ProfileManager;

import uk.co.dormebex.myfitpage.R;

public class RateUsDialogFragment extends androidx.fragment.app.DialogFragment {
    public static final String TAG = RateUsDialogFragment.class.getName();
    /**
     * Set in onCreateView and read by the other methods, so they must not run before the view
     * exists.
     */
    public View rootView;
    /**
     * Attached to written feedback; it is null when neither the arguments nor the saved state
     * supply it.
     */
    public String workoutKey;
    public boolean cancelable = true;

    /**
     * The preference is saved only when the checkbox is ticked; dismissInternal is called either
     * way.
     */
    public static void submitDismiss(RateUsDialogFragment rateUsDialog) {
        if (((CheckBox) rateUsDialog.rootView.findViewById(R.id.checkDoNotRepeat)).isChecked()) {
            ProfileManager.getInstance(rateUsDialog.getContext()).savePreference("USER_RATED_THE_APP", 1);
        } // end if
        rateUsDialog.dismissInternal(false, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my_rating_dialog, container, false);


        // Checked on every creation; when rating is not wanted, dismissInternal is posted so it runs
        // after the current view setup finishes.
        if (!ProfileManager.getInstance(getContext()).shouldRateApp()) {
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    dismissInternal(false, false);
                } // end run
            });
        } else {
            // The workout key comes from the arguments here, and from saved state in onActivityCreated on
            // recreation.
            if (getArguments() != null) {
                workoutKey = getArguments().getString("PARAM_WORKOUT_KEY");
            } // end if

            rootView.findViewById(R.id.btnSend).setOnClickListener(new RatingSubmitClickListener(this));
            ((Button) rootView.findViewById(R.id.btnCancel)).setOnClickListener(new RatingLaterClickListener(this));

            TextView txtRateUsSubtitle = (TextView) rootView.findViewById(R.id.txtRateUsSubtitle);
            // Sizes the subtitle for at least one line plus one spare line, applied once layout
            // runs.
            adjustTextHeight(txtRateUsSubtitle, 1);

        } // end if

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restores what onSaveInstanceState saved; the keys here must match those written there.
        if (savedInstanceState != null) {
            workoutKey = (savedInstanceState.getString("PARAM_WORKOUT_KEY"));

            // Feedback mode is reapplied first so that the field is visible before its text is
            // restored.
            if (savedInstanceState.getBoolean("ask_feedback_mode")) {
                showFeedbackMode();
                TextView txtRateUsFeedback = ((TextView) rootView.findViewById(R.id.txtRateUsFeedback));
                String feedback = savedInstanceState.getString("feedback");
                if (feedback != null) {
                    txtRateUsFeedback.setText(feedback);
                } // end if
            } // end if

            RatingBar ratingBar = (RatingBar) rootView.findViewById(R.id.ratingBar);
            CheckBox checkBox = ((CheckBox) rootView.findViewById(R.id.checkDoNotRepeat));

            checkBox.setChecked(savedInstanceState.getBoolean("do_not_ask_anymore"));

            ratingBar.setRating(savedInstanceState.getFloat("current_vote"));
        } // end if
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        RatingBar ratingBar = ((RatingBar) rootView.findViewById(R.id.ratingBar));
        TextView txtRateUsFeedback = ((TextView) rootView.findViewById(R.id.txtRateUsFeedback));
        CheckBox checkBox = ((CheckBox) rootView.findViewById(R.id.checkDoNotRepeat));

        savedInstanceState.putString("PARAM_WORKOUT_KEY", workoutKey);
        savedInstanceState.putFloat("current_vote", ratingBar.getRating());

        // Feedback text is saved even while the field is hidden; onActivityCreated puts it back only in
        // feedback mode.
        savedInstanceState.putBoolean("ask_feedback_mode", txtRateUsFeedback.getVisibility() == View.VISIBLE);

        if (txtRateUsFeedback.getText() != null) {
            savedInstanceState.putString("feedback", txtRateUsFeedback.getText().toString());
        } // end if

        savedInstanceState.putBoolean("do_not_ask_anymore", checkBox.isChecked());
    }

    /**
     * Reads the line count now, before the post, so it can see 0 lines if layout has not yet run;
     * minLineCount sets the floor. Example: a field with 0 lines and a minimum of 5 gets a height
     * for 6 lines, because the posted runnable adds one spare line after the current layout.
     */
    public final void adjustTextHeight(final TextView textView, int minLineCount) {
        final int lineCount = textView.getLineCount() >= minLineCount ? (textView.getLineCount()) : minLineCount;
        rootView.post(new Runnable() {

            @Override
            public void run() {
                textView.getLayoutParams().height = UiUtils.calculateTextHeight(textView, lineCount + 1);
            }
        });

    }

    /**
     * Retitles the dialog, shows the feedback field and the send button, focuses the field and
     * resizes both texts. onSaveInstanceState records the mode from the feedback field's
     * visibility, so this method is what puts the dialog into the saved mode.
     */
    public final void showFeedbackMode() {
        final EditText txtRateUsFeedback = ((EditText) rootView.findViewById(R.id.txtRateUsFeedback));

        TextView txtRateUsTitle = (TextView) rootView.findViewById(R.id.txtRateUsTitle);

        final RatingBar ratingBar = ((RatingBar) rootView.findViewById(R.id.ratingBar));

        TextView btnSend = (TextView) rootView.findViewById(R.id.btnSend);
        txtRateUsTitle.setText(R.string.txt_value_your_feedback);

        TextView txtRateUsSubtitle = (TextView) rootView.findViewById(R.id.txtRateUsSubtitle);
        txtRateUsSubtitle.setText(R.string.txt_tell_us);

        txtRateUsFeedback.setVisibility(View.VISIBLE);
        btnSend.setVisibility(View.VISIBLE);

        txtRateUsFeedback.requestFocus();
        adjustTextHeight(txtRateUsSubtitle, 1);
        adjustTextHeight(txtRateUsFeedback, 5);


        // Replaces the listener set in onCreateView, so Send now writes the feedback with the current rating
        // and workout key.
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rating and key are read at click time, so any later change to the bar is
                // included.
                new FeedbackEntity(txtRateUsFeedback.getText().toString(), ratingBar.getRating(), workoutKey).write();
                Toast.makeText(getContext(), R.string.toast_value_opinion, Toast.LENGTH_SHORT).show();
                // Marks the app as rated whatever the checkbox state; submitDismiss writes the
                // same value again if the box is ticked, then closes.
                ProfileManager.getInstance(getContext()).savePreference("USER_RATED_THE_APP", 1);
                submitDismiss(RateUsDialogFragment.this);
            }
        });

    }

}
