/*
 * Handles stop-voice broadcasts by recording the current time as the last speak time and then
 * stopping speech. It reaches the speaking owner through the broadcaster's voiceReceiver field,
 * which must hold a VoiceController.StopListener.
 */
package app.intro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.util.VoiceController;

public class VoiceStopReceiver extends BroadcastReceiver {

  /* The broadcaster that owns this receiver */
  public final FabBroadcaster controller;

  /**
   * Class constructor
   *
   * @param controller instance controlled by this receiver
   */
  public VoiceStopReceiver (FabBroadcaster controller) {
    super();
    this.controller = controller;
  }

  @Override
  public void onReceive (Context context, Intent intent) {
    // Broadcasts with any other command are ignored.
    if (intent.getStringExtra(FabBroadcaster.KEY_COMMAND).equals(FabBroadcaster.CMD_STOP_VOICE)) {
      VoiceController.StopListener listener = (VoiceController.StopListener)controller.voiceReceiver;
      listener.owner.lastSpeakTime = System.currentTimeMillis();
      listener.owner.stopSpeaking();
    }
  }
}
