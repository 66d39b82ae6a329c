/*
 * WebView that, on API levels 21 through 23, is built on a context created from an empty
 * Configuration instead of the context it was given.
 */
package uk.co.dormebex.myfitpage.widgets;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

public class MyWebView extends WebView {

    public MyWebView(Context context, AttributeSet attrs) {
        super((Build.VERSION.SDK_INT < 17 || Build.VERSION.SDK_INT < 21 ||
                Build.VERSION.SDK_INT > 23) ? context :
                context.createConfigurationContext(new Configuration()), attrs);

    }

}
