/*
 * Runs a six-page profile questionnaire (gender, age, body type, height and weight, workout place,
 * workout frequency) inside a stack view, reading and writing each answer through the shared
 * profile manager. onCreateView inflates the pages, wires their widgets to outside listeners, and
 * posts a jump to the first page whose profile value is still -1. onNavigationClick saves the
 * visible page with captureAnswers, moves one page forward or back, then fills the new page with
 * restoreAnswers; past either end it hands control to the host through OnQuestionSetListener.
 * While the fragment is started, a profile listener re-runs restoreAnswers on every change, and
 * onStop saves the visible page before unregistering. restoreAnswers also writes defaults into the
 * profile for an unanswered age, height, weight, body type or workout place.
 */
package uk.co.dormebex.myfitpage.layout.main;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.intro.Navigator;
import app.listeners.AgeStepperClickListener;
import app.listeners.HowRegularClickListener;
import app.listeners.GenderRadioClickListener;
import app.listeners.QuestionSetClickListener;
import app.listeners.SpinnerSelectionListener;
import profile.ProfileManager;
import app.util.FeedbackHelper;
import app.util.UiUtils;

import uk.co.dormebex.myfitpage.R;
import uk.co.dormebex.widgets.MyVirtualStackView;

public final class MyQuestionSetMainFragment extends Fragment {
    public interface OnQuestionSetListener {
        void onQuestionSetComplete();
        void onQuestionSetBack();
    }

    /**
     * Filled and cached by getListener from the hosting context.
     */
    public OnQuestionSetListener listener;
    public ProfileManager profile;
    public ProfileManager.ProfileListener profileListener;

    public View rootView;
    /**
     * Holds the six pages at indexes 0 to 5 in the order added below; the navigation arithmetic
     * relies on that order.
     */
    public MyVirtualStackView stackView;
    public View genderPage;
    public View agePage;
    public View bodyTypePage;
    public View bodyPage;
    public View wherePage;
    public View regularPage;

    public RadioButton radioFemale;
    public RadioButton radioMale;
    public NumberPicker agePicker;
    public Spinner bodyTypeSpinner;
    public NumberPicker weightPicker;
    public NumberPicker heightPicker;
    public Checkable checkGym;
    public Checkable checkPark;
    public RadioButton radioNewbie;
    public RadioButton radioRegularly;
    public RadioButton radioSomewhat;


    /**
     * Starts true. restoreAnswers sets it whenever it changes the body type selection itself.
     */
    public boolean spinnerSilenced = true;

    public final static int defaultPosition = 0;
    public MyQuestionSetMainFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The profile manager is fetched with the application context.
        this.profile = ProfileManager.getInstance(r().getApplicationContext());

        View v = inflater.inflate(R.layout.fragment_my_question_set_main, container, false);
        rootView = v;

        final QuestionSetClickListener clickListener = new QuestionSetClickListener(this);

        v.findViewById(R.id.btnPRQNext).setOnClickListener(clickListener);
        v.findViewById(R.id.btnPRQBack).setOnClickListener(clickListener);

        // rootView is passed only for layout parameters; with attachToRoot false, each page is
        // attached later by stackView.addView.
        genderPage = inflater.inflate(R.layout.my_question_gender, (ViewGroup) rootView, false);
        agePage = inflater.inflate(R.layout.my_question_age, (ViewGroup) rootView, false);
        bodyTypePage = inflater.inflate(R.layout.my_question_body_type, (ViewGroup) rootView, false);
        bodyPage = inflater.inflate(R.layout.my_question_body, (ViewGroup) rootView, false);
        wherePage = inflater.inflate(R.layout.my_question_where_wo, (ViewGroup) rootView, false);
        regularPage = inflater.inflate(R.layout.my_question_how_regular_wo, (ViewGroup) rootView, false);

        // assemble the virtual stack view

