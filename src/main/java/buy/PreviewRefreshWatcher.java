/*
 * Calls the item editor's updatePreview after every edit of a field it watches.
 */
package buy;

import android.text.Editable;
import android.text.TextWatcher;

import uk.co.dormebex.myfitpage.layout.workout.MyWorkoutItemEditFragment;

/**
 * Refreshes the exercise preview of the item editor after each change of one of its fields.
 */
public class PreviewRefreshWatcher implements TextWatcher {
    public final MyWorkoutItemEditFragment fragment;

    public PreviewRefreshWatcher(MyWorkoutItemEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only the finished edit is used; the preview is rebuilt on each keystroke, so it follows
        // the field's latest text.
        fragment.updatePreview();
    }
}
