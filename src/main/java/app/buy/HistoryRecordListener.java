/*
 * Fills the exercise feedback form from an ExerciseHistory record delivered through myValueAdded.
 * It acts only while the form is attached to an activity and holds no feedback, feedback without
 * an exercise id, or a notes_only placeholder. A record with sets, reps and weights becomes the
 * form's feedback and keeps any earlier note. A record's note fills an empty notes field. Each
 * logged set is then mapped onto a form row: sets before the program's current set become values,
 * and the current and later sets become hints.
 */
package app.buy;

import android.view.View;

import java.util.Iterator;

import app.intro.Navigator;
import app.workout.ExerciseHistory;
import app.workout.ValueAddedListener;
import app.workout.WorkoutProgram;
import uk.co.dormebex.myfitpage.layout.workout.MyExerciseFeedbackForm;

public class HistoryRecordListener extends ValueAddedListener {
    public final MyExerciseFeedbackForm form;
    public final WorkoutProgram tracker;

    public HistoryRecordListener(MyExerciseFeedbackForm form, WorkoutProgram workoutProgram) {
        this.form = form;
        this.tracker = workoutProgram;
    }

    @Override
    public void myValueAdded(Object obj) {
        ExerciseHistory exerciseHistory = (ExerciseHistory) obj;
        super.myValueAdded(exerciseHistory);
        if (this.form.getActivity() != null) {
            ExerciseHistory currentFeedback = this.form.feedback;
            // Once the form holds feedback for a real exercise, later records skip all of this and
            // leave the form unchanged.
            if (currentFeedback == null || currentFeedback.getExerciseId() == null || this.form.feedback.getExerciseId().equals("notes_only")) {
                if (exerciseHistory.hasSetsRepsWeightsData()) {
                    ExerciseHistory previousFeedback = this.form.feedback;
                    String previousNote = null;
                    if (previousFeedback != null) {
                        previousNote = previousFeedback.note;
                    }
                    this.form.feedback = exerciseHistory;
                    if (previousNote != null) {
                        exerciseHistory.note = previousNote;
                    }
                    // At current set 1 the adopted record also has resetKey called on it; from set
                    // 2 onward it keeps its key.
                    if (this.tracker.getCurrentSet1toN() == 1) {
                        this.form.feedback.resetKey();
                    }
                }
                // Only a notes field that is empty after trimming is filled. With no feedback yet,
                // a notes_only placeholder is created to carry the note. With existing feedback,
                // and only when Navigator's project check holds, the feedback's note must already
                // equal the record's note or an IllegalStateException is thrown.
                if (exerciseHistory.hasNote() && this.form.notesField.getText().toString().trim().length() == 0) {
                    if (this.form.feedback == null) {
                        this.form.feedback = new ExerciseHistory();
                        this.form.feedback.setExerciseId("notes_only");
                        this.form.feedback.note = exerciseHistory.note;
                    } else if (Navigator.isMyFitPageProject() && (!this.form.feedback.hasNote() || !this.form.feedback.note.equals(exerciseHistory.note))) {
                        throw new IllegalStateException("unexpected");
                    }
                    this.form.notesField.setText(exerciseHistory.note);
                }
                ExerciseHistory feedback = this.form.feedback;
                // Rows are mapped only for a real exercise record, never for a notes_only
                // placeholder. The three lists are walked in step and the loop stops at the
                // shortest, so extra entries in a longer list are ignored.
                if (feedback != null && feedback.getExerciseId() != null && !feedback.getExerciseId().equals("notes_only")) {
                    Iterator weightIterator = exerciseHistory.weight.iterator();
                    Iterator repsIterator = exerciseHistory.reps.iterator();
                    Iterator setsIterator = exerciseHistory.getSets().iterator();
                    boolean repeatsSet = false;
                    int i = -1;
                    int previousSet = Integer.MAX_VALUE;
                    while (weightIterator.hasNext() && repsIterator.hasNext() && setsIterator.hasNext()) {
                        i++;
                        float weight = ((Float) weightIterator.next()).floatValue();
                        int reps = ((Integer) repsIterator.next()).intValue();
                        int set = ((Integer) setsIterator.next()).intValue();
                        // previousSet starts at MAX_VALUE, so the first entry never counts as a repeat.
                        // With sets [1, 1, 2], the second entry repeats set 1 and gets a new row
                        // inserted after the previous one.
                        if (set == previousSet) {
                            repeatsSet = true;
                        } else {
                            repeatsSet = false;
                        }
                        // A repeated set gets a new row from addRow(i - 1, true). An index past
                        // the last existing row gets one from addRow(i - 1, false). Otherwise the
                        // existing row i is reused. For example, with two rows and sets [1, 2, 3],
                        // entry i = 2 has no row, so one is added.
                        View addRow = repeatsSet ? this.form.addRow(i - 1, true) : i > this.form.rows.size() - 1 ? this.form.addRow(i - 1, false) : this.form.rows.get(i);
                        // With current set 3, entries for sets 1 and 2 become filled values with
                        // no hints. Sets 3 and above show as hints with empty values, and the set
                        // 3 row is also passed to announceLastPerformance.
                        if (set < this.tracker.getCurrentSet1toN()) {
                            this.form.setValues(addRow, reps, weight);
                            this.form.setHints(addRow, null, null);
                        } else {
                            this.form.setHints(addRow, reps, weight);
                            this.form.setValues(addRow, null, null);
                            if (set == this.tracker.getCurrentSet1toN()) {
                                this.form.announceLastPerformance(addRow);
                            }
                        }
                        previousSet = set;
                    }
                    if (this.form.rows != null) {
                        // After every row is filled, the row for the form's currentSetNumber is
                        // highlighted, provided the rows list exists.
                        this.form.highlightSet(this.form.currentSetNumber);
                    }
                }
                return;
            }
            StringBuilder sb = new StringBuilder();
            sb.append("too late to use history record for item %s");
            String.format(sb.toString(), new Object[]{exerciseHistory.getExerciseId()});
        }
    }
}
