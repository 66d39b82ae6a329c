/*
 * Hosts a browser fragment inside a drawer activity whose drawer indicator is turned off, and on a
 * fresh start opens the address passed in the "Url" extra. A loading screen covers the fragment
 * from creation until the fragment reports a reload. Back steps through the fragment's history and
 * finishes the activity when no history is left, while the up button finishes it directly. The
 * fragment is found in the layout on first use and cached.
 */
package uk.co.dormebex.myfitpage.layout.browser;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.Toast;

import app.websocket.ErrorLogger;

import java.net.URL;

import uk.co.dormebex.myfitpage.R;
import uk.co.dormebex.myfitpage.layout.BaseDrawerActivity;
import uk.co.dormebex.myfitpage.layout.workout.MyBrowserFragment;

public class MyBrowserActivity extends BaseDrawerActivity implements MyBrowserFragment.BrowserHost {
    /**
     * Filled on the first call to getBrowserFragment and reused afterwards.
     */
    public MyBrowserFragment browserFragment;

    @Override
    public void onBack() {
        if (getBrowserFragment().canNavigateBack()) {
            getBrowserFragment().browserView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onReload() {
        // A zero delay removes the loading screen shown in onCreate as soon as the fragment
        // reports a reload.
        hideLoadingScreen(findViewById(R.id.fragBrowser), 0L);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_browser);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Only a fresh start shows the loading screen and opens the URL; a recreated instance with
        // saved state skips both.
        if (savedInstanceState == null) {
            showLoadingWithCallback(findViewById(R.id.fragBrowser), false, true, null);
            String url = getIntent().getStringExtra("Url");
            if (url != null) {
                try {
                    // new URL throws for a malformed address, for example one with no protocol;
                    // the catch logs it, shows an error toast and closes the activity.
                    getBrowserFragment().openUrl(new URL(url));
                } catch (Exception e) {
                    ErrorLogger.logException(e, true);
                    Toast.makeText(this, R.string.toast_internal_error, Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        }
    }

    public final MyBrowserFragment getBrowserFragment() {
        if (this.browserFragment == null)
            this.browserFragment = (MyBrowserFragment) this.getSupportFragmentManager()
                    .findFragmentById(R.id.fragBrowser);
        return this.browserFragment;
    }

    @Override
    public ViewGroup getDrawerContainer() {
        return findViewById(R.id.drawer_layout);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (super.onKeyDown(keyCode, event)) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                onBack();
            }
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (super.onOptionsItemSelected(item)) {
            return true;
        }
        // Reached only when the base class did not consume the item.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return false;
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Turned off after the base set-up so the action bar keeps the up arrow enabled in
        // onCreate.
        setDrawerIndicatorEnabled(false);
    }
}
