/*
 * Drives the per-set logging form of one workout exercise. Each row view holds reps and weight for
 * one set and is tagged with its set number; a row that shares the previous row's number is a drop
 * set. addRow and removeRow insert or delete rows, renumber the visible rows and report through
 * FeedbackFormListener, while highlightSet marks the current set and may speak the last
 * performance kept in the row hints. saveFeedback reads the visible rows back into an
 * ExerciseHistory record and writes it.
 */
package uk.co.dormebex.myfitpage.layout.workout;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.buy.ExerciseMenuClickListener;
import app.util.FocusUtils;
import app.util.SpeechHelper;
import app.util.UiUtils;
import app.util.ValueUtils;
import app.websocket.ErrorLogger;
import app.workout.ExerciseHistory;
import app.workout.WorkoutItem;
import app.workout.WorkoutProgram;
import app.firebase.RemoteConfigManager;
import profile.ProfileManager;
import uk.co.dormebex.myfitpage.R;
import uk.co.dormebex.myfitpage.layout.BaseDrawerActivity;
import uk.co.dormebex.myfitpage.service.WorkoutServiceConnector;

public class MyExerciseFeedbackForm extends Fragment implements PopupMenu.OnMenuItemClickListener {
	
	/**
	 * Callbacks to the host, which getListener takes from the fragment's context. onSetsChanged
	 * gets the last visible set number and the set number of the added or removed row, or -1 when
	 * a drop set was removed.
	 */
	public interface FeedbackFormListener {
        void onSeeHistory();
        void onSetsChanged(int lastSetNumber, int setNumber);
	}

	/**
	 * Index of the first row, which isDropSetRow never treats as a drop set.
	 */
	public static final int INITIAL_INDEX = 0;

	// row view that opened each popup menu item
	public final Map<MenuItem, View> menuItemRows = new HashMap<>(10);
	// views of the form
	public TableLayout formRows;
	/**
	 * Free-text note saved with the sets; saveFeedback stores null when it is blank.
	 */
	public EditText notesField;
	/**
	 * Set rows in display order, mirroring the row children of formRows. Every loop treats the
	 * first hidden row as the end of the active rows, so hidden rows must stay after all visible
	 * ones.
	 */
	public List<View> rows;
	// rows whose last performance has already been announced
	public Map<View, String> spokenRows;

