/*
 * Builds an ACTION_VIEW intent that opens this app's page in a store, from a details URL with the
 * package name added as the id query parameter.
 */
package util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Builds the intent that opens this app's page in a store.
 */
public final class StoreIntents {

    /** @param baseUrl store details URL, e.g. "market://details"; the package is added as id */
    public static Intent buildIntent(Context context, String baseUrl) {
        Uri uri = Uri.parse(baseUrl + "?id=" + context.getPackageName());
        return new Intent(Intent.ACTION_VIEW, uri);
    }
}
