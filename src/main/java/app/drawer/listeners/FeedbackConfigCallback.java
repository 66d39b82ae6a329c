/*
 * Runs once remote config is ready. It reads the show_contactus_menu flag and picks the contact-us
 * URL only when the flag is true. It then posts a FeedbackButtonUpdater to the menu's root view,
 * so the button is changed on the UI thread.
 */
package app.drawer.listeners;

import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import app.websocket.ErrorLogger;
import androidx.fragment.app.FragmentActivity;
import app.firebase.RemoteConfigManager;
import app.firebase.RemoteConfigManager.ReadyCallback;
import uk.co.dormebex.myfitpage.R;
import uk.co.dormebex.myfitpage.layout.MyDrawerMenu;

public class FeedbackConfigCallback implements ReadyCallback {
	
	public final MyDrawerMenu menu;
	public FeedbackConfigCallback(MyDrawerMenu menu) {
		this.menu = menu;
	}
	
	@Override
	public void onReady() {
		FragmentActivity activity = menu.r();
		// Only AppCompatActivity activities get the feedback button updated; others leave it as it is.
		if (activity instanceof AppCompatActivity) {
			
			// Stays null when the flag is false or reading it throws, and a null URL makes the
			// updater hide the button.
			String url = null;
			// Boolean.valueOf gives true only for the text "true", ignoring case; any other value,
			// including null, gives false.
			try {
				//Config flag
				Boolean gotConfig = Boolean.valueOf(
						RemoteConfigManager.getRemoteConfig().getString("show_contactus_menu"));
				//url
				if(gotConfig) {
					url = "https://www.app-vendor.example/app/contactus.html"; 
				}
			} catch(Exception e) {
				ErrorLogger.recordException(e, true);
			}
			
			Button feedback = (Button) menu.rootView.findViewById(R.id.btnFeedback);
			final FeedbackButtonUpdater updater = new FeedbackButtonUpdater(menu, url, feedback);
			menu.rootView.post(updater);
		}
	}

}
