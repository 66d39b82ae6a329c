/*
 * TextView that draws its text rotated a quarter turn counterclockwise. onMeasure measures as a
 * normal text view, saves that width and height in the fields, then reports them swapped. onDraw
 * uses the saved values to translate and rotate the canvas and draws the text itself, without
 * calling super.onDraw.
 */
package uk.co.dormebex.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

@SuppressWarnings("unused")
public class MyVerticalTextView extends AppCompatTextView {
    public final Rect textBounds = new Rect();
    public int measuredWidth;
    public int measuredHeight;

    public MyVerticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
        setMeasuredDimension(measuredHeight, measuredWidth);
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.save();
        canvas.translate(measuredHeight, measuredWidth);
        canvas.rotate(-90);
        TextPaint tp = getPaint();
        // Uses the colour list's default, so state-specific text colours are not applied.
        tp.setColor(getTextColors().getDefaultColor());
        String text = super.getText().toString();
        tp.getTextBounds(text, 0, text.length(), textBounds);
        canvas.drawText(text, getCompoundPaddingLeft(), (textBounds.height() - measuredHeight) / 2,
                tp);
        canvas.restore();
    }


}
