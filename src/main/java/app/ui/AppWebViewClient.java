/*
 * Configures the given WebView in the constructor and installs itself as its client, then routes
 * every navigation through the String shouldOverrideUrlLoading, which the request overload also
 * calls. The order of tests there matters: internet check, YouTube handling, the app-link and
 * internal-URL tests, then mailto, non-http schemes, app links and finally a confirmation dialog
 * for other websites. Page events drive the activity's progress overlay and a one-time history
 * clear, while errors, YouTube ids and app links go to WebViewCallback when one is given.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import app.intro.DeepLinkUtil;
import app.intro.Navigator;
import app.util.UiUtils;
import app.util.ValueUtils;

import uk.co.dormebex.myfitpage.R;
import uk.co.dormebex.myfitpage.layout.BaseDrawerActivity;
import uk.co.dormebex.myfitpage.layout.MessageDialogPresenter;
import uk.co.dormebex.myfitpage.layout.MessageSupportDialogFragment;
import uk.co.dormebex.myfitpage.layout.main.MainActivity;

/**
 * Decides which URLs stay in the WebView, which go to the app or the callback, and which need
 * confirmation before opening in a browser.
 */
public final class AppWebViewClient extends WebViewClient {

    public final BaseDrawerActivity activity;
    /**
     * May be null; every use is guarded, and without it YouTube ids are not passed on and app
     * links relaunch MainActivity.
     */
    public final WebViewCallback callback;
    public final WebView webView;
    /**
     * Public and reset only in onPageFinished; whoever sets it to true gets history cleared after
     * the next finished load.
     */
    public boolean clearHistoryPending = false;

    @SuppressLint("SetJavaScriptEnabled")
    public AppWebViewClient(BaseDrawerActivity activity, WebView webView, WebViewCallback callback) {
        this.webView = webView;
        this.activity = activity;
        this.callback = callback;
        // JavaScript and DOM storage are on. Caching is off, so every load goes to the network.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        // The constructor installs the client itself, so creating the object is enough to take
        // over the WebView's navigation.
        webView.setWebViewClient(this);
    }

