/*
 * Runnable that scrolls the target-chooser fragment's root view back to the top through the shared
 * view-animation helper.
 */
package app.listeners;

import android.widget.ScrollView;

import app.util.ViewAnimations;

import uk.co.dormebex.myfitpage.layout.main.MyChooseMainTargetFragment;

public class ScrollChooserRunnable implements Runnable {
    public final MyChooseMainTargetFragment fragment;

    public ScrollChooserRunnable(MyChooseMainTargetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The cast requires the fragment's root view to be a ScrollView; any other view type
        // throws ClassCastException.
        ViewAnimations.scrollViewToTop(fragment.getResources(), (ScrollView) fragment.rootView);
    }
}
