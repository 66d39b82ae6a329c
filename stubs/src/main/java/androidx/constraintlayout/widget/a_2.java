// Stand-in for androidx.constraintlayout.widget.ConstraintHelper (obfuscated a_2): ids of referenced views (e, count f), f(AttributeSet) = init, d() = apply visibility to them.
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

public class a_2 extends View {

    public int[] e = new int[32];
    public int f;

    public a_2(Context context) {
        super(context);
    }

    public a_2(Context context, AttributeSet attrs) {
        super(context, attrs);
        f(attrs);
    }

    /** Reads app:constraint_referenced_ids (comma separated id names). */
    public void f(AttributeSet attrs) {
        if (attrs == null || getContext() == null) return;
        String ids = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "constraint_referenced_ids");
        if (ids == null) return;
        for (String name : ids.split(",")) {
            int id = getResources().getIdentifier(name.trim(), "id", getContext().getPackageName());
            if (id == 0) continue;
            if (f == e.length) e = java.util.Arrays.copyOf(e, f * 2);
            e[f++] = id;
        }
    }

    /** Gives the referenced views this helper's visibility. */
    public void d() {
        // Nothing here calls this during layout, so the referenced views change only when it is
        // called; the real ConstraintLayout updates its helpers before each layout.
        ViewParent parent = getParent();
        if (!(parent instanceof ConstraintLayout)) return;
        for (int i = 0; i < f; i++) {
            View v = ((ConstraintLayout) parent).d(e[i]);
            if (v != null) v.setVisibility(getVisibility());
        }
    }
}
