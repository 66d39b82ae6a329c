/*
 * Shows the workout filter menu as a small dialog under the action bar and binds its checkboxes to
 * the filter preferences in ProfileManager. Each of three groups (target, weight, experience)
 * appears only when its bit is set in the remote-config visibility bitmap. A hidden group has its
 * filters forced on. A visible group may be preset once from the user's profile when its bit in
 * the presets bitmap is set. The checkboxes then mirror the stored preferences, each gets a toggle
 * listener holding this dialog, and the menu dismisses itself on resume while the loading screen
 * is up.
 */
package app.listeners;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;

import androidx.fragment.app.DialogFragment;

import app.firebase.RemoteConfigManager;
import app.intro.Navigator;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.WindowDecorActionBar;
import profile.ProfileManager;
import uk.co.dormebex.myfitpage.R;
import uk.co.dormebex.myfitpage.layout.BaseDrawerActivity;

public class WorkoutFilterDialog extends DialogFragment {

    /**
     * The fully qualified class name, usable as a tag when showing the dialog.
     */
    public static final String TAG = WorkoutFilterDialog.class.getName();

    public View rootView;
    public ProfileManager filterPrefs;

    public WorkoutFilterDialog() {
        // The style is set in the constructor so it is in place before the dialog is created;
        // STYLE_NO_TITLE drops the title area.
        setStyle(STYLE_NO_TITLE, R.style.Theme_MyAppTheme_ActionMenuDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my_workout_filter, container, false);

        // Throws ClassCastException if the hosting activity is not an AppCompatActivity. When
        // getSupportActionBar() returns null, the window keeps its default size and position.
        ActionBar actionBarHost = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (getDialog().getWindow() != null && actionBarHost != null) {
            // These values are in pixels: a fixed 500 by 500 box anchored at the top end and moved
            // down by the height of the action bar's d_5 view. Dimming behind the dialog is turned
            // off.
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.height = 500;
            params.width = 500;
            params.y = ((WindowDecorActionBar) actionBarHost).d_5.getHeight();
            params.gravity = Gravity.END | Gravity.TOP;
            getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getDialog().getWindow().setWindowAnimations(R.style.Theme_MyAppTheme_ActionMenuDialog);
        }

        CheckBox checkFatLoss = (CheckBox) rootView.findViewById(R.id.checkFilterFatLoss);
        CheckBox checkGainMass = (CheckBox) rootView.findViewById(R.id.checkFilterMassGain);
        CheckBox checkStrength = (CheckBox) rootView.findViewById(R.id.checkFilterStrength);
        CheckBox checkEndurance = (CheckBox) rootView.findViewById(R.id.checkFilterEndurance);

        CheckBox checkGym = (CheckBox) rootView.findViewById(R.id.checkFilterGym);
        CheckBox checkNoGym = (CheckBox) rootView.findViewById(R.id.checkFilterNoGym);

        CheckBox checkNoviceWO = (CheckBox) rootView.findViewById(R.id.checkFilterNoviceWO);
        CheckBox checkIntermediateWO = (CheckBox) rootView.findViewById(R.id.checkFilterIntermediateWO);
        CheckBox checkAdvancedWO = (CheckBox) rootView.findViewById(R.id.checkFilterAdvancedWO);
        CheckBox checkExtraWO = (CheckBox) rootView.findViewById(R.id.checkFilterExtraWO);

        filterPrefs = ProfileManager.getInstance(getContext());

        // apply filter visibility settings
        boolean enabled = (RemoteConfigManager.getFiltersVisibilityBitmap() & 4L) != 0;
        // With the group hidden, every filter in it is stored as on and its checkboxes are set
        // GONE, so the user cannot change them. This is rewritten each time the view is created.
        if (!enabled) {
            filterPrefs.setFilterFatloss(true);
            filterPrefs.setFilterGainMass(true);

            filterPrefs.setFilterEndurance(true);
            filterPrefs.setFilterStrength(true);

            checkFatLoss.setVisibility(View.GONE);
            checkGainMass.setVisibility(View.GONE);
            checkStrength.setVisibility(View.GONE);
            checkEndurance.setVisibility(View.GONE);
        } else {
            // apply filter presets for the "target" filter
            boolean presetEnabled = (RemoteConfigManager.getFiltersPresetsBitmap() & 1L) != 0;
            // Presets run only when the preset bit is set, filter_fatloss still reads as the -1
            // fallback, and the profile target is known. Only this one key is checked for the
            // whole group. Targets 1 to 4 turn on exactly one of gain mass, fat loss, endurance or
            // strength; for example, target 2 leaves only fat loss on, and any other known value
            // turns all four off.
            if (presetEnabled
                    && filterPrefs.prefs.getInt("filter_fatloss", -1) == -1
                    && filterPrefs.getWorkoutTarget() != -1) {
                // only apply filter presets if the filter was not yet applied & profile allows it
                filterPrefs.setFilterGainMass(filterPrefs.getWorkoutTarget() == 1);
                filterPrefs.setFilterEndurance(filterPrefs.getWorkoutTarget() == 3);
                filterPrefs.setFilterFatloss(filterPrefs.getWorkoutTarget() == 2);
                filterPrefs.setFilterStrength(filterPrefs.getWorkoutTarget() == 4);
            }
        }

        // apply filter visibility settings
        enabled = (RemoteConfigManager.getFiltersVisibilityBitmap() & 8L) != 0;
        if (!enabled) {
            filterPrefs.setFilterNoWeight(true);
            filterPrefs.setFilterWithWeight(true);

            checkGym.setVisibility(View.GONE);
            checkNoGym.setVisibility(View.GONE);
        } else {
            // apply filter presets for the "weight" filter
            boolean presetEnabled = (RemoteConfigManager.getFiltersPresetsBitmap() & 2L) != 0;
            // Same rule with filter_with_weight as the marker. With-weight is on only when the
            // profile's tools value is 1, and no-weight is always on, so tools 0 leaves only
            // no-weight checked.
            if (presetEnabled
                    && filterPrefs.prefs.getInt("filter_with_weight", -1) == -1
                    && filterPrefs.getWorkoutTools() != -1) {
                // only apply filter presets if the filter was not yet applied & profile allows it
                filterPrefs.setFilterWithWeight(filterPrefs.getWorkoutTools() == 1);
                filterPrefs.setFilterNoWeight(true);
            }
        }

        // apply filter visibility settings
        enabled = (RemoteConfigManager.getFiltersVisibilityBitmap() & 0x20L) != 0;
        if (!enabled) {
            filterPrefs.setFilterNewbie(true);
            filterPrefs.setFilterSomewhat(true);
            filterPrefs.setFilterRegularly(true);

            checkNoviceWO.setVisibility(View.GONE);
            checkIntermediateWO.setVisibility(View.GONE);
            checkAdvancedWO.setVisibility(View.GONE);
            checkExtraWO.setVisibility(View.GONE);
        } else {
            // apply filter presets for the "experience" filter
            boolean presetEnabled = (RemoteConfigManager.getFiltersPresetsBitmap() & 4L) != 0;
            // The marker key here is filter_newbie. Newbie is always on. Frequency 1 also turns on
            // somewhat and regularly, frequency 2 turns on only somewhat, and any other known
            // value turns on neither. The extra filter is written as 1 unless it is already on.
            if (presetEnabled
                    && filterPrefs.prefs.getInt("filter_newbie", -1) == -1
                    && filterPrefs.getWorkoutFrequency() != -1) {
                // only apply filter presets if the filter was not yet applied & profile allows it
                filterPrefs.setFilterNewbie(true);
                filterPrefs.setFilterSomewhat(
                        filterPrefs.getWorkoutFrequency() == 1
                                    || filterPrefs.getWorkoutFrequency() == 2);
                filterPrefs.setFilterRegularly(filterPrefs.getWorkoutFrequency() == 1);
                if (!filterPrefs.isFilterExtra()) filterPrefs.savePreference("filter_extra", 1);
            }
        }

        // Checkbox states are read back only after the forced values and presets are written, so
        // they reflect both.
        checkFatLoss.setChecked(filterPrefs.isFilterFatloss());
        checkGainMass.setChecked(filterPrefs.isFilterGainMass());
        checkEndurance.setChecked(filterPrefs.isFilterEndurance());
        checkStrength.setChecked(filterPrefs.isFilterStrength());

        checkGym.setChecked(filterPrefs.isFilterWithWeight());
        checkNoGym.setChecked(filterPrefs.isFilterNoWeight());

        checkNoviceWO.setChecked(filterPrefs.isFilterNewbie());
        checkIntermediateWO.setChecked(filterPrefs.isFilterSomewhat());
        checkAdvancedWO.setChecked(filterPrefs.isFilterRegularly());
        checkExtraWO.setChecked(filterPrefs.isFilterExtra());


        checkFatLoss.setOnClickListener(new FatLossFilterToggleListener(this));
        checkGainMass.setOnClickListener(new GainMassFilterToggleListener(this));
        checkStrength.setOnClickListener(new StrengthFilterToggleListener(this));
        checkEndurance.setOnClickListener(new EnduranceFilterToggleListener(this));

        checkGym.setOnClickListener(new WithWeightFilterToggleListener(this));
        checkNoGym.setOnClickListener(new NoWeightFilterToggleListener(this));

        checkNoviceWO.setOnClickListener(new NewbieFilterToggleListener(this));
        checkIntermediateWO.setOnClickListener(new SomewhatFilterToggleListener(this));
        checkAdvancedWO.setOnClickListener(new RegularlyFilterToggleListener(this));
        checkExtraWO.setOnClickListener(new ExtraFilterToggleListener(this));
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // dismiss this menu while the loading screen is shown
        BaseDrawerActivity mainActivity = (BaseDrawerActivity) getActivity();
        boolean isLoading = mainActivity.findViewById(R.id.my_loading_screen).getVisibility() == View.VISIBLE;
        if (isLoading) {
            // An exception from dismiss() is rethrown only when Navigator.isMyFitPageProject()
            // returns true; otherwise it is swallowed.
            try {
                dismiss();
            } catch (Exception e) {
                if (Navigator.isMyFitPageProject()) throw e;
            }
        }
    }
}