	/**
	 * Record being edited; saveFeedback reuses it only for the same exercise and program or when
	 * it holds notes only, and otherwise replaces it.
	 */
	public ExerciseHistory feedback;
	public Context context;
	public FeedbackFormListener listener;
    public WorkoutItem workoutItem;
    /**
     * Last set number passed to highlightSet.
     */
    public int currentSetNumber;
    /**
     * Kept from onCreateView so addRow can inflate new rows.
     */
    public LayoutInflater inflater;
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Resolved here and again in onActivityCreated; getListener throws if the context does not
		// implement FeedbackFormListener.
		this.listener = getListener();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_my_exercise_feedback_form, container, false);
		
		this.inflater = inflater;
		// The application context outlives the activity and is used for toasts and the delayed
		// focus runnable.
		this.context = getActivity().getApplicationContext();

        formRows = view.findViewById(R.id.llFormRows);
        notesField = view.findViewById(R.id.woItemFormNotes);
        // size the notes field to the configured number of rows
        int lines = getResources().getInteger(R.integer.exercise_notes_rows);
        ViewGroup.LayoutParams mlp = notesField.getLayoutParams();
        mlp.height = UiUtils.calculateTextHeight(notesField, lines);

        TextView seeHistory = view.findViewById(R.id.txtSeeHistory);
        // Tints the left compound drawable (index 0), which the layout must provide.
        seeHistory.getCompoundDrawables()[0]
				.setColorFilter(UiUtils.getColorCompat(context, R.color.my_volume_graph_color), PorterDuff.Mode.SRC_ATOP);
        seeHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getListener().onSeeHistory();
            }
        });
        // Whenever the table's bounds change, another layout pass is requested so rows added or
        // resized at runtime are measured again.
        final View.OnLayoutChangeListener listener = new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				formRows.requestLayout();
			}
		};
		formRows.addOnLayoutChangeListener(listener);

		return view;
	}
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		listener = getListener();
    }

	/**
	 * Trims the text and turns a decimal comma into a point, so values that setValues formats in a
	 * comma-decimal locale parse again; for example " 20,5 " becomes "20.5".
	 */
	public final String normalizeDecimal(CharSequence text) {
        return text.toString().trim().replace(',', '.');
    }

    /*
     * Returns false when the item is not the one shown, when input errors stop the save
     * or when there is nothing to save.
     */
    public final boolean saveFeedback(WorkoutProgram program, WorkoutItem item, boolean ignoreErrors) {

		// Only the exercise currently shown on this form can be saved.
		if (item != workoutItem)
			return false;

		List<Integer> sets = new ArrayList<>(6);
		List<Integer> reps = new ArrayList<>(6);
		List<Float> weights = new ArrayList<>(6);

		// With ignoreErrors the current set counts as not done, so only the sets before it are
		// read; for example, current set 3 gives activeSetNumber 2.
		int activeSetNumber = program.getCurrentSet1toN() + (ignoreErrors ? -1 : 0);
		View firstErrorRow = null;

		for (View row : rows) {

			EditText txtNumberReps = row.findViewById(R.id.editNumberReps);
			EditText txtKgReps = row.findViewById(R.id.editKgReps);

			// The sentinels mark fields that are empty or fail to parse, and the checks below
			// compare against them.
			int bodyBuildingReps = ValueUtils.parseIntOrDefault(normalizeDecimal(txtNumberReps.getText()), Integer.MIN_VALUE);
			float weight = ValueUtils.parseFloatOrDefault(normalizeDecimal(txtKgReps.getText()), Float.MAX_VALUE);

			// Rows beyond the active set are future sets. With ignoreErrors they end the loop;
			// otherwise their missing values fall back to the hints, and the loop stops at the
			// first row that has neither a value nor a hint.
			if ((Integer) row.getTag(R.id.TAG_SET_NUMBER) > activeSetNumber) {

				if (ignoreErrors || row.getVisibility() != View.VISIBLE) {
					break;
				}

				// sets not done yet fall back to the hinted values
				if (bodyBuildingReps == Integer.MIN_VALUE)
					bodyBuildingReps = ValueUtils.parseIntOrDefault(normalizeDecimal(txtNumberReps.getHint()), Integer.MIN_VALUE);
				if (weight == Float.MAX_VALUE)
					weight = ValueUtils.parseFloatOrDefault(normalizeDecimal(txtKgReps.getHint()), Float.MAX_VALUE);

				if (bodyBuildingReps == Integer.MIN_VALUE || weight == Float.MAX_VALUE) {
					break;
				}
			}
			else {

				if (row.getVisibility() != View.VISIBLE) {
					break;
				}

				// A done set needs both fields. Each bad field gets an error unless errors are
				// ignored, and the first bad field is remembered for focusing.
				if (bodyBuildingReps == Integer.MIN_VALUE) {
					if (!ignoreErrors)
						txtNumberReps.setError(getString(R.string.error_n_rep_format));
					if (firstErrorRow == null)
						firstErrorRow = txtNumberReps;
				}

				if (weight == Float.MAX_VALUE) {
					if (!ignoreErrors)
						txtKgReps.setError(getString(R.string.error_weight_format, 20.5f));
					if (firstErrorRow == null)
						firstErrorRow = txtKgReps;
				}
			}

			// Once any field is bad, no later row is added, so the lists hold only the rows before
			// the first error.
			if (firstErrorRow == null) {
				sets.add((Integer) row.getTag(R.id.TAG_SET_NUMBER));
				reps.add(bodyBuildingReps);
				weights.add(weight);
			}
		}

		// Without ignoreErrors the save is refused: the first bad field gets focus now, and a
		// FocusUtils.FocusRunnable is posted for it 100 ms later.
		if (firstErrorRow != null) {

			if (!ignoreErrors) {
				firstErrorRow.requestFocus();
				firstErrorRow.postDelayed(new FocusUtils.FocusRunnable(context, firstErrorRow), 100);

				return false;
			}

			// With ignoreErrors nothing is taken from the form; the null lists tell the code below
			// to trim the stored sets instead.
			sets = null;
			reps = null;
			weights = null;
		}

		String note = notesField.getText().toString().trim();
        if (note.isEmpty())
            note = null;

		// start a new record unless the current one is notes only or belongs to this exercise and program
		if (feedback == null || !(feedback.getExerciseId().equals("notes_only")
						|| (feedback.getExerciseId().equals(item.getKey())
								&& feedback.getProgramId().equals(program.getKey())))) {

			// A new record is skipped only when the form gave no set lists (an error under
			// ignoreErrors) and there is no note.
			if (weights == null && note == null)
				return false;
			else
				feedback = new ExerciseHistory();
		}

		feedback.setUserId(program.getUserId());
		feedback.setExerciseId(item.getKey());
		feedback.setProgramId(program.getKey());

		// -2 marks that no trim index was computed.
		int iLastIndex = -2;
		if (sets != null)
			feedback.setSets(sets);
		else if (feedback.getSets() != null) {
			// Keeps stored entries up to the last one of the active set, and weights and reps
			// below are cut to the same length. For example, sets [1, 2, 2, 3] with
			// activeSetNumber 2 give index 2 and keep [1, 2, 2]; a set that is absent gives -1 and
			// empty lists.
			iLastIndex = feedback.getSets().lastIndexOf(activeSetNumber);
			feedback.setSets(feedback.getSets().subList(0, iLastIndex + 1));
		}
		if (weights != null)
			feedback.weight = weights;
		else if (feedback.weight != null)
			feedback.weight = feedback.weight.subList(0, iLastIndex + 1);
		if (reps != null)
			feedback.reps = reps;
		else if (feedback.reps != null)
			feedback.reps = feedback.reps.subList(0, iLastIndex + 1);

		// Writes only when there are set data or the note differs from the stored one, ignoring
		// case and surrounding spaces; true is returned even when nothing is written.
		if (feedback.hasSetsRepsWeightsData() || (note != null && !feedback.matchesNoteIgnoreCaseAndTrim(note))) {

			feedback.note = note;
			feedback.setWorkoutItem(workoutItem);
			feedback.calculateStrengthAndVolume();
			feedback.write(true, true, null);
		}

		return true;
	}

	/**
	 * Inserts a row right after the row at nthClicked. A new set is numbered one above it and
	 * later sets move up one; with dropSet the row shares the clicked row's number and later
	 * numbers stay. For example, sets [1, 2, 3] clicked at index 1 give [1, 2, 3, 4] or [1, 2, 2,
	 * 3].
	 */
	public final View addRow(int nthClicked, boolean dropSet) {

		View nthRowInstance = inflater.inflate(R.layout.fragment_my_exercise_feedback_form_row, formRows, false);

		// the new row gets its set number while renumbering below
		setupRow(-1, nthRowInstance);

		// The +2 skips two leading children of formRows, so row i of rows sits at child i+2 and
		// the new view lands right after the clicked row.
		formRows.addView(nthRowInstance, nthClicked + 2 + 1);
		rows.add(nthClicked + 1, nthRowInstance);

		int index = -1;
		int setNo = -1;
		// Renumbers the visible rows in one pass. setNo holds the previous row's number, so a row
		// equal to it shows the drop-set label instead of a number.
		for (View nthRow : rows) {
			index++;

			if (nthRow.getVisibility() != View.VISIBLE) {
				break;
			}

			TextView textView = nthRow.findViewById(R.id.txtSetNumber);
			int setNumber = (int) nthRow.getTag(R.id.TAG_SET_NUMBER);

			if (index > nthClicked) {

				if (index == nthClicked + 1) {

					// setupRow(-1) above guarantees that the new row still carries -1 here.
					if (setNumber != -1) {
						throw new IllegalStateException("The new row shall have -1 set number at this stage.");
					}

					setNumber = dropSet ? setNo : setNo + 1;
				} else {
					setNumber = dropSet ? setNumber : setNumber + 1;
				}
			}

			nthRow.setTag(R.id.TAG_SET_NUMBER, setNumber);
			
			if (setNo == setNumber) {
				showDropSetLabel(nthRow);
			} else {
				textView.setText(String.format("%s", setNumber));
				setNo = setNumber;
			}
		}

		// setNo now holds the last visible set number.
		getListener().onSetsChanged(setNo, (int)nthRowInstance.getTag(R.id.TAG_SET_NUMBER));
		return nthRowInstance;
	}
	
	/**
	 * A row is a drop set when it is not first and has the same set number as the row before it;
	 * the row must be in rows.
	 */
	public final boolean isDropSetRow(View nthRow) {
		
		int indexOf = rows.indexOf(nthRow);
		
		return indexOf != INITIAL_INDEX && getSetNumber(rows.get(indexOf - 1)) == (int)nthRow.getTag(R.id.TAG_SET_NUMBER);
	}

	/**
	 * Deletes the row at nthClicked. Removing a main set also removes its drop sets and moves
	 * later sets down one, while removing a drop set leaves the numbers alone. For example, sets
	 * [1, 2, 2, 3] with index 1 removed give [1, 2]. fromRecursive marks the inner calls that
	 * remove the drop sets.
	 */
	public final void removeRow(int nthClicked, boolean fromRecursive) {

		// A missing or hidden second row means only one active row is left, and that row cannot be
		// removed.
		if (rows.size() < 2 || rows.get(1).getVisibility() != View.VISIBLE) {

			Toast.makeText(context, R.string.error_cannot_remove_last_row, Toast.LENGTH_SHORT).show();
			return;
		}

		View viewToKill = rows.get(nthClicked);
		boolean isDropSet = isDropSetRow(viewToKill);

		if (!fromRecursive && !isDropSet) {

			// Each recursive call removes the row at index set, so the next drop set slides into
			// the same index and set never needs to advance.
			int set = nthClicked + 1;
			while (set < rows.size() && rows.get(set).getVisibility() == View.VISIBLE
					&& getSetNumber(viewToKill) == getSetNumber(rows.get(set))) {

				removeRow(set, true);
			}
		}
		// Checked again because removing the drop sets may have left a single active row.
		if (rows.size() < 2 || rows.get(1).getVisibility() != View.VISIBLE) {

			Toast.makeText(context, R.string.error_cannot_remove_last_row, Toast.LENGTH_SHORT).show();
			return;
		}

		formRows.removeView(viewToKill);
		rows.remove(nthClicked);

        int index = -1;
        int setNo = -1;
        for (View nthRow : rows) {
            index++;

            if (nthRow.getVisibility() != View.VISIBLE) {
                break;
            }

            TextView textView = nthRow.findViewById(R.id.txtSetNumber);
            int setNumber = (int) nthRow.getTag(R.id.TAG_SET_NUMBER);
            // Rows from the removed index on move down one number, unless the removed row was a
            // drop set.
            setNumber = isDropSet || index < nthClicked ? setNumber : setNumber - 1;
            nthRow.setTag(R.id.TAG_SET_NUMBER, setNumber);

            if (setNo == setNumber) {
                showDropSetLabel(nthRow);
            } else {
                textView.setText(String.format("%s", setNumber));
                setNo = setNumber;
            }
        }

        // viewToKill is detached but keeps its tag, so the removed set number can still be read.
        getListener().onSetsChanged(setNo, isDropSet ? -1 : getSetNumber(viewToKill));
	}

	/**
	 * Maps the three row menu entries to addRow or removeRow at the clicked row's current
	 * position; any other id returns false so the event is not consumed.
	 */
	@Override
	public boolean onMenuItemClick(final MenuItem item) {
		// Locate the clicked row respect to the current array of rows
		View clickedRow = menuItemRows.get(item);

		int indexOfRow = rows.indexOf(clickedRow);

        String.format("Clicked from position %d", indexOfRow);

		switch (item.getItemId()) {

			case R.id.create_new_set:
				addRow(indexOfRow, false);
				return true;

			case R.id.create_new_dropset:
				addRow(indexOfRow, true);
				return true;

			case R.id.remove_dropset:
				removeRow(indexOfRow, false);
				return true;

			default:
				return false;
		}

	}

	/**
	 * Resets a row, new or reused, to an empty state with the given set number. A number below 1
	 * blanks the number and rep range, which addRow relies on before renumbering. Values, hints
	 * and errors are cleared and the options menu listener is attached.
	 */
	public final void setupRow(int setNumber, final View nthRow) {

		nthRow.setTag(R.id.TAG_SET_NUMBER, setNumber);
		nthRow.setVisibility(View.VISIBLE);

		nthRow.findViewById(R.id.imgCurrentSet).setVisibility(View.INVISIBLE);
        nthRow.findViewById(R.id.imgDropSetArrow).setVisibility(View.INVISIBLE);
        nthRow.findViewById(R.id.txtSetNumber).setVisibility(View.VISIBLE);
        TextView txtRepRange = nthRow.findViewById(R.id.txtRepRange);

        if (setNumber < 1) {

            ((TextView) nthRow.findViewById(R.id.txtSetNumber)).setText("");
            txtRepRange.setText("");
        } else {

            ((TextView) nthRow.findViewById(R.id.txtSetNumber)).setText(String.format("%s", setNumber));
            txtRepRange.setText(workoutItem.getRepsForSet(setNumber));
        }

        // Restores normal scale, since the label may have been shrunk for drop-set text earlier.
        txtRepRange.setTextScaleX(1.0f);
        txtRepRange.setScaleY(1.0f);

		setValues(nthRow, null, null);
        setHints(nthRow, null, null);
        TextView txtReps = nthRow.findViewById(R.id.editNumberReps);
        txtReps.setError(null);
        TextView txtKgs = nthRow.findViewById(R.id.editKgReps);
        txtKgs.setError(null);

		ImageView btnMenu = nthRow.findViewById(R.id.btnOptionsFormRow);
		
		View.OnClickListener clickListener = new ExerciseMenuClickListener(this, btnMenu, this, nthRow);
		btnMenu.setOnClickListener(clickListener);
	}
	
	public final void showDropSetLabel(View nthRow) {
		
		nthRow.findViewById(R.id.txtSetNumber).setVisibility(View.INVISIBLE);
        nthRow.findViewById(R.id.imgDropSetArrow).setVisibility(View.VISIBLE);
        final TextView label = nthRow.findViewById(R.id.txtRepRange);
        label.setText(getString(R.string.txt_drop_set));
        // Posted so that the label has been measured before it is shrunk to its width.
        label.post(new Runnable() {
			
			@Override
			public void run() {
				UiUtils.shrinkTextToWidth(label, label.getMeasuredWidth());
			}
		});
    }
	
	/**
	 * Null clears a field. Weights use the format_decimal_weights string in the default locale,
	 * which normalizeDecimal undoes when parsing.
	 */
	public final void setValues(View nthRow, Integer bodyBuildingReps, Float weight) {

		((TextView) nthRow.findViewById(R.id.editNumberReps)).setText(bodyBuildingReps == null ? "" : String.format(Locale.getDefault(), "%d", bodyBuildingReps));
		((TextView) nthRow.findViewById(R.id.editKgReps)).setText(weight == null ? "" : String.format(Locale.getDefault(),
                getString(R.string.format_decimal_weights), weight));
	}

	/**
	 * Hints hold the suggested values, which saveFeedback uses for future sets and
	 * announceLastPerformance speaks.
	 */
	public final void setHints(View nthRow, Integer repHint, Float kgHint) {

		((TextView) nthRow.findViewById(R.id.editNumberReps)).setHint(repHint == null ? "" : String.format(Locale.getDefault(), "%d", repHint));
		((TextView) nthRow.findViewById(R.id.editKgReps)).setHint(kgHint == null ? "" : String.format(Locale.getDefault(),
                getString(R.string.format_decimal_weights), kgHint));
	}

	/**
	 * Gives the current-set icon to the row of set nSetNumber, but not to its drop sets, and posts
	 * focus to its reps field; all other visible rows lose the icon. Every row with that number,
	 * drop sets included, is offered to announceLastPerformance, and the last such row is
	 * returned, or null when none matches.
	 */
	public final View highlightSet(int nSetNumber) {

        currentSetNumber = nSetNumber;
		View activated = null;

		for (final View nthRow : rows) {

			if (nthRow.getVisibility() != View.VISIBLE)
				break;

			if ((int) nthRow.getTag(R.id.TAG_SET_NUMBER) == nSetNumber
					&& !isDropSetRow(nthRow)) {

				nthRow.findViewById(R.id.imgCurrentSet).setVisibility(View.VISIBLE);
				final TextView rep = nthRow.findViewById(R.id.editNumberReps);
				rep.post(new Runnable() {

					@Override
					public void run() {
						rep.requestFocus();
					}

				});
			} else {
				nthRow.findViewById(R.id.imgCurrentSet).setVisibility(View.INVISIBLE);
			}

			nthRow.requestLayout();

			if ((int) nthRow.getTag(R.id.TAG_SET_NUMBER) == nSetNumber) {
				announceLastPerformance(nthRow);
				activated = nthRow;
			}

		}

		return activated;
	}

	/**
	 * Speaks a row's hinted reps and weight once per row when voice is enabled. While the workout
	 * service runs, it stays silent when fewer seconds remain than min_seconds_last_performance
	 * from remote config, or 15 if reading that value fails.
	 */
	public final void announceLastPerformance(final View row) {

		if (!ProfileManager.getInstance(null).isPropNextExVoiceEnabled()) {
			return;
		}

		if (spokenRows.get(row) != null) {
			return; // already read
		}

		MyWorkoutActivity workoutActivity = (MyWorkoutActivity)getActivity();
		if (workoutActivity == null) {
			return;
		}
		WorkoutServiceConnector connector = workoutActivity.getExecutionFragment().getServiceController().serviceClient;
		if (connector != null && connector.isServiceRunning()) {

			int seconds = connector.getRemainingSeconds();
			int minSeconds;
			try {
				minSeconds = (int) RemoteConfigManager.getRemoteConfig().
                        getLong("min_seconds_last_performance");
			}
			catch (Exception e) {
				ErrorLogger.log(e, true);
				minSeconds = 15;
			}

			if (seconds < minSeconds) {
				return;
			}
		}

		try {
			String repsHint = normalizeDecimal(((TextView) row.findViewById(R.id.editNumberReps)).getHint());
            int nReps = ValueUtils.parseIntOrDefault(repsHint, -1);
			String kgHint = normalizeDecimal(((TextView) row.findViewById(R.id.editKgReps)).getHint());
            float weight = ValueUtils.parseFloatOrDefault(kgHint, -500f);

			// The sentinels mean that a hint is missing or unparsable, so there is nothing to
			// speak.
			if (nReps == -1 || weight <= -500) {
				return;
			}

			// Marked before speaking, so a row counts as read even if speech then fails; only the
			// key's presence matters.
			spokenRows.put(row, "-");
			SpeechHelper helper;
			String speechText;

			if (isDropSetRow(row)) {
				helper = ((BaseDrawerActivity) getActivity()).getSpeechHelper();
				// nReps picks the plural form and is passed with weight as the format arguments.
				speechText = getResources().getQuantityString(R.plurals.speech_last_perf_drop_set,
                        nReps, nReps, weight);
			}
			else {
				helper = ((BaseDrawerActivity) getActivity()).getSpeechHelper();
				speechText = getResources().getQuantityString(R.plurals.speech_last_performance,
                        nReps, nReps, weight);
			}
			helper.speak(speechText, false);

		}
		catch (Exception e) {
			ErrorLogger.log(e, true);
		}
	}

	/**
	 * Takes the listener from the context on first use and caches it; throws when the context does
	 * not implement FeedbackFormListener.
	 */
	public final FeedbackFormListener getListener() {

		if (listener == null) {

			if (!(getContext() instanceof FeedbackFormListener))
				throw new RuntimeException(String.format(
						"%s must implement OnFeedbackFormInteractionListener",
						getContext()));
			else
				listener = (FeedbackFormListener) getContext();
		}

		return listener;
	}

	/**
	 * Reads the row's set number tag, which must already be set, as setupRow does.
	 */
	public static int getSetNumber(View row) {
		return (int)row.getTag(R.id.TAG_SET_NUMBER);
	}
}
