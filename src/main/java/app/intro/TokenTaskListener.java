/*
 * Handles completion of a token task. On success with a non-null token, it appends the token as a
 * tokenID query parameter to the callback's URL and opens it in the in-app browser. Every other
 * path takes or builds an exception, shows an internal-error toast and reports it. The callback is
 * cast to Navigator.OpenUrlCallback on both paths, so callers must pass that type.
 */
package app.intro;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Continuation;
import android.widget.Toast;

import java.net.URLEncoder;

import app.strings.BuilderFactory;
import app.support.BuilderJoiner;
import app.websocket.ErrorLogger;
import uk.co.dormebex.myfitpage.R;

/**
 * The token task completion listener
 */
public class TokenTaskListener implements Continuation {

  /* the action to be performed */
  public final String target;

  /* The result to be returned to the caller */
  public final ContextHelper.ResultCallback callback;

  /**
   * Class constructor
   *
   * @param helper   the creating helper
   * @param target   the action to be performed
   * @param callback is the target of the success
   */
  public TokenTaskListener (ContextHelper helper, String target, ContextHelper.ResultCallback callback) {
    this.target = target;
    this.callback = callback;
  }

  @Override
  public Object then (Task task) {
    Exception ex = null;
    if (task.isSuccessful()) {
      // A null task result is treated the same as a missing token.
      a6.k_2 result = (a6.k_2)task.getResult();
      String token = (result == null ? null : (String)result.a);
      if (token != null) {
        Navigator.OpenUrlCallback cb = (Navigator.OpenUrlCallback)callback;
        try {
          String url;
          // The separator depends on whether a query already exists: a URL ending in /p?x=1 gets
          // &tokenID=, while one ending in /p gets ?tokenID=.
          if (cb.url.contains("?")) {
            url = cb.url + "&";
          } else {
            url = cb.url + "?";
          }
          // The single-argument URLEncoder.encode uses the platform default charset.
          Navigator.openInAppBrowser(cb.activity, url + "tokenID=" + URLEncoder.encode(token));
          return null;
        } catch (Exception e) {
          // Open failures are reported without the error toast, because the method returns before
          // the toast step.
          ErrorLogger.report(e, true);
          return null;
        }
      } else {
        ex = new RuntimeException(BuilderJoiner.join(BuilderFactory.create("Failed createCustomToken call for "), target,
            " task successful, null token"));
      }
    } else {
      // The task's own exception is preferred, and a generic one naming the target is built only
      // when the task has none.
      if (task.getException() != null) {
        ex = task.getException();
      } else {
        ex = new RuntimeException(BuilderJoiner.join(BuilderFactory.create("Failed createCustomToken call for "), target,
            " task not successful"));
      }
    }
    if (ex != null) {
      Toast.makeText(((Navigator.OpenUrlCallback)callback).activity, R.string.toast_internal_error, Toast.LENGTH_SHORT).show();
      ErrorLogger.report(ex, true);
    }
    return null;
  }
}