    /**
     * @return false, if the URL has not been overridden by default (if the content will be loaded
     * inside this WebView). Return true otherwise.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        // Returning true with no internet cancels the load and leaves the current page.
        if (!Navigator.ensureInternet(activity)) {
            // There isn't internet access!
            return true;
        }

        // With no callback a YouTube watch URL skips this branch and is tested as an internal URL
        // below, where it loads in place unless it also passes the app-link test.
        if (callback != null && isYoutubeUrl(url)) {
            // Takes the text after "?v=" up to the first '&'. For "...?v=abc12&t=30" this gives
            // "abc12".
            String nextId = url.substring(url.indexOf("?v=") + 3);
            if (nextId.indexOf('&') > 0) {
                nextId = nextId.substring(0, nextId.indexOf('&'));
            }
            // Only an id that does not parse as an integer is passed to the callback. Either way
            // the method returns false, so the WebView still loads the URL itself.
            if (ValueUtils.parseIntOrDefault(nextId, -1) == -1) {
                // Example: id "abc12" does not parse, so the callback gets the embed prefix
                // followed by abc12; id "12345" parses and nothing is sent.
                callback.onOpenYoutube(
                        String.format("%s%s", activity.getString(R.string.url_youtube_embed_video),
                                nextId));
            }
            return false;
        }

        // A site URL ending in /workouts/ plus 1–9 digits, or containing /action/, is routed to
        // the app even though it would also count as internal.
        boolean appLink  = url.matches(activity.getString(R.string.website_regex))
                && ( url.matches("(.*)/workouts/[0-9]{1,9}$")
                || url.matches("(.*)/action/(.*)$") );

        // URLs that may be loaded inside this WebView.
        boolean internalUrl =  ( DeepLinkUtil.isWebsiteUrl(activity, url)
                || isYoutubeUrl(url)
                || url.contains("youtube")
                || url.startsWith(activity.getString(R.string.url_google_prefix))
                || url.startsWith(activity.getString(R.string.url_google_prefix_mobile))
                || url.equals("about:blank"));

        // Internal URLs load in place only when they are not app links.
        if (!appLink && internalUrl) {
            // Example: a site URL ending "/workouts/42" is an app link and skips this return; one
            // ending "/workouts/42/" fails the digit pattern and, if internal, loads here.
            return false;
        }

        // A mailto link is handed to the share flow with the full URL as its text.
        if (url.startsWith("mailto:")) {
            Navigator.shareText(activity, activity.getString(R.string.subject_info_request), url);
        } else {
            // Any scheme other than http or https is refused with a toast.
            if (!url.startsWith("http")) {
                // Something weird is going on!
                Toast.makeText(activity, activity.getString(R.string.toast_url_denied),
                        Toast.LENGTH_SHORT).show();
            } else {
                // Reached only by URLs starting with "http", a prefix test that https also passes.
                if (appLink) {
                    // Without a callback, MainActivity is relaunched with CLEAR_TOP and a category
                    // marking the app as the source. With a callback, the host handles it.
                    if (callback == null) {
                        // CLEAR_TOP closes any activities above an existing MainActivity, and the
                        // URL travels as the intent's data.
                        Intent i = new Intent(activity, MainActivity.class);
                        i.setAction(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        i.addCategory("CREATED_FROM_APP");
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.startActivity(i);
                    } else {
                        callback.onOpenUrl(url);
                    }
                } else {
                    // We are going to open some external website.
                    // Is that OK?
                    MessageSupportDialogFragment dlg = MessageSupportDialogFragment.newInstanceWithOptions(
                            MessageDialogPresenter.MessageType.QUESTION,
                            activity.getString(R.string.dlg_title_warning),
                            activity.getString(R.string.dlg_sub_ext_web_page),
                            activity.getString(R.string.dlg_msg_leaving_mfp),
                            activity.getString(R.string.dlg_btn_cancel),
                            activity.getString(R.string.dlg_btn_confirm)
                    );
                    // Only result code 2 opens the browser. Any other result leaves the user on
                    // the current page.
                    dlg.getPresenter().resultListener = new MessageDialogPresenter.ResultListener() {
                        @Override
                        public void onResult(int resultCode, boolean isChecked) {
                            if (resultCode == 2) {
                                try {
                                    // User has authorized the application to use external websites.
                                    UiUtils.openUrlInBrowser(activity, url);
                                } catch (Exception ex) {
                                    // The exception is rethrown only in that project; elsewhere a
                                    // failure to open the browser is swallowed.
                                    if (Navigator.isMyFitPageProject()) {
                                        throw ex;
                                    }
                                }
                            }
                        }
                    };
                    // The listener is set before show, and it captures url, so the address opened
                    // after confirmation is the one that was clicked.
                    dlg.show(activity.getSupportFragmentManager(),
                            MessageSupportDialogFragment.TAG);
                }
            }
        }
        // Every branch that reaches here has handled the URL, so the WebView must not load it.
        return true;
    }

    /**
     * Both a YouTube domain prefix and "?v=" are required.
     */
    public final boolean isYoutubeUrl(String url) {
        // Example: a URL on the mobile domain containing "?v=xyz" qualifies; the same domain
        // without "?v=", such as a channel page, does not.
        return (url.startsWith(activity.getString(R.string.url_youtube_domain)) ||
                url.startsWith(activity.getString(R.string.url_youtube_domain_mobile)))
                && url.contains("?v=");
    }

    /**
     * Hides the overlay on demand, as onPageFinished does for pages other than about:blank.
     */
    public void hideProgress() {
        activity.showProgressOverlay(false);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // about:blank does not hide the loading state.
        if (!url.equals("about:blank")) {
            activity.showProgressOverlay(false);
        }
        // History is cleared once, after the next finished load, so that page becomes the oldest
        // entry.
        if (clearHistoryPending) {
            webView.clearHistory();
            clearHistoryPending = false;
        }
        // onPageLoaded fires for every finished page, about:blank included, after the overlay and
        // history steps.
        if (callback != null) {
            callback.onPageLoaded();
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Only about:blank reaches the superclass. Every other URL just turns on the loading
        // state.
        if (!url.equals("about:blank")) {
            // Show the loading state while the page loads.
            activity.showProgressOverlay(true);
        } else {
            super.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String url) {
        // Passes the error straight on when a callback exists; otherwise it is dropped.
        if (callback != null) {
            callback.onError(errorCode, description, url);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Only main-frame failures are reported. Errors in images, scripts and other subresources
        // are ignored.
        if (request.isForMainFrame()) {
            // The description is a CharSequence, turned into a String so both overloads give the
            // callback the same types.
            int errorCode = error.getErrorCode();
            String description = error.getDescription().toString();
            String url = request.getUrl().toString();
            if (callback != null) {
                callback.onError(errorCode, description, url);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Delegates to the String overload so both API levels follow the same routing rules.
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    /**
     * Host hooks; with a null callback none of them fires.
     */
    public interface WebViewCallback {
        /**
         * Receives the embed URL built from the video id, not the clicked URL.
         */
        void onOpenYoutube(String url);

        /**
         * Receives the full app-link URL unchanged.
         */
        void onOpenUrl(String url);

        void onPageLoaded();

        /**
         * Fed by both onReceivedError overloads, the newer one only for main-frame errors.
         */
        void onError(int errorCode, String description, String url);
    }
}
