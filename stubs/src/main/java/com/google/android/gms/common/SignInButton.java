// Stand-in for Play services SignInButton: a frame holding a plain "Sign in" button; setSize picks its size.
package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.FrameLayout;

public class SignInButton extends FrameLayout {
    public static final int SIZE_STANDARD = 0;
    private final Button button;

    public SignInButton(Context context) {
        this(context, null);
    }

    public SignInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        button = new Button(context);
        button.setText("Sign in");
        button.setClickable(false);
        addView(button);
    }

    public void setSize(int size) {
        // Other sizes only shrink the text; no wide or icon-only form is built.
        button.setTextSize(size == SIZE_STANDARD ? 14 : 12);
    }
}
