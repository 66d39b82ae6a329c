/*
 * Shows web content in a WebView driven by AppWebViewClient, whose callbacks pass load errors and
 * page loads to the hosting activity through BrowserHost. Links the client hands to onOpenUrl are
 * parsed as app deep links: browser/back returns to the host, and share either shares the url as
 * text or first builds a short dynamic link. openUrl loads a page, adding the user's analytics and
 * crash-reporting choices as query parameters for the app's own website. WebView state is saved
 * and restored across recreation, and the host is looked up lazily and cached.
 */
package uk.co.dormebex.myfitpage.layout.workout;

import com.google.android.gms.tasks.Task;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

import java.net.MalformedURLException;
import java.net.URL;

import androidx.appcompat.app.AppCompatActivity;

import app.firebase.AnalyticsEvents;
import app.firebase.ShareLinkListener;
import firebase.ShortLinkCallback;

import app.intro.DeepLinkUtil;
import app.intro.Navigator;

import app.ui.AppWebViewClient;

import app.websocket.ErrorLogger;

import profile.ProfileManager;

import uk.co.dormebex.myfitpage.R;
import uk.co.dormebex.myfitpage.layout.BaseDrawerActivity;

/**
 * A fragment that shows a workout in a web view.
 */
public class MyBrowserFragment extends Fragment {

    public static final int NONE = 0;
    public WebView browserView;
    public BrowserHost host;
    public AppWebViewClient browserHelper;

    /**
     * Implemented by the containing activity; if it is not, host stays null and every host call
     * below is skipped.
     */
    public interface BrowserHost {
        void onBack();
        void onReload();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my_browser, container, false);
        browserView = rootView.findViewById(R.id.webView);

        browserHelper = new AppWebViewClient((BaseDrawerActivity) getActivity(), browserView, new AppWebViewClient.WebViewCallback() {

            @Override
            public void onError(int errorCode, String description, String failingUrl) {
                // With no host the error is ignored entirely, toast included.
                if (getBrowserHost() != null) {
                    Toast.makeText(getContext(), getString(R.string.toast_resource_unavailable), Toast.LENGTH_SHORT).show();
                    getBrowserHost().onBack();
                }
            }

            @Override
            public void onPageLoaded() {
                if (getBrowserHost() != null) getBrowserHost().onReload();
            }

            @Override
            public void onOpenUrl(String webLink) {
                AppCompatActivity activity = (AppCompatActivity) getActivity();
                if (activity == null) return;
                // A link without a path is logged and otherwise ignored.
                DeepLinkUtil.DeepLink deepLink = DeepLinkUtil.parseDeepLink(activity, webLink);
                if (deepLink.getPath() == null) {
                    ErrorLogger.logException(new IllegalStateException("MyBrowserFragment::onVirtualDeepUrl, null action command"), true);
                    return;
                }

                // the first part of the path is the action:
                // /share => share the url
                // /browser/back => go back
                if (deepLink.getPath().equals("browser/back")) {
                    // Any non-empty reportError value shows the internal-error toast before going
                    // back.
                    String reportError = deepLink.params.get("reportError");
                    if ((reportError == null ? "" : reportError).length() > 0) {
                        Toast.makeText(getContext(), R.string.toast_internal_error, Toast.LENGTH_LONG).show();
                    }

                    if (getBrowserHost() != null) getBrowserHost().onBack();
                } else if (deepLink.getPath().equals("share")) {
                    // A missing url is shared or linked as an empty string.
                    String notice = deepLink.params.get("url");
                    if (notice == null) {
                        notice = "";
                    }
                    String buildShortLink = deepLink.params.get("buildShortLink");

                    // Only a buildShortLink of Y, in any case, builds a short link; any other
                    // value, or none, shares the raw url.
                    if ((buildShortLink == null ? "" : buildShortLink).equalsIgnoreCase("Y")) {
                        ShortLinkCallback callback = new BrowserShareCallback(activity);

                        ShareLinkListener listener = new ShareLinkListener(callback);

                        // /share action within url so try to create short url
                        Task<ShortDynamicLink> task;
                        FirebaseDynamicLinks fDynLink = FirebaseDynamicLinks.getInstance();
                        DynamicLink.Builder builder = fDynLink.createDynamicLink()
                                .setLink(Uri.parse(notice))
                                .setDomainUriPrefix("https://share.example");
                        task = builder.buildShortDynamicLink();
                        // Registering with the activity ties the listener to that activity's
                        // lifecycle; the built link reaches BrowserShareCallback through
                        // ShareLinkListener.
                        task.addOnCompleteListener(activity, listener);

                    } else {
                        // share this url without forming short link
                        String subject = getString(R.string.subject_my_workout, "");
                        Navigator.shareText(activity, subject, notice);
                        // The plain share path finishes the activity right after starting the
                        // share.
                        activity.finish();
                    }
                }
            }

            @Override
            public void onOpenYoutube(String https) {

            }
        });
        // The flag is raised only on a fresh create; on recreation onActivityCreated restores the
        // saved WebView state instead.
        boolean isFreshLoad = savedInstanceState == null;
        if (isFreshLoad) browserHelper.clearHistoryPending = true;
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Progress is hidden and the WebView paused together, and onResume resumes the WebView.
        browserHelper.hideProgress();
        browserView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        browserView.onResume();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Called for its caching side effect; the result is not used.
        getBrowserHost();
        // Open to where user had last been when activestate restored
        if (savedInstanceState != null)
            browserView.restoreState(savedInstanceState);
    }

    // call this to open workout of choice
    public void openUrl(URL workoutUrl) {

        // For the app's own site the opt-in flags are appended after ? or &, depending on whether
        // a query exists. Example: /w?id=3 becomes
        // /w?id=3&appAllowsAnalytics=true&appAllowsCrashReporting=false.
        String url = workoutUrl.toString();
        if (DeepLinkUtil.isWebsiteUrl(getActivity(), url)) {
            try {
                url += (workoutUrl.getQuery() == null ? "?" : "&")
                        + "appAllowsAnalytics=" + ProfileManager.getInstance(null).isAnalyticsOptIn()
                        + "&appAllowsCrashReporting=" + ProfileManager.getInstance(null).isCrashlyticsOptIn();
                workoutUrl = new URL(url);
            } catch (MalformedURLException e) {
                // On a malformed result the original URL is kept and loaded unchanged.
                ErrorLogger.logException(e, true);
            }

            // Only site URLs are logged, by path.
            AnalyticsEvents.logEventWithItemName("gotourl", (BaseDrawerActivity) getActivity(), workoutUrl.getPath());
        }

        browserHelper.clearHistoryPending = true;
        browserHelper.webView.loadUrl(workoutUrl.toString());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // caches the host if the context implements it
        getBrowserHost();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        browserView.saveState(bundle);
    }

    /**
     * Reports whether the WebView has history to go back to.
     */
    public boolean canNavigateBack() {
        return browserView.canGoBack();
    }

    public final BrowserHost getBrowserHost() {

        // A null lookup is not cached, so the check repeats on each call until a BrowserHost
        // context is found.
        if (host == null) {
            // returns the parent context which is the activity the Fragment be in
            host = (getContext() instanceof BrowserHost) ? (BrowserHost) getContext() : null;
        }
        return host;
    }
}
