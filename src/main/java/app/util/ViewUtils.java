/*
 * Helpers for setting view backgrounds from drawable resources, loading drawables across API
 * levels, and reading the display size once into a static cache.
 */
package app.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

public final class ViewUtils
{
    public static Point screenSize;


    public static void setViewBackground(Context ctx, View v, int resId, int alpha)
    {
        // A resId of -1 clears the background. An alpha of -1 means fully opaque 255; other alphas
        // are used as given on the 0–255 scale.
        Drawable d = resId == -1 ? null : getDrawableCompat(ctx, resId);
        if (resId != -1) d.setAlpha(alpha == -1 ? 255 : alpha);
        v.setBackground(d);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static Drawable getDrawableCompat(Context ctx, int resId)
    {
        final int sdk = Build.VERSION.SDK_INT;
        final Resources resources = ctx.getResources();
        // Lollipop and later pass a null theme, so theme attributes in the drawable are not
        // resolved.
        return sdk < Build.VERSION_CODES.LOLLIPOP
                ? resources.getDrawable(resId)
                : resources.getDrawable(resId, null);
    }


    /** Returns the display size, cached after the first call. */
    public static synchronized Point getScreenSize(Context ctx)
    {
        // Synchronized so only one caller fills the cache. The same Point object is returned
        // afterwards, so later display size or rotation changes are not reflected, and a caller
        // that changes it affects every other caller.
        if (screenSize == null) {
            WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
            screenSize = new Point();
            wm.getDefaultDisplay().getSize(screenSize);
        }
        return screenSize;
    }
}
