/*
 * Shows a grid of target images and two gender radio buttons, and keeps the images' artwork and
 * the radio checks in step with the shared profile's gender. onCreateView inflates the layout,
 * walks the grid breadth-first to collect every ImageView, and attaches click listeners to the
 * images and the radios. onStart runs the profile listener once at once and then registers it, and
 * onStop unregisters it, so updates arrive only while the fragment is started. The listener posts
 * its work to rootView and reads targetImages, so onCreateView must have run before the first
 * call. Gender 2 picks the female artwork; any other value picks the male artwork.
 */
package uk.co.dormebex.myfitpage.layout.main;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import profile.ProfileManager;
import uk.co.dormebex.myfitpage.R;
import app.util.ViewUtils;

public final class MyChooseMainTargetFragment extends Fragment {
    public interface OnFragmentInteractionListener {
        void onTargetSelected();
        void onGenderSelected();
    }

    public static final int defaultTarget=0;
    public ProfileManager profile;
    public OnFragmentInteractionListener listener;
    public ProfileManager.ProfileListener profileListener;
    /**
     * Filled by onCreateView with every ImageView under the grid, in breadth-first order; the
     * profile listener expects each of them to carry one of the four target ids.
     */
    public List<ImageView> targetImages;
    /**
     * Set to 1 with each inflation, so a first callback whose gender is not 2 leaves the inflated
     * images unchanged.
     * Only a real change swaps the drawables.
     */
    public int gender=1;
    public View rootView;
    public MyChooseMainTargetFragment() { }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Looked up on every view creation, so it is set before onStart uses it.
        profile = ProfileManager.getInstance(r());

        View v = inflater.inflate(R.layout.fragment_my_choose_main_target, container, false);
        rootView = v;
        // A fresh view shows the default artwork again.
        gender = 1;

        // The capacity of 8 is only a sizing hint; the list grows if the grid holds more images.
        final ArrayList<ImageView> targetImages = new ArrayList<>(8 /* 8 icons */);

        // scan the grid view to find the images!
        final ArrayList<ViewGroup> recursionQueue = new ArrayList<>(10);
        // Breadth-first walk: the queue starts with the grid, and each nested group is appended
        // and visited later. For a grid holding row1 with images A and B, then row2 with image C,
        // the result is A, B, C.
        recursionQueue.add((ViewGroup) v.findViewById(R.id.gridTargets));

        while (!recursionQueue.isEmpty()) {
            final ViewGroup currentGroup = recursionQueue.get(0);
            // Taking from the front rather than the end is what keeps the walk breadth-first.
            recursionQueue.remove(0);

            final int childCount = currentGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View currentChild = currentGroup.getChildAt(i);
                if (currentChild instanceof ImageView) {

                    targetImages.add((ImageView) currentChild);

                } else if (currentChild instanceof ViewGroup) {

                    recursionQueue.add((ViewGroup) currentChild);

                } else {
                    String.format("Unknown child type %s", currentChild.getClass().getName());
                }
            }
        }

        // Published to the field only after the walk has finished.
        this.targetImages = targetImages;

        // A single listener instance, holding this fragment, serves both radios.
        final GenderRadioClickListener genderListener = new GenderRadioClickListener(this);

        v.findViewById(R.id.radioFemale).setOnClickListener(genderListener);
        v.findViewById(R.id.radioMale).setOnClickListener(genderListener);

        final TargetImageClickListener imageClickListener = new TargetImageClickListener(this);

        for (ImageView targetImage : this.targetImages) {
            targetImage.setOnClickListener(imageClickListener);
        }

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Called directly first so the artwork and the radios match the current gender without
        // waiting for the next profile change; the actual work is still posted to rootView.
        getProfileListener().onProfileChanged(profile);

        profile.addListener(getProfileListener());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removal depends on getProfileListener returning the same cached instance that onStart
        // added.
        profile.listeners.remove(getProfileListener());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Called only for its check: it throws early if the host does not implement the interface.
        getListener();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Same early check as in onActivityCreated, done as soon as a context is attached.
        getListener();
    }

    /**
     * Cached after the first lookup. Throws if getContext() does not implement the interface.
     */
    public final OnFragmentInteractionListener getListener()
    {
        if (listener == null) {
            if (getContext() instanceof OnFragmentInteractionListener) {
                listener = (OnFragmentInteractionListener) getContext();
            } else {
                throw new RuntimeException(String.format("%s must implement OnFragmentInteractionListener", getContext()));
            }
        }

        return listener;
    }

    /**
     * Created lazily once and reused, so every start and stop cycle adds and removes the same
     * object.
     */
    public final ProfileManager.ProfileListener getProfileListener() {
        if (profileListener == null) {
            profileListener = new ProfileManager.ProfileListener() {
                @Override
                public void onProfileChanged(final ProfileManager changedProfile) {
                    // Posting runs the update later on rootView's message queue, which needs
                    // rootView to be non-null when the profile fires.
                    rootView.post(new Runnable() {
                        @Override
                        public void run() {

                            MyChooseMainTargetFragment fragment = MyChooseMainTargetFragment.this;

                            // Normalises to 2 or 1: a gender of -1 or any value other than 2 is
                            // treated as 1, the same as the value set at inflation.
                            int gender = changedProfile.getGender() == 2 ?
                                    2 : 1;

                            // The drawables are reloaded only on a real change. After inflation
                            // the field is 1: a profile gender of 2 swaps in the female art and
                            // stores 2, and a later callback that still says 2 does nothing here.
                            if (gender != fragment.gender) {
                                fragment.gender = gender;

                                final boolean isFemale = gender == 2;

                                for (ImageView targetImage : fragment.targetImages) {
                                    final Context context = fragment.getContext();
                                    final int drawableId;

                                    // Any ImageView under the grid that lacks one of these four
                                    // ids reaches the default branch and throws.
                                    switch (targetImage.getId()) {
                                        case R.id.targetEndurance:
                                            drawableId = isFemale ? R.drawable.target_female_endurance : R.drawable.target_male_endurance;
                                            break;
                                        case R.id.targetStrength:
                                            drawableId = isFemale ? R.drawable.target_female_strength : R.drawable.target_male_strength;
                                            break;
                                        case R.id.targetToneUp:
                                            drawableId = isFemale ? R.drawable.target_female_tone : R.drawable.target_male_tone;
                                            break;
                                        case R.id.targetWeightGain:
                                            drawableId = isFemale ? R.drawable.target_female_gain : R.drawable.target_male_gain;
                                            break;
                                        default:
                                            throw new IllegalStateException("Unknown target.");
                                    }

                                    targetImage.setImageDrawable(ViewUtils.getDrawableCompat(context, drawableId));
                                }
                            }

                            // The radios are refreshed on every callback, not only on a change.
                            // With a gender of -1, both end up unchecked, because male is checked
                            // only for exactly 1.
                            final RadioButton radioFemale = (RadioButton) fragment.rootView.findViewById(R.id.radioFemale);
                            radioFemale.setChecked(changedProfile.getGender()==2);

                            final RadioButton radioMale = (RadioButton) fragment.rootView.findViewById(R.id.radioMale);
                            radioMale.setChecked(changedProfile.getGender() == 1);
                        }
                    });
                }
            };
        }

        return profileListener;
    }
}
