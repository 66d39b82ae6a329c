package uk.co.dormebex.myfitpage.layout.workout;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

import app.buy.DismissClickListener;
import app.buy.DismissAndResetClickListener;
import buy.PreviewRefreshWatcher;

import app.intro.Navigator;

import app.util.ValueUtils;
import app.util.ViewAnimations;

import app.workout.WorkoutItem;

import exercise.ExerciseDescriptions;

import uk.co.dormebex.myfitpage.R;

/**
 * The details of a single exercise, such as name, sets, reps and rest times.
 */
public class MyWorkoutItemEditFragment extends androidx.fragment.app.DialogFragment {
    public static final String TAG = MyWorkoutItemEditFragment.class.getName();

    public WorkoutItem exercise;

    // GUI widgets
    public EditText nameInput;
    public EditText notesInput;
    public EditText setsInput;
    public EditText repsInput;
    public EditText tempoInput;
    public EditText superSetInput;
    public EditText restInput;
    public EditText restEndInput;

    public Button cancelButton;
    public Button saveButton;

    public TextView previewText;

    public boolean autoSave = true; // when true, the exercise is saved on dismiss

    public ExerciseEditListener listener;

    /**
     * This is where arguments are read. Called before the view is created so can't touch any GUI.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dialog style 0 with the app's dark theme
        setStyle(0, R.style.Theme_MyAppTheme_Dark);

        // We may already have an exercise, from the activity that instantiated this fragment..
        Bundle args = this.getArguments();

        if (args != null) {
            // Without arguments the field keeps its value. The view code reads it unchecked, so it
            // must be set before the view is created.
            exercise = (WorkoutItem) args.getSerializable("WORKOUT_ITEM");
        }
    }

    /**
     * Builds the form from the exercise and sets up its events.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_my_workout_item_editing, container, false);

        // Gui widgets
        nameInput = (EditText) view.findViewById(R.id.editExerciseName);
        setsInput = (EditText) view.findViewById(R.id.editNumberOfSets);
        repsInput = (EditText) view.findViewById(R.id.editNumberOfReps);
        tempoInput = (EditText) view.findViewById(R.id.editTempo);
        superSetInput = (EditText) view.findViewById(R.id.editSuperSetGroup);
        restInput = (EditText) view.findViewById(R.id.editRestBetweenSets);
        restEndInput = (EditText) view.findViewById(R.id.editRestEOExercise);
        notesInput = (EditText) view.findViewById(R.id.editNotes);

        cancelButton = (Button) view.findViewById(R.id.btnCancelEdit);
        saveButton = (Button) view.findViewById(R.id.btnSaveEdit);

        previewText = (TextView) view.findViewById(R.id.txtPreviewExplain);

        // Fill the values into the layout, overwriting previously used defaults

        if (!nameInput.getHint().toString().equals(exercise.exercise_name)) {
            nameInput.setText(exercise.exercise_name);
        }

        // These fields are set unconditionally; setText treats a null value as empty text.
        setsInput.setText(exercise.sets);
        repsInput.setText(exercise.reps);
        tempoInput.setText(exercise.tempo);
        superSetInput.setText(exercise.super_set);
        restInput.setText(exercise.rest);
        restEndInput.setText(exercise.rest_end_of_ex);
        notesInput.setText(exercise.note);

        // Update the preview for the exercise once
        updatePreview();

        // Set up button events

        cancelButton.setOnClickListener(new DismissClickListener(this));
        saveButton.setOnClickListener(new DismissAndResetClickListener(this));

        // Set up preview update events
        PreviewRefreshWatcher textWatcher = new PreviewRefreshWatcher(this);

        // The watcher is attached after the fields are filled, so the setText calls above do not
        // trigger it.
        nameInput.addTextChangedListener(textWatcher);
        setsInput.addTextChangedListener(textWatcher);
        repsInput.addTextChangedListener(textWatcher);
        superSetInput.addTextChangedListener(textWatcher);
        restInput.addTextChangedListener(textWatcher);
        restEndInput.addTextChangedListener(textWatcher);
        tempoInput.addTextChangedListener(textWatcher);
        notesInput.addTextChangedListener(textWatcher);

        // Adjust the dialog height once the layout is done.
        view.post(new Runnable() {
            @Override
            public void run() {
                // The scroll is posted again so it runs after the layout that the resize causes.
                Navigator.resizeDialogHeight(r(), d0);

                // Then scroll the form to the top.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        ScrollView scrollView = (ScrollView) view.findViewById(R.id.scrollWorkoutExecution);

                        ViewAnimations.scrollViewToTop(getResources(), scrollView);
                    }
                });
            }
        });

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
        // While autoSave is true, every dismissal saves, including cancel and back. The save comes
        // before onCancelled, so the listener sees onSaved first.
        if (autoSave) {
            saveExercise();
        }

        if (listener != null) {
            listener.onCancelled();
        }

        if (!e0) {
            dismissInternal(true, true);
        }
    }

    public interface ExerciseEditListener {
        /**
         * The data is stored into the object.
         */
        void onSaved(final WorkoutItem saveToThis);

