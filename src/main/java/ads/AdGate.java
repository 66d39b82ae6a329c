/*
 * Keeps one shared interstitial, made on the application context by getInstance and loaded at
 * once, and tracks through its listener whether an ad is ready. Consent is a single boolean in
 * private shared preferences; the static helpers report it to a ConsentListener as the triple
 * consentGiven, consentToAsk, noAds. requestAdAccess builds a separate throwaway interstitial only
 * to learn whether the network serves an ad at all.
 */
package ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Ads consent and the interstitial ad of sponsored workouts. Consent is kept in shared
 * preferences once recordConsent is called; until then the app asks the user itself. The
 * interstitial is loaded ahead and shown only when the ad network delivered one.
 */
public class AdGate {
    /**
     * Null until the first getInstance call, which is the only place in this class that assigns
     * it, under the class lock.
     */
    public static AdGate instance;
    public final InterstitialAd interstitial;
    /**
     * Written by the ad listener callbacks and by showAd, and read by enforce to decide whether to
     * load again.
     */
    public boolean adLoaded;

    public AdGate(Context context) {
        interstitial = new InterstitialAd(context);
        interstitial.setAdListener(new AdListener() {
            @Override public void onAdLoaded() {
                adLoaded = true;
            }

            @Override public void onAdFailedToLoad(int errorCode) {
                adLoaded = false;
            }

            @Override public void onAdClosed() {
                // Loads the next ad once this one is closed.
                adLoaded = false;
                load();
            }
        });
    }

    public static synchronized AdGate getInstance(Context context) {
        if (instance == null) {
            // The application context is used so the shared instance does not hold on to an
            // activity.
            instance = new AdGate(context.getApplicationContext());
            instance.load();
        }
        return instance;
    }

    public void load() {
        interstitial.loadAd(new AdRequest.Builder().build());
    }

    public void showAd() {
        // Cleared at once, so until the next onAdLoaded enforce treats no ad as ready.
        adLoaded = false;
        interstitial.show();
    }

    public static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("ads.preferences", Context.MODE_PRIVATE);
    }

    public static boolean hasConsent(Context context) {
        // Defaults to false, so no consent is assumed before recordConsent has run.
        return preferences(context).getBoolean("ADS_CONSENT", false);
    }

    public static void recordConsent(Context context) {
        preferences(context).edit().putBoolean("ADS_CONSENT", true).apply();
    }

    /** Reports the stored consent: given, or still to be asked by the caller. */
    public static void request(Context context, ConsentListener listener) {
        boolean consentGiven = hasConsent(context);
        // With consent the triple is (true, false, false); without it (false, true, false),
        // telling the caller to ask.
        listener.onConsent(consentGiven, !consentGiven, false);
    }

    /** The buy dialog's sponsored option: the same consent report as request. */
    public static void show(Context context, View view, ConsentListener listener) {
        request(context, listener);
    }

    /** The settings entry: the ad network offers no consent form of its own, so it is reported as not available. */
    public static void showConsent(Activity activity, View view, ConsentListener listener) {
        // Reports consentToAsk as true and noAds as false in every case; the view is not used.
        listener.onConsent(hasConsent(activity), true, false);
    }

    /** Asks the ad network for an ad: with one, reports the consent as request does; without, reports no ads. */
    public static void requestAdAccess(final Activity activity, View adContainer, final ConsentListener listener) {
        final Context context = activity.getApplicationContext();
        InterstitialAd probe = new InterstitialAd(context);
        probe.setAdListener(new AdListener() {
            @Override public void onAdLoaded() {
                request(context, listener);
            }

            @Override public void onAdFailedToLoad(int errorCode) {
                // No ad gives (false, false, true) whatever consent is stored.
                listener.onConsent(false, false, true);
            }
        });
        probe.loadAd(new AdRequest.Builder().build());
    }

    /** At the start of a sponsored workout: makes sure an interstitial is loaded or loading. */
    public static void enforce(Context context) {
        AdGate gate = getInstance(context);
        // A ready ad is left as it is; otherwise load runs again, even if a load is already under
        // way, since no loading state is tracked.
        if (!gate.adLoaded) {
            gate.load();
        }
    }

    /** Back from the settings, where consent may have changed: loads ads afresh. */
    public static void handle(Activity activity) {
        getInstance(activity).load();
    }

    public interface ConsentListener {
        void onConsent(boolean consentGiven, boolean consentToAsk, boolean noAds);
    }
}
