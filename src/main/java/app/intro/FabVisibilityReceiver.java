/*
 * Reacts to broadcasts that carry the fabs-visibility command by applying the broadcast visibility
 * to the anti-panic and audio buttons. It reaches the button controller through the owning
 * broadcaster's fabReceiver field, which it casts to FabControllerHolder, so that field must hold
 * such an instance when a matching broadcast arrives.
 */
package app.intro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.cyrelia.FabControllerHolder;

public class FabVisibilityReceiver extends BroadcastReceiver {

  /* The broadcaster that owns this receiver */
  public final FabBroadcaster controller;

  /**
   * Class constructor
   *
   * @param controller instance controlled by this receiver
   */
  public FabVisibilityReceiver (FabBroadcaster controller) {
    super();
    this.controller = controller;
  }

  @Override
  public void onReceive (Context context, Intent intent) {
    // Only the visibility command is handled, and broadcasts with any other command are ignored.
    if (intent.getStringExtra(FabBroadcaster.KEY_COMMAND).equals(FabBroadcaster.CMD_FABS_VISIBILITY)) {
      // When the visibility extra is missing, the value defaults to View.GONE, which hides both
      // buttons.
      int visibility = intent.getIntExtra(FabBroadcaster.PARAMETER_VISIBILITY, View.GONE);
      FabControllerHolder holder = (FabControllerHolder)controller.fabReceiver;
      holder.controller.refreshIcon(holder.controller.antiPanicFab, visibility);
      holder.controller.refreshIcon(holder.controller.audioFab, visibility);
    }
  }
}
