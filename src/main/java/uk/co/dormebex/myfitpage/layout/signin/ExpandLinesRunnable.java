/*
 * Sets the poster's EditText to its current line count plus two, running from the view's message
 * queue.
 */
package uk.co.dormebex.myfitpage.layout.signin;

class ExpandLinesRunnable implements Runnable {

  private final ExpandLinesPoster poster;

  public ExpandLinesRunnable(ExpandLinesPoster poster) {
    this.poster = poster;
  }

  @Override public void run() {
    poster.text.setLines(poster.text.getLineCount() + 2);
  }
}