        /**
         * The dialog was closed.
         */
        void onCancelled();
    }

    /**
     * Fills the given exercise from the UI widgets, using defaults for empty fields.
     * Will throw a null pointer exception if this was called before the view was created.
     * @param editThis the object to overwrite with fields and text on screen.
     * @param isSaving not used by this form.
     */
    public final void fillExerciseFromForm(WorkoutItem editThis, boolean isSaving) {
        // Interpret the values from text fields
        String setsText = setsInput.getText().toString();
        String repsText = repsInput.getText().toString();
        String tempoText = tempoInput.getText().toString();
        String restText = restInput.getText().toString();
        String restEndText = restEndInput.getText().toString();
        String nameText = nameInput.getText().toString();

        // An empty name keeps the existing name instead of clearing it.
        if (!nameText.isEmpty()) {
            editThis.exercise_name = ValueUtils.toTitleCase(nameText);
        }

        // These fields have modifiable defaults
        editThis.sets = setsText.isEmpty()
                ? String.format(Locale.getDefault(),
                "%d",
                this.getResources().getInteger(R.integer.default_number_of_sets))
                : setsText;
        // Empty fields get defaults formatted with the default locale. Example: an empty sets
        // field becomes default_number_of_sets as text.
        editThis.reps = repsText.isEmpty()
                ? this.getString(R.string.max_reps)
                : repsText;

        editThis.tempo = tempoText.isEmpty()
                ? String.format(Locale.getDefault(),
                "%d",
                this.getResources().getInteger(R.integer.default_tempo))
                : tempoText;

        // The super set value is upper-cased and never defaulted, so an empty field stores an
        // empty string.
        editThis.super_set = superSetInput.getText().toString().toUpperCase();

        editThis.rest = restText.isEmpty()
                ? String.format(Locale.getDefault(),
                "%d",
                this.getResources().getInteger(R.integer.default_rest))
                : restText;

        // With more than one set, an empty end rest gets its own default. Otherwise it copies the
        // rest between sets, with sets parsed using 1 as the default. Example: sets "3" gives
        // default_rest_end_of_ex, sets "1" gives the value of rest.
        if (restEndText.isEmpty()) {
            editThis.rest_end_of_ex = ValueUtils.parseIntOrDefault(editThis.sets, 1) > 1
                    ? String.format(Locale.getDefault(),
                    "%d",
                    this.getResources().getInteger(R.integer.default_rest_end_of_ex))
                    : editThis.rest;
        } else {
            editThis.rest_end_of_ex = restEndText;
        }

        // Notes are stored as typed, without trimming.
        editThis.note = notesInput.getText().toString();
    }

    /**
     * Fills the exercise with the values entered on screen and passes it to the listener.
     */
    public final void saveExercise() {
        // The exercise is overwritten before onSaved is called, so a failure in the listener still
        // leaves it changed. A null listener also ends in the toast.
        try {
            fillExerciseFromForm(exercise, true);
            listener.onSaved(exercise);
        } catch (Exception ve) {
            Toast.makeText(r(),
                    R.string.toast_failed_save_changes,
                    Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Refresh the preview for the exercise.
     * Shows a "not ready" text if the fields contain text that cannot be used.
     * The content of this.exercise is irrelevant to this function, so we fill a temporary object.
     * The preview text is built by the {@link ExerciseDescriptions} class.
     */
    public final void updatePreview() {
        try {
            WorkoutItem previewExercise = new WorkoutItem();
            fillExerciseFromForm(previewExercise, false);

            previewText.setText(ExerciseDescriptions.describe(this.getContext(), previewExercise));
        } catch (Exception e) {
            // Any exception while filling or describing shows the not-ready text instead of a
            // partial preview.
            previewText.setText(R.string.txt_preview_not_ready);
        }
    }
}
