/*
 * On click, builds a new popup menu anchored at the given image, inflates it from form_row_actions
 * and attaches the supplied item listener. Before the menu is shown, every item is mapped to this
 * row's view in the form's shared menuItemRows map. That lets code holding a chosen MenuItem find
 * which row it belongs to.
 */
package app.buy;

import android.view.MenuInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;

import uk.co.dormebex.myfitpage.R;
import uk.co.dormebex.myfitpage.layout.workout.MyExerciseFeedbackForm;

public class ExerciseMenuClickListener implements View.OnClickListener {
    public final ImageView anchor;
    public final MyExerciseFeedbackForm form;
    public final PopupMenu.OnMenuItemClickListener listener;
    public final View row;

    public ExerciseMenuClickListener(MyExerciseFeedbackForm myExerciseFeedbackForm, ImageView imageView, PopupMenu.OnMenuItemClickListener onMenuItemClickListener, View view) {
        this.form = myExerciseFeedbackForm;
        this.anchor = imageView;
        this.listener = onMenuItemClickListener;
        this.row = view;
    }

    @Override
    public void onClick(View view) {
        PopupMenu popupMenu = new PopupMenu(this.form.context, this.anchor);
        MenuInflater menuInflater = popupMenu.getMenuInflater();
        popupMenu.setOnMenuItemClickListener(this.listener);
        menuInflater.inflate(R.menu.form_row_actions, popupMenu.getMenu());
        for (int i = 0; i < popupMenu.getMenu().size(); i++) {
            this.form.menuItemRows.put(popupMenu.getMenu().getItem(i), this.row);
        }
        popupMenu.show();
    }
}
