// Stand-in for androidx.constraintlayout.widget.ConstraintLayout: a FrameLayout; d(int) = getViewById.
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Lays children out as a FrameLayout; constraints ignored.
 */
public class ConstraintLayout extends FrameLayout {

    public ConstraintLayout(Context context) {
        super(context);
    }

    public ConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View d(int id) {
        return findViewById(id);
    }
}
