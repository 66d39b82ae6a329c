// Stand-in for Firebase Dynamic Links ShortDynamicLink (obfuscated name): i() = getShortLink.
package t5;

import android.net.Uri;

public final class b_2 implements com.google.firebase.dynamiclinks.ShortDynamicLink {
    public final Uri shortLink;

    public b_2(Uri shortLink) {
        this.shortLink = shortLink;
    }

    public Uri i() {
        return shortLink;
    }
}