        stackView = (MyVirtualStackView) v.findViewById(R.id.stackViewPRQ);
        // The order fixes the indexes: 0 gender, 1 age, 2 body type, 3 body, 4 where, 5 regular.
        // onNavigationClick treats index 1 as the age page and the last index as the end.
        stackView.addView(genderPage);
        stackView.addView(agePage);
        stackView.addView(bodyTypePage);
        stackView.addView(bodyPage);
        stackView.addView(wherePage);
        stackView.addView(regularPage);
        // Starts on the gender page; the posted runnable below may move on to the first unanswered
        // page.
        stackView.setDisplayedChild(0);

        // find the widgets so we can get access and also attach the click listeners

        radioFemale = genderPage.findViewById(R.id.radioFemale);
        radioMale = genderPage.findViewById(R.id.radioMale);

        final GenderRadioClickListener genderListener = new GenderRadioClickListener(this);

        radioFemale.setOnClickListener(genderListener);
        radioMale.setOnClickListener(genderListener);

        agePicker = agePage.findViewById(R.id.pickerProfileAge);
        // Bounds come from integer resources; restoreAnswers uses their midpoint as the default
        // age.
        agePicker.setMinValue(getResources().getInteger(R.integer.picker_min_age));
        agePicker.setMaxValue(getResources().getInteger(R.integer.picker_max_age));
        agePicker.setWrapSelectorWheel(false);

        final AgeStepperClickListener ageListener = new AgeStepperClickListener(this);

        agePage.findViewById(R.id.btnPRQIncreaseAge).setOnClickListener(ageListener);
        agePage.findViewById(R.id.btnPRQDecreaseAge).setOnClickListener(ageListener);

