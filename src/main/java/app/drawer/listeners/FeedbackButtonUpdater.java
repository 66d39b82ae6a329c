/*
 * Runnable that applies a feedback URL to the drawer's feedback button: a null URL hides the
 * button, and any other URL shows it and wires it to open that URL through Navigator.
 */
package app.drawer.listeners;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import app.intro.Navigator;
import uk.co.dormebex.myfitpage.layout.MyDrawerMenu;

public class FeedbackButtonUpdater implements Runnable {

	public final MyDrawerMenu menu;
	public final String url;
	public final Button button;
	
	public FeedbackButtonUpdater(MyDrawerMenu menu, String url,
			Button button) {
		this.menu = menu;
		this.url = url;
		this.button = button;
	}

	@Override
	public void run() {
		// GONE also frees the button's layout space; any click listener set earlier is left
		// attached.
		if (url == null) {
			button.setVisibility(View.GONE);
		} else {
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The activity is looked up when the button is clicked, not when this runnable
					// runs.
					AppCompatActivity activity = (AppCompatActivity) menu.r();
					Navigator.openAuthenticatedUrl(activity, url, null);
				}
			});
		}
	}

}
