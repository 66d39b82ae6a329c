/*
 * Moves an overlay window as the finger drags it. A down event records the window's starting
 * position and the touch point. Each move event sets the position to the start plus the finger's
 * offset, then hands it to the manager, which applies it to the window and saves it.
 */
package app.cyrelia;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

/***
 * Allow chat heads to be dragged around the screen
 */
@SuppressLint("ClickableViewAccessibility")
public class ChatHeadDragListener implements View.OnTouchListener {

    public final ChatHeadManager owner;

    public final WindowManager.LayoutParams params;
    public final Context context;

    public final View view;

    public int startParamX;
    public int startParamY;

    public float touchStartRawX;
    public float touchStartRawY;

    public ChatHeadDragListener(ChatHeadManager owner, WindowManager.LayoutParams params, Context context, View view) {

        this.owner = owner;
        this.params = params;
        this.context = context;
        this.view = view;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN: {
            startParamX = params.x;
            startParamY = params.y;

            touchStartRawX = event.getRawX();
            touchStartRawY = event.getRawY();

            break;
        }
        case MotionEvent.ACTION_MOVE: {
            // Raw coordinates are screen-relative, so they stay stable while the window itself
            // moves. For example, a start x of 100 with the touch down at raw 300 and then moved
            // to 350 gives an x of 150.
            int diffX = (int) (event.getRawX() - touchStartRawX);
            int diffY = (int) (event.getRawY() - touchStartRawY);

            params.x = startParamX + diffX;
            params.y = startParamY + diffY;
            owner.updateChatHeadPosition(context, view, params);
            break;
        }
        default:
            return false;
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling, such as
        // click detection, still runs.
        return false;
    }
}
