package widget;

import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.a_2;

/**
 * Applies the visibility and elevation of this helper to the views it references
 * within the parent ConstraintLayout.
 */
public abstract class VisibilityHelper extends a_2
{
    //region Properties
    
    public boolean applyVisibility; // Apply hidden / visible rules
    public boolean applyElevation;  // Apply translation elevation values
    
    //endregion
    
    //region Overrides

    /**
     * Handles attributes such as visibility rule and elevation apply.
     * @param attributes  The attribute set to parse.
     */
    @Override
    public void f(AttributeSet attributes) {
        super.f(attributes);
        // Without attributes both flags stay false, and attaching changes nothing.
        if (attributes != null) {
            TypedArray a = getContext().obtainStyledAttributes(attributes, StyleableAttributes.VISIBILITY_HELPER);
            int N = a.getIndexCount();
            for (int i = 0; i < N; i++) {
                int attr = a.getIndex(i);
                // The mere presence of the attribute turns a flag on; its value is never read.
                if (attr == 6) {
                    applyVisibility = true;
                } else if (attr == 13) {
                    applyElevation = true;
                }
            }
            a.recycle();
        }
    }

    /**
     * Raised by the window manager in whenever this view was attached to a window.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!applyVisibility && !applyElevation) return;
        ViewParent viewParent = getParent();
        // Referenced views are looked up through the parent, so only a ConstraintLayout parent is
        // handled.
        if (viewParent == null || !(viewParent instanceof ConstraintLayout)) return;
        ConstraintLayout constraintLayout = (ConstraintLayout) getParent();
        int myVisibility = getVisibility();
        // Elevation needs API 21; below that, 0 is used, which skips the translation step.
        float myElevation = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? getElevation() : 0;

        for (int i = 0; i < this.f; i++) { // Iterate each referenced view
            View referenced = constraintLayout.d(this.e[i]);
            if (referenced != null) {
                // Referenced views take the helper's visibility as it is at attach time.
                if (applyVisibility) referenced.setVisibility(myVisibility);
                if (applyElevation && myElevation > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // This adds rather than sets. A view at translationZ 2 with helper elevation 4
                    // ends at 6, and each further attach adds 4 again.
                    final float onTop = referenced.getTranslationZ() + myElevation;
                    referenced.setTranslationZ(onTop);
                }
            }
        }
    }

    /**
     * Override to apply the current elevation to the target referenced view
     *
     * @param elevation The new elevation.
     */
    @Override
    public void setElevation(float elevation) {
        super.setElevation(elevation);
        d();
    }

    /**
     * Override to apply the current visibility to the target referenced view
     * @param visibility The new visibility.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        d();
    }
    
    //endregion

    protected VisibilityHelper() {
        super(null);
    }
}
