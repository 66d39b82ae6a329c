/*
 * Forwards every click to the fragment's navigation handler and passes the clicked view along,
 * whereas the gender and spinner listeners call it with null.
 */
package app.listeners;

import android.view.View;

import uk.co.dormebex.myfitpage.layout.main.MyQuestionSetMainFragment;

public class QuestionSetClickListener implements View.OnClickListener {
    public final MyQuestionSetMainFragment fragment;

    public QuestionSetClickListener(MyQuestionSetMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.onNavigationClick(view);
    }
}
