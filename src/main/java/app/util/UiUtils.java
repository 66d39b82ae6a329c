/*
 * Assorted view helpers: showing or hiding a FloatingActionButton, measuring and fitting TextView
 * text, finding menu items, loading colours on old and new APIs, formatting ordinals, enabling
 * links and opening a URL. They keep no state between calls; postFitToLines defers fitTextToLines
 * to the view's message queue.
 */
package app.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.Locale;

import androidx.appcompat.app.AppCompatActivity;
import uk.co.dormebex.myfitpage.R;

public final class UiUtils
{
    public static final String TAG = UiUtils.class.getName();

    /**
     * Shows the Floating Action Button when the visibility is VISIBLE, otherwise hides it.
     */
    public static void showOrHideFab(FloatingActionButton fab, int visibility)
    {
        if (visibility == View.VISIBLE) {
            fab.o(null, true);
        } else {
            fab.i(null, true);
        }
    }

    /** Returns the height of a TextView holding the given number of lines of text. */
    public static int calculateTextHeight(TextView tv, int numLines)
    {
        String text;
        // An empty view is measured with a placeholder sample, so the result still reflects the
        // font's glyph height.
        if (tv.getText().length() == 0) {
            text = "Any text will do";
        } else {
            text = tv.getText().toString();
        }

        Rect bounds = new Rect();
        tv.getPaint().getTextBounds(text, 0, text.length(), bounds);

        // Example: bounds 20 px tall, padding bottom 4 and top 6, two lines: (20 + 4) * 2 = 48,
        // plus 10 of padding gives 58.
        int height = bounds.bottom - bounds.top;
        height = (height + tv.getPaddingBottom()) * numLines;
        height += tv.getPaddingBottom() + tv.getPaddingTop();

        return height;
    }


    /**
     * Returns the menu item from the supplied menu matching the given resId.
     * @return the menu item
     */
    public static MenuItem findMenuItemById(final Menu menu, final int resId)
    {
        // Only the menu's direct items are checked, not submenus, and no match throws rather than
        // returning null.
        final int len = menu.size();
        for (int i = 0; i < len; i++) {
            final MenuItem item = menu.getItem(i);
            if (item.getItemId() == resId) {
                return item;
            }
        }
        throw new IllegalStateException("Menu item not found.");
    }


    @TargetApi(Build.VERSION_CODES.M)
    public static int getColorCompat(Context ctx, int resId)
    {
        final int sdk = Build.VERSION.SDK_INT;
        // Below M the theme-less overload is used; from M on, the context's theme resolves themed
        // colours.
        return sdk < Build.VERSION_CODES.M
                ? ctx.getResources().getColor(resId)
                : ctx.getResources().getColor(resId, ctx.getTheme());
    }


    /** Adds an ordinal suffix to the given number */
    public static String formatOrdinal(Context ctx, int num)
    {
        String numeral = ctx.getString(R.string.numeral_th);
        // Only exactly 1, 2 and 3 get their own suffix strings; every other value, such as 11 or
        // 22, uses numeral_th.
        switch (num) {
            case 1: numeral = ctx.getString(R.string.numeral_st); break;
            case 2: numeral = ctx.getString(R.string.numeral_nd); break;
            case 3: numeral = ctx.getString(R.string.numeral_rd); break;
        }
        return String.format(Locale.getDefault(), "%d%s", num, numeral);
    }


    public static void enableLinkClicks(TextView tv)
    {
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }


    public static void postFitToLines(final TextView tv)
    {
        // Posting runs fitTextToLines later on the UI thread, typically after the pending layout
        // pass has produced a line count.
        tv.post(new Runnable() {
            @Override
            public void run() {
                fitTextToLines(tv);
            }
        });
    }

    public static final String LINE_SEPARATOR = System.getProperty("line.separator") == null
            ? "\n" : System.getProperty("line.separator");

    /**
     * If the text will overflow the available width, shrink the text.
     */
    public static void shrinkTextToWidth(TextView tv, float availableWidth)
    {
        // Find the longest line
        String[] lines = tv.getText().toString().split(LINE_SEPARATOR);
        String toShrink = "";
        // The longest line is chosen by character count, not measured width, and ties keep the
        // earlier line.
        for (String line : lines) {
            if (line.length() > toShrink.length()) {
                toShrink = line;
            }
        }

        float paddedWidth = tv.getPaint().measureText(toShrink) + tv.getPaddingLeft() + tv.getPaddingRight();
        if (paddedWidth < availableWidth) {
            return;
        }

        // Example: available 400 and padded 500 give 0.8, and the 0.8 factor makes it 0.64, which
        // is applied to both the horizontal text scale and the view's vertical scale.
        float scale = availableWidth / paddedWidth;
        scale *= 0.8f; //  fluffy factor

        tv.setTextScaleX(scale);
        tv.setScaleY(scale);
    }


    public static void fitTextToLines(TextView tv)
    {
        tv.getMeasuredHeight();
        // Pins the view's height to its current line count; the measured height read above is
        // discarded.
        tv.setLines(tv.getLineCount());
    }


    public static void openUrlInBrowser(AppCompatActivity activity, String url)
    {
        // Without a connection nothing happens, and the caller gets no signal.
        if (NetworkChecker.isConnected(activity)) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // setDataAndType keeps the same URI and adds the text/html type to the intent.
            intent.setDataAndType(uri, "text/html");
            activity.startActivity(intent);
        }
    }
}