        bodyTypeSpinner = bodyTypePage.findViewById(R.id.spinPRQBodyType);
        bodyTypeSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(this));

        weightPicker = bodyPage.findViewById(R.id.pickerWeight);
        heightPicker = bodyPage.findViewById(R.id.pickerHeight);

        weightPicker.setMinValue(getResources().getInteger(R.integer.picker_weight_min));
        weightPicker.setMaxValue(getResources().getInteger(R.integer.picker_weight_max));
        weightPicker.setWrapSelectorWheel(false);

        heightPicker.setMinValue(getResources().getInteger(R.integer.picker_height_min));
        heightPicker.setMaxValue(getResources().getInteger(R.integer.picker_height_max));

        heightPicker.setWrapSelectorWheel(false);

        // Cast to Checkable because only checked state is used: captureAnswers packs it into bit 1
        // for the gym and bit 2 for the park.
        checkGym = (Checkable) wherePage.findViewById(R.id.ck1PRQ_WOLocGym);
        checkPark = (Checkable) wherePage.findViewById(R.id.ck1PRQWOLocPark);

        final HowRegularClickListener regularListener = new HowRegularClickListener(this);

        radioNewbie = regularPage.findViewById(R.id.radio_PRQ_WO_Newbie);
        radioRegularly = regularPage.findViewById(R.id.radio_PRQ_WO_Regularly);
        radioSomewhat = regularPage.findViewById(R.id.radio_PRQ_WO_Somewhat);

        radioNewbie.setOnClickListener(regularListener);
        radioRegularly.setOnClickListener(regularListener);
        radioSomewhat.setOnClickListener(regularListener);

        UiUtils.postFitToLines(((TextView)rootView.findViewById(R.id.txtHelpQuestionSet)));

        // Posts restoreAnswers to stackView's queue, so each profile change refreshes only the
        // page shown at that moment.
        profileListener = new ProfileManager.ProfileListener() {
            @Override
            public void onProfileChanged(ProfileManager manager) {
                stackView.post(new Runnable() {
                    @Override
                    public void run() {
                        restoreAnswers();
                    }
                });
            }
        };

        // Checks the answers in page order and shows the first one still -1. For example, gender 1
        // with age -1 shows the age page. If every answer is set, the stack stays on page 0.
        v.post(new Runnable() {
            @Override
            public void run() {
                final MyVirtualStackView stackView = MyQuestionSetMainFragment.this.stackView;

                if (profile.getGender() == -1) {
                    stackView.setDisplayedChild(genderPage);
                    return;
                }

                if (profile.getAge() == -1) {
                    stackView.setDisplayedChild(agePage);
                    return;
                }

                if (profile.getBodyType() == -1) {
                    stackView.setDisplayedChild(bodyTypePage);
                    return;
                }

                // A missing height or a missing weight alone is enough to land on the body page.
                if (profile.getHeight() == -1 || profile.getWeight() == -1) {
                    stackView.setDisplayedChild(bodyPage);
                    return;
                }

                if (profile.getWorkoutTools() == -1) {
                    stackView.setDisplayedChild(wherePage);
                    return;
                }

                if (profile.getWorkoutFrequency() == -1) {
                    stackView.setDisplayedChild(regularPage);
                    return;
                }
            }
        });

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Run once so the displayed page matches the profile before the listener is registered.
        profileListener.onProfileChanged(profile);
        profile.addListener(profileListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        // store the entry currently shown
        captureAnswers();

        // The same instance created in onCreateView, so this removes what onStart added.
        profile.listeners.remove(profileListener);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getListener();
    }

    /**
     * Saves the visible page first, then moves. A null view is treated as Next.
     */
    public final void onNavigationClick(View v) {
        captureAnswers();

        if ((v == null || v.getId() == R.id.btnPRQNext)) {
            // Only the last page completes the set. With six pages, index 5 calls
            // onQuestionSetComplete, while index 2 swaps to 3; since the index here is below 5,
            // the modulo never wraps.
            final boolean capturedAll = stackView.getDisplayedChild() == stackView.getChildCount() - 1;
            if (capturedAll) {
                FeedbackHelper.giveFeedback(r());

                getListener().onQuestionSetComplete();
                return;
            } else {
                final int nextChild = (stackView.getDisplayedChild() + 1) % stackView.getChildCount();
                stackView.animateChildSwap(stackView.getDisplayedChild(), nextChild);
            }
        } else if (v.getId() == R.id.btnPRQBack) {
            // Back leaves the questionnaire from page 0, and also from page 1 when a gender is
            // already stored, so such a user never steps back onto the gender page.
            final boolean backToPrevFragment = stackView.getDisplayedChild() == 0 ||
                    (stackView.getDisplayedChild() == 1 && profile.getGender() != -1);

            if (backToPrevFragment) {
                getListener().onQuestionSetBack();
                return;
            } else {
                // Page 0 was handled above, so the wrap-to-last branch is not reached here and
                // previousChild is simply the index minus one.
                final int previousChild = stackView.getDisplayedChild() - 1 < 0 ?
                        stackView.getChildCount() - 1 : stackView.getDisplayedChild() - 1;
                stackView.animateChildSwap(stackView.getDisplayedChild(), previousChild);
            }
        } else {
            // Any view other than the two navigation buttons is rejected.
            throw new IllegalArgumentException(String.format("View unexpected on this method w.getId()=%d", v.getId()));
        }

        // Refills whichever page getDisplayedView reports after the swap.
        restoreAnswers();
    }

    /**
     * Copies the profile into the widgets of the visible page only. For an unanswered age, height,
     * weight, body type or place, it also writes the default it shows back into the profile, while
     * gender and frequency get no default. Any other displayed view throws.
     */
    public final void restoreAnswers() {
        View current = stackView.getDisplayedView();
        if (current == genderPage) {
            final int gender = profile.getGender();
            if (gender == 1) {
                radioMale.setChecked(true);
            } else if (gender == 2) {
                radioFemale.setChecked(true);
            } else { radioMale.setChecked(false); radioFemale.setChecked(false);}
        } else if (current == agePage) {
            final int age = profile.getAge();

            if (age == -1) {
                // Default age is the midpoint of the picker range using integer division; a range
                // of 16 to 81 would give 48.
                agePicker.setValue((agePicker.getMinValue() + agePicker.getMaxValue()) / 2);
                profile.setAge(agePicker.getValue());
            } else { agePicker.setValue(age); }
        } else if (current == bodyPage) {
            if (profile.getHeight() == -1) {
                heightPicker.setValue((heightPicker.getMinValue() + heightPicker.getMaxValue()) / 2);
                // The second argument is true only if a weight is already stored; captureAnswers
                // always passes false.
                profile.setHeight(heightPicker.getValue(), profile.getWeight() != -1 );
            } else { heightPicker.setValue(profile.getHeight()); }

            if (profile.getWeight() == -1) {
                weightPicker.setValue(75 /* default weight */);
                profile.setWeight(weightPicker.getValue());
            } else { weightPicker.setValue(profile.getWeight()); }
        } else if (current == bodyTypePage) {
            if (profile.getBodyType() == -1) {
                // let's use a default body type if unknown
                spinnerSilenced = bodyTypeSpinner.getSelectedItemPosition() != 3;
                bodyTypeSpinner.setSelection(3);
                // What is stored is position 3 converted by Navigator.toApiBodyType, not 3 itself.
                profile.setBodyType(Navigator.toApiBodyType(bodyTypeSpinner.getSelectedItemPosition()));
            } else {
                // The reverse mapping turns the stored API value into a spinner position; the
                // selection is changed only if it differs.
                int spinnerOption = Navigator.fromApiBodyType(profile.getBodyType());
                if (bodyTypeSpinner.getSelectedItemPosition() != spinnerOption) {
                    // Set to true only when the selection is changed here while a listener is
                    // attached. Otherwise it is left as it is.
                    spinnerSilenced = bodyTypeSpinner.getOnItemSelectedListener() != null;
                    bodyTypeSpinner.setSelection(spinnerOption);
                }
            }
        } else if (current == wherePage) {
            int workoutFlags = profile.getWorkoutTools();
            if (workoutFlags == -1) { // default to the park if never answered
                checkPark.setChecked(true);
                // 2 is the park bit, matching the flags captureAnswers builds.
                profile.setWorkoutTools(2);
            } else {
                // Decodes the bit flags: 3 checks both boxes, 1 only the gym, 2 only the park, and
                // 0 neither.
                checkGym.setChecked((workoutFlags & 1) != 0);
                checkPark.setChecked((workoutFlags & 2) != 0);
            }
        } else if (current == regularPage) {
            int workoutFrequency = profile.getWorkoutFrequency();

            // Codes map 3 to newbie, 1 to regularly and 2 to somewhat; -1 or any other value
            // leaves the radios untouched and writes nothing back.
            switch (workoutFrequency) {
                case 3:
                    radioNewbie.setChecked(true);
                    break;
                case 1:
                    radioRegularly.setChecked(true);
                    break;
                case 2:
                    radioSomewhat.setChecked(true);
                    break;
                default:
                    break;
            }
        } else {
            throw new IllegalStateException("Unknown view.");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        getListener();
    }

    /**
     * Reads only the age, body and where pages, the ones whose widgets have no listener that
     * writes the value. Other pages are skipped.
     */
    public void captureAnswers() {
        View v = stackView.getDisplayedView();

        if (v == agePage) {
            profile.setAge(agePicker.getValue());
            String.format("captured age %d", agePicker.getValue());
        } else if (v == bodyPage) {
            // Always passes false as the second argument, unlike the default path in
            // restoreAnswers.
            profile.setHeight(heightPicker.getValue(), false);
            profile.setWeight(weightPicker.getValue());
            String.format("captured height %d", heightPicker.getValue());
            String.format("captured weight %d", weightPicker.getValue());
        }  else if (v == wherePage) {
            // Builds the flags from zero. Gym only gives 1 and both give 3; neither gives 0, which
            // is stored as an answer and, unlike -1, does not send the start-up jump back to this
            // page.
            int workoutTools = 0;

            workoutTools |= (checkGym.isChecked()) ? 1 : 0;
            workoutTools |= (checkPark.isChecked()) ? 2 : 0;

            profile.setWorkoutTools(workoutTools);
            String.format("captured flag where %d", workoutTools);
        }
    }

    /**
     * Cached after the first lookup, and throws if the context does not implement
     * OnQuestionSetListener; onAttach and onActivityCreated call it only to fail early.
     */
    public final OnQuestionSetListener getListener()
    {
        if (listener == null) {
            if (getContext() instanceof OnQuestionSetListener) {
                listener = (OnQuestionSetListener) getContext();
            } else {
                throw new RuntimeException(String.format("%s must implement OnQuestionSetListener", getContext()));
            }
        }

        return listener;
    }
}
