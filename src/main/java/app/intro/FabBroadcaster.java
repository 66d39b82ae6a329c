/*
 * Builds an app-scoped broadcast for FAB visibility and passes it to the object from
 * u0.a_2.a(context); only the visibility command has a sender here, and the receiver and listener
 * fields are not assigned in this class.
 */
package app.intro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The FAB broadcasting functionality; that is, sending and receiving messages to change the visibility of the anti-panic
 * and audio FABs, and to stop the voice.
 */
public class FabBroadcaster {

  /**
   * Both listener interfaces have no methods; the receivers cast the fields to concrete types
   * before using them.
   */
  public interface VoiceStopListener {
  }

  public interface FabVisibilityListener {
  }

  public static final String CMD_FABS_VISIBILITY = "cmd_fabs_visibility";
  public static final String PARAMETER_VISIBILITY = "parm_visibility";
  public static final String KEY_COMMAND = "command";
  /**
   * These command and parameter names are shared with the receiving side, so both sides must use
   * the same strings.
   */
  public static final String CMD_STOP_VOICE = "cmd_stop_voice";

  public final Context context;

  public BroadcastReceiver visibilityReceiver;

  public BroadcastReceiver stopReceiver;

  public VoiceStopListener voiceReceiver;

  public FabVisibilityListener fabReceiver;

  public FabBroadcaster (Context context) {
    this.context = context;
  }

  public void sendFabVisibility (int visibility) {
    Intent msgIntent = new Intent();
    msgIntent.setAction("uk.co.dormebex.myfitpage.ui");
    // setPackage limits delivery to this app's own package.
    msgIntent.setPackage(context.getPackageName());

    // Receivers check KEY_COMMAND first, so the command extra must be set along with the
    // parameter.
    msgIntent.putExtra(KEY_COMMAND, CMD_FABS_VISIBILITY);
    // visibility is sent as an int, so receivers must read it with an int getter.
    msgIntent.putExtra(PARAMETER_VISIBILITY, visibility);
    u0.a_2.a(context).c(msgIntent);
  }
}
