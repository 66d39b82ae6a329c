package uk.co.dormebex.myfitpage.layout.workout;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import app.buy.CloseClickListener;
import app.buy.SaveClickListener;

import app.intro.Navigator;

import app.util.ValueUtils;

import app.workout.WorkoutProgram;

import uk.co.dormebex.myfitpage.R;

/**
 * The view to change details of a single program, such as name and description of the workout.
 */
public class MyWorkoutEditFragment extends androidx.fragment.app.DialogFragment {
    public static final String TAG = MyWorkoutEditFragment.class.getName();

    /**
     * Read from the WORKOUT_PROGRAM argument. It must be non-null before the view is created,
     * because the form is filled from it there.
     */
    public WorkoutProgram workoutProgram;

    // Gui widgets
    public EditText nameInput;
    public Spinner levelSpinner;
    public EditText descriptionInput;
    public CheckBox equipmentCheck;
    public CheckBox weightsCheck;

    public Button cancelButton;
    public Button saveButton;

    public WorkoutEditListener listener;

    /**
     * This is where arguments are read. Called before the view is created so can't touch any GUI.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dialog style 1 with the app's dark theme
        setStyle(1, R.style.Theme_MyAppTheme_Dark);

        // We may already have a workoutProgram, from the activity that instantiated this fragment..
        Bundle args = this.getArguments();

        if (args != null) {
            // Without arguments the field keeps whatever value it already had.
            workoutProgram = (WorkoutProgram) args.getSerializable("WORKOUT_PROGRAM");
        }
    }

    /**
     * Nothing is filled in when the view is restored from a saved state.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_workout_editing, container, false);

        // The widget lookups, filling and button listeners all happen only on a fresh creation. On
        // restore, the widget fields are not reassigned from this view.
        if (savedInstanceState == null) {
            Context context;

            nameInput = (EditText) view.findViewById(R.id.editWorkoutName);
            levelSpinner = (Spinner) view.findViewById(R.id.spinWorkoutLevel);
            descriptionInput = (EditText) view.findViewById(R.id.editWODescription);
            equipmentCheck = (CheckBox) view.findViewById(R.id.checkEquipment);
            weightsCheck = (CheckBox) view.findViewById(R.id.checkWeights);

            cancelButton = (Button) view.findViewById(R.id.btnCancelEdit);
            saveButton = (Button) view.findViewById(R.id.btnSaveEdit);

            // Fill the values into the layout, overwriting previously used defaults

            if (workoutProgram.name != null && !workoutProgram.name.isEmpty()) {
                // An empty or null name leaves the layout's default text in place.
                nameInput.setText(workoutProgram.name);
            }

            // Select the saved level in the spinner, or the first entry if it is not found

            if (workoutProgram.category != null && !workoutProgram.category.isEmpty()) {
                context = getContext();

                // Index 0 is the fallback when no entry matches the stored category.
                int selection = 0;
                String[] levels = context.getResources().getStringArray(R.array.workout_level_array);
                for (int index = 0; index < levels.length; index++) {
                    // Case is ignored, so a category stored with different capitals still selects
                    // its entry.
                    if (levels[index].equalsIgnoreCase(workoutProgram.category)) {
                        selection = index;
                        break;
                    }
                }

                // Only reached when a category is set; otherwise the spinner keeps its layout
                // default.
                levelSpinner.setSelection(selection);
            }

            // The description is an optional field...
            if (workoutProgram.description != null && !workoutProgram.description.isEmpty()) {
                descriptionInput.setText(workoutProgram.description);
            }

            // Unlike the text fields, the two flags are always applied.
            weightsCheck.setChecked(workoutProgram.weights);
            equipmentCheck.setChecked(workoutProgram.equipment);

            // Set up button events

            cancelButton.setOnClickListener(new CloseClickListener(this));
            saveButton.setOnClickListener(new SaveClickListener(this));

            // Adjust the dialog height once the layout is done.
            view.post(new Runnable() {
                @Override
                public void run() {
                    // Posted so the resize runs after the first layout pass, when the dialog
                    // content has a measured size.
                    Navigator.resizeDialogHeight(r(), d0);
                }
            });
        }

        return view;
    }

    /**
     * Dismisses the dialog when no listener has been set.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (listener == null) {
            dismissInternal(false, false);
        }
    }

    /**
     * Captures every kind of dismissal event, from back button to changing orientation.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (listener != null) {
            // onCancelled is sent for any dismissal while a listener is set.
            listener.onCancelled();
        }

        if (!e0) {
            dismissInternal(true, true);
        }
    }

    // Public interface definitions

    /**
     * Notified when the program is saved or the dialog is closed.
     */
    public interface WorkoutEditListener {
        /**
         * The program has been saved.
         * @param editThis the program after the values from the dialog were applied.
         */
        void onSaved(WorkoutProgram editThis);

        /**
         * The dialog was closed.
         */
        void onCancelled();
    }

    /**
     * Fills the WorkoutProgram with the data on screen.
     * When saving, a name shorter than the minimum length sets an error on the name field.
     *
     * @param editThis destination
     * @param isSaving if true, validates the length of the name first.
     * @return false if the validation failed, else true.
     */
    public final boolean fillWorkoutFromForm(WorkoutProgram editThis, boolean isSaving) {
        int selectedIndex;
        int wordMinLength;
        Context context;
        Resources resources;

        // Trimmed, so a name of only spaces counts as empty and fails validation.
        String name = nameInput.getText().toString().trim();
        String description;
        String workoutLevel;

        context = getContext();

        // The position is used as an index into workout_level_array, so the spinner must list that
        // array in the same order.
        selectedIndex = levelSpinner.getSelectedItemPosition();
        workoutLevel = context.getResources()
                .getStringArray(R.array.workout_level_array)[selectedIndex];

        // The description is completely optional
        description = descriptionInput.getText().toString().trim();

        // Validate the input values
        if (isSaving) {
            resources = getResources();
            wordMinLength = resources.getInteger(R.integer.my_wo_name_min_length);

            // Example: with a minimum of 3, "ab" fails and "abc" passes. The isEmpty check still
            // rejects an empty name when the minimum is 0.
            if (name.isEmpty() || name.length() < wordMinLength) {
                nameInput.setError(getString(R.string.err_wo_name_min_length, wordMinLength));

                // Returns before editThis is touched, so a failed validation leaves the
                // destination unchanged.
                return false;
            }
        }

        // Fill in the object

        editThis.name = ValueUtils.toTitleCase(name);
        // Stored trimmed, and may be an empty string.
        editThis.description = description;
        editThis.category = workoutLevel;
        // order and minimum_score are reset to 0 on every fill, replacing any previous values.
        editThis.order = 0;

        editThis.equipment = equipmentCheck.isChecked();
        editThis.weights = weightsCheck.isChecked();

        editThis.minimum_score = 0;

        return true;
    }
}
