/*
 * Wires click handling for the two overlay buttons. Tapping the anti-panic button sends a local
 * broadcast asking the voice service to stop, and the first tap in the process also shows a toast.
 * Tapping the audio button triggers that same stop and then opens the settings screen. refreshIcon
 * changes a button's visibility from any thread by posting the work to the button.
 */
package app.cyrelia;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.intro.FabBroadcaster;
import app.intro.Navigator;

import app.util.UiUtils;

import broadcast.LocalBroadcaster;

import uk.co.dormebex.myfitpage.R;
import uk.co.dormebex.myfitpage.layout.settings.MySettingsActivity;

/***
 * Manage responses from the audio settings chat head menu.
 */
public class FabController {

    public final FloatingActionButton antiPanicFab;
    public final FloatingActionButton audioFab;

    public final FabBroadcaster broadcaster;
    public final Context context;

    /**
     * Because this flag is static, the toast appears at most once per process across every
     * controller instance.
     */
    public static boolean toastShown = false;

    public FabController(Context context,
                         FloatingActionButton antiPanicFab,
                         FloatingActionButton audioFab) {

        this.context = context;
        this.antiPanicFab = antiPanicFab;
        this.audioFab = audioFab;
        // Both buttons are required
        if ((antiPanicFab == null)
                || (audioFab == null)) {
            // Thrown before any listener is attached, so a half-built controller wires nothing.
            throw new IllegalStateException("FABs not instantiated yet ?");
        }
        this.antiPanicFab
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FabController controller = FabController.this;
                        // Read when the button is clicked, because the field is only assigned at
                        // the end of the constructor.
                        FabBroadcaster broadcaster = controller.broadcaster;
                        // Ask the voice service to stop speaking
                        Intent intent = new Intent();
                        intent.setPackage(broadcaster.context.getPackageName());
                        intent.setAction("uk.co.dormebex.myfitpage.mytts");
                        intent.putExtra("command", "cmd_stop_voice");
                        LocalBroadcaster.getInstance(broadcaster.context).sendBroadcast(intent);
                        if (!toastShown) {
                            toastShown = true;

                            Toast.makeText(controller.context, R.string.toast_settings_turn_off_voice,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        this.audioFab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                FabController controller = FabController.this;
                // Runs the anti-panic listener synchronously first, so speech is told to stop
                // before settings opens.
                controller.antiPanicFab.performClick();

                Context ownerContext = controller.context;
                String navigatorTag = Navigator.TAG;
                Intent intent = new Intent(ownerContext, MySettingsActivity.class);
                intent.setAction("voice2");
                // NEW_TASK is needed because this context need not be an activity. CLEAR_TOP with
                // SINGLE_TOP reuses a running settings screen rather than stacking another one.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ownerContext.startActivity(intent);
            }
        });

        String uiTag = UiUtils.TAG;
        this.antiPanicFab.i(null, true);
        this.audioFab.i(null, true);
        this.broadcaster
                = new FabBroadcaster(context);
    }

    /**
     * Control the visibility of a Chat Head on the UI Thread
     */
    public final void refreshIcon(final FloatingActionButton fab,
                                  final int visibilityFlag) {

        if (fab == null) {
            return;
        }
        // Posting to the view runs the change on its UI thread; a null button is ignored before
        // this point.
        fab.post(new Runnable() {
            @Override
            public void run() {
                UiUtils.showOrHideFab(fab, visibilityFlag);
                fab.requestLayout();
            }
        });
    }

}
