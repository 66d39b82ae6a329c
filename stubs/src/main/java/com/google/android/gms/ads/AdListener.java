// Stand-in for the Mobile Ads SDK's AdListener: the callbacks an ad reports its loading and closing through.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {}

    public void onAdFailedToLoad(int errorCode) {}

    public void onAdClosed() {}
}
