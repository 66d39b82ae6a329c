/*
 * Posts an ExpandLinesRunnable to the same EditText, so the line-count resize runs on a later pass
 * of the view's message queue.
 */
package uk.co.dormebex.myfitpage.layout.signin;

import android.widget.EditText;

class ExpandLinesPoster implements Runnable {

  final EditText text;

  ExpandLinesPoster(MyEmailChangeOrVerificationActivity activity, EditText text) {
    this.text = text;
  }

  @Override public void run() {
    text.post(new ExpandLinesRunnable(this));
  }
}
