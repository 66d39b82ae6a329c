/*
 * Restarts the program list's scroll-to-top animation whenever the adapter's data changes.
 */
package app.listeners;

import android.database.DataSetObserver;

import app.util.ViewAnimations;
import uk.co.dormebex.myfitpage.layout.main.MyWorkoutProgramListFragment;

public class ProgramDataObserver extends DataSetObserver {

    public final MyWorkoutProgramListFragment fragment;

    public ProgramDataObserver(MyWorkoutProgramListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged() {
        super.onChanged();

        // restart the list animation once the list has handled the change
        fragment.programList.post(new Runnable() {
            @Override
            public void run() {
                // Posting defers this until the list has handled the change. The running animator
                // is cancelled first so two scrolls never overlap, and the new one is stored so
                // the next change can cancel it.
                if (fragment.animator != null) {
                    fragment.animator.cancel();
                }
                fragment.animator = ViewAnimations.scrollExpandableListToTop(fragment.getResources(), fragment.programList);
            }
        });
    }
}
