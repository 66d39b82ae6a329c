package app.intro;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.text.TextBuilder;
import app.websocket.ErrorLogger;
import androidx.appcompat.app.AppCompatActivity;
import uk.co.dormebex.myfitpage.R;
import uk.co.dormebex.myfitpage.utils.MyDeepLinksUtil;

/**
 * Turns website URLs into DeepLink objects and re-encodes the query of a nested 'url' parameter.
 */
public class DeepLinkUtil {

  /**
   * Deep link holding object
   */
  public static class DeepLink {

    public final int actionType;

    public final Map<String, String> params;

    public final String path;

    /**
     * Class constructor
     *
     * @param context    to be used in case of error
     * @param actionType action type
     * @param path       of the object
     * @param params     action parameters map
     */
    public DeepLink (Context context, String actionType, String path, Map<String, String> params) {
      // The action type is upper-cased before lookup, so "workouts" and "WORKOUTS" give the same
      // value.
      this.actionType = MyDeepLinksUtil.ActionTypes.source.valueOf(actionType.toUpperCase());
      this.path = path;
      this.params = params;
      // A non-empty reportError parameter is logged and shown as an internal-error toast, but the
      // link is still built.
      String error = params.get("reportError");
      if ((error == null ? "" : error).length() > 0) {
        String message = params.get("reportError");
        ErrorLogger.report(new RuntimeException(message != null ? message : ""), false);
        Toast.makeText(context, R.string.toast_internal_error, Toast.LENGTH_LONG).show();
      }
    }

    public String getPath () {
      return (path == null ? "" : path);
    }
  }

  /**
   * Encodes the parameter values in the given URL.
   *
   * @param url the original URL
   * @return a re-encoded URL
   */
  public static String encodeUrlParams (String url) {
    int pos = url.indexOf('?');
    if (pos == -1) {
      return url;
    } else {
      // Reserves 120% of the input length to leave room for percent escapes; a 50-character URL
      // reserves 60.
      StringBuilder sb = new StringBuilder(url.length() * 120 / 100);
      // The prefix keeps its '?'; only the text after it is rebuilt.
      sb.append(url.substring(0, pos + 1));

      String [] pairs = url.substring(pos + 1).split("&");
      for (String pair : pairs) {
        // idx points one past '='. With no '=', idx is 0 and the whole pair is encoded as a value.
        // For example, "a=b c" gives "a=" followed by "b+c".
        int idx = pair.indexOf("=") + 1;
        try {
          if (sb.length() > pos + 1) sb.append('&');
          sb.append(pair.substring(0, idx));
          sb.append(URLEncoder.encode(pair.substring(idx), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
          ErrorLogger.report(new IllegalStateException(TextBuilder.concat("Failed to encode parameter ", pair), e), true);
        }
      }
      return sb.toString();
    }
  }

  /**
   * Extracts a Deep Link or null from the given URL
   *
   * @param activity being executed
   * @param url      being delivered
   * @return a valid {@link DeepLink} or null
   */
  public static DeepLink parseDeepLink (AppCompatActivity activity, String url) {
    String path = url;
    // Stays empty when the URL or its query can't be parsed.
    Map<String, String> params = new HashMap<>(5);

    // Only urls matching the website pattern are interpreted as deep links
    if (url != null && !url.isEmpty() && url.matches(activity.getString(R.string.website_regex))) {
      try {
        // Get the url path
        URL parsed = new URL(url);
        path = parsed.getPath();

        // Extract the query parameters into a map
        params = parseQueryParams(parsed);
      } catch (Exception e) {
        ErrorLogger.report(e, true);
      }

      // Group 2 is "workouts" or "action", and group 3 is the rest. The greedy first group makes
      // the last such segment win: "/en/workouts/123" gives "workouts" and "123".
      Pattern pattern = Pattern.compile("(.*)/(workouts|action)/(.*)$");
      Matcher matcher = pattern.matcher(path);
      if (matcher.find()) {
        return new DeepLink(activity.getApplicationContext(), matcher.group(2), matcher.group(3), params);
      } else {
        // A website URL without either segment throws; null is returned only for URLs that are not
        // website URLs.
        throw new IllegalArgumentException(TextBuilder.concat("Invalid deep link ", path));
      }
    }
    return null;
  }

  /**
   * Generates a map with the given url's query parameters.
   *
   * @param url a valid URL
   * @return a map of parameters or an empty one
   */
  public static Map<String, String> parseQueryParams (URL url) {
    Map<String, String> map = new HashMap<>(5);

    String query = url.getQuery();
    if (query == null) {
      return map;
    }
    String [] pairs = query.split("&");
    for (String pair : pairs) {
      int idx = pair.indexOf("=");
      try {
        // Keys and values are decoded separately, and a repeated key overwrites the earlier value.
        // A pair without '=' is a key with an empty value.
        String key = URLDecoder.decode(idx < 0 ? pair : pair.substring(0, idx), "UTF-8");
        String value = idx < 0 ? "" : URLDecoder.decode(pair.substring(idx + 1), "UTF-8");

        // If this is the 'url' key, call the method to re-encode the parameters
        if (key.equalsIgnoreCase("url")) {
          // A 'url' value, matched ignoring case, is decoded once and then gets its own query
          // values encoded again.
          value = encodeUrlParams(value);
        }
        map.put(key, value);
      } catch (UnsupportedEncodingException e) {
        ErrorLogger.report(new IllegalStateException(TextBuilder.concat("Failed to decode pair ", pair), e), true);
      }
    }
    return map;
  }

  /**
   * Checks if the url matches the website pattern
   *
   * @param activity the activity making the call
   * @param url the url to be checked
   * @return true if url matches the website pattern, false otherwise
   */
  public static boolean isWebsiteUrl (Activity activity, String url) {
    return url.matches(activity.getString(R.string.website_regex));
  }
}
