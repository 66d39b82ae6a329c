// Stand-in for Material's FloatingActionButton: an ImageButton; i(listener, fromUser) = hide, o(listener, fromUser) = show.
package com.google.android.material.floatingactionbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class FloatingActionButton extends ImageButton {

    public FloatingActionButton(Context context) {
        super(context);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Hides at once and ignores the listener, while Material animates the hide and notifies the
     * listener.
     */
    public void i(Object listener, boolean fromUser) {
        setVisibility(fromUser ? GONE : INVISIBLE);
    }

    public void o(Object listener, boolean fromUser) {
        setVisibility(VISIBLE);
    }
}
