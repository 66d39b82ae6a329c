package app.intro;

import android.app.Activity;

/**
 * The helper for passing or returning context information
 */
public class ContextHelper {

  /**
   * Has no methods; TokenTaskListener casts it to Navigator.OpenUrlCallback.
   */
  public interface ResultCallback<T> {
  }

  /**
   * Class constructor
   *
   * @param activity to be executed
   */
  public ContextHelper (Activity activity) {
    activity.getApplicationContext();
  }
}
