/*
 * Sends a one-shot HTTP ping on its own thread. run() appends every entry of the constructor's map
 * as a query parameter on a fixed base address, opens a connection and discards the reply. I/O and
 * runtime failures inside the request end the thread without being rethrown.
 */
package app.ads.tracking;

import android.net.Uri;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

public final class PingRequestThread extends Thread {
    private final Map params;

    public PingRequestThread(Map params) {
        super();
        this.params = params;
    }

    @Override
    public final void run() {
        Map params = this.params;
        Uri.Builder uriBuilder = Uri.parse("https://pagead2.googlesyndication.com/pagead/gen_204?id=gmob-apps").buildUpon();
        Iterator iterator = params.keySet().iterator();

        while (iterator.hasNext()) {
            // Keys and values are cast to String before the try block, so a non-String entry makes
            // run() throw instead of being caught.
            String key = (String) iterator.next();
            uriBuilder.appendQueryParameter(key, (String) params.get(key));
        }
        Uri uri = uriBuilder.build();
        String uriString = uri.toString();

        try {
            URL url = new URL(uriString);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();

            try {
                // Reading the response code sends the request; disconnect in finally closes the
                // connection even when this throws.
                connection.getResponseCode();
            } finally {
                connection.disconnect();
            }
        } catch (IndexOutOfBoundsException e) {
            String message = e.getMessage();
        } catch (IOException | RuntimeException e) {
            String message = e.getMessage();
        }
    }
}
