/*
 * Runs the nutrition module as pages in one ViewAnimator: a nutrition guide, a nutrition report
 * and an in-app browser, each a fragment found in the layout. The fragments call back into this
 * activity through onSearch, openGuide, the four section-click handlers and onLoadingFinished, and
 * each of these changes the shown page with showPage. onPageChanged sets the title and background
 * and hides the loading screen, and onCreate calls it once for the first page. The back key and
 * the home button both go through navigateBack. That method finishes on page 0, rewinds the
 * browser history when it can, and otherwise shows the previous page.
 */
package uk.co.dormebex.myfitpage.layout.nutrition;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ViewAnimator;

import java.net.URL;

import app.firebase.RemoteConfigManager;
import app.intro.Navigator;
import app.intro.NutritionGuideListener;
import app.intro.PromptHelper;
import layout.ReportRevealRunnable;
import profile.ProfileManager;
import app.util.NetworkChecker;
import app.websocket.ErrorLogger;

import uk.co.dormebex.myfitpage.R;
import uk.co.dormebex.myfitpage.layout.BaseDrawerActivity;
import uk.co.dormebex.myfitpage.layout.MessageDialogPresenter;
import uk.co.dormebex.myfitpage.layout.MessageSupportDialogFragment;
import uk.co.dormebex.myfitpage.layout.workout.MyBrowserFragment;

public class MyNutritionActivity extends BaseDrawerActivity implements MyNutritionFragment.OnNutritionFragmentListener, MyNutritionReportFragment.OnNutritionReportListener {

    /**
     * Fragment references set by initializeViewReferences in onCreate; they are null before then,
     * and every navigation handler below dereferences them.
     */
    public MyNutritionReportFragment reportFragment;
    public MyNutritionFragment nutritionFragment;
    public MyBrowserFragment browserFragment;

    //page navigation
    public int browserIndex;
    /**
     * Positions of the nutrition and browser children inside the animator, set by
     * initializeViewIndexes; each stays 0 if no child with the matching id exists.
     */
    public int nutritionIndex;

    //view references
    public ViewAnimator animator;
    public ViewGroup drawerLayout;

    /**
     * Limits the guide proposal in onStart to the first start of this instance; onStart clears it,
     * and a recreated activity starts again with true.
     */
    public boolean firstStart = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Must come first, because getDrawerContainer and getViewFlipper look their views up
        // lazily with findViewById and cache the result.
        setContentView(R.layout.activity_my_nutrition);

        //set action bar home button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //show loading screen if required
        showLoadingWithCallback(getViewFlipper(), false, true, null);

        // Called only to fill the drawerLayout cache; the returned view is not used here.
        getDrawerContainer();

        //initialize UI members
        initializeViewReferences();
        initializeUI();

        // Runs the title, background and loading-screen logic for whichever child the animator
        // shows initially.
        onPageChanged();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setDrawerIndicatorEnabled(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back handling runs only when the superclass reports the key as handled, and this
        // method returns false in every case.
        if (super.onKeyDown(keyCode, event)) {

            //intercept back button
            if (keyCode == KeyEvent.KEYCODE_BACK) {

                // When offline, back does not navigate: it shows a toast and finishes with result
                // code 7.
                if (!NetworkChecker.isOnline(getApplicationContext())) {

                    //inform user
                    Toast.makeText(getApplicationContext(), R.string.toast_no_connection_exit, Toast.LENGTH_SHORT).show();

                    //exit app with coded RESULT
                    setResult(7);
                    finish();
                } else {

                    //step back in browser history first, else leave the page
                    if (getViewFlipper().getDisplayedChild() == browserIndex && browserFragment.canNavigateBack()) {
                        browserFragment.browserView.goBack();
                    } else {
                        navigateBack();
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        //save last view
        outState.putInt("DISPLAYED_CHILD", getViewFlipper().getDisplayedChild());
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        //restore last view
        getViewFlipper().setDisplayedChild(savedInstanceState.getInt("DISPLAYED_CHILD"));
    }

    @Override
    public void onStart() {
        super.onStart();

        //ask to display nutrition guide for beginners on first launch
        if (firstStart) {

            //create prompt helper
            PromptHelper promptHelper = new PromptHelper(this);
            // The profile's context and prefs drive the online check and the "answered before"
            // check below.
            ProfileManager profile = promptHelper.settings;

            //remote switch for the proposal, enabled when unavailable
            boolean proposeGuide;
            // Any failure reading the remote flag, for example an uninitialised remote config, is
            // logged and treated as enabled, so the proposal still appears.
            try {
                proposeGuide = RemoteConfigManager.getRemoteConfig().getBoolean("propose_nutrition_guide");
            } catch (Exception e) {
                ErrorLogger.logException(e, true);
                proposeGuide = true;
            }

            //propose only when online and not answered before
            if (proposeGuide && NetworkChecker.isOnline(profile.context)
                    && profile.prefs.getInt("PROPOSE_NUTRITION_GUIDE", -1) == -1) {

                //create dialog
                MessageSupportDialogFragment dialog = MessageSupportDialogFragment.newInstanceWithOptions(MessageDialogPresenter.MessageType.QUESTION,
                        promptHelper.getString(R.string.dlg_title_nutrition), promptHelper.getString(R.string.dlg_sub_quick_start),
                        promptHelper.getContext().getString(R.string.dlg_text_read_nutrition), promptHelper.getString(R.string.dlg_option_no),
                        promptHelper.getString(R.string.dlg_option_yes));
                // Adds the "do not ask again" label to the question dialog before it is shown.
                dialog.setErrorAndLabels(promptHelper.getString(R.string.dlg_do_not_ask_again), null);

                //set listener
                NutritionGuideListener listener = new NutritionGuideListener(promptHelper);
                // The NutritionGuideListener receives the yes or no answer through the dialog's
                // presenter.
                dialog.getPresenter().resultListener = listener;

                //show dialog
                dialog.show(promptHelper.getFragmentManager(), MessageSupportDialogFragment.TAG);
            }

        }

        //save state
        firstStart = false;
    }


    /**
     * Lazily finds the drawer view and caches it, so later calls skip the lookup.
     */
    @Override
    public ViewGroup getDrawerContainer() {
        if (drawerLayout == null) {
            drawerLayout = findViewById(R.id.drawer_layout);
        }
        return drawerLayout;
    }

    @Override
    public ViewAnimator getViewFlipper() {
        // Lazily finds and caches the animator; the first call must come after setContentView, or
        // findViewById returns null.
        if (animator == null) {
            animator = findViewById(R.id.vwAnimatorNutrition);
        }
        return animator;
    }

    @Override
    public boolean hasNextPage() {
        //no page after nutrition report
        return false;
    }

    @Override
    public boolean hasPreviousPage() {
        // Keeps the base-class decision unchanged; only hasNextPage is forced to false.
        return super.hasPreviousPage();
    }

    @Override
    public void showPage(int page) {
        super.showPage(page);

        //leaving the browser: step back in its history
        // Leaving the browser rewinds one step of its history.
        if (lastDisplayedChild == browserIndex && page != browserIndex) {
            browserFragment.browserView.goBack();
        }
    }

    @Override
    public void onPageChanged() {

        //leaving the browser: reset it and step back in its history
        if (lastDisplayedChild == browserIndex && getDisplayedPage() != browserIndex) {
            // When leaving the browser page, its progress indicator is hidden before the history
            // step.
            browserFragment.browserHelper.hideProgress();
            browserFragment.browserView.goBack();
        }

        //set title
        switch (getViewFlipper().getCurrentView().getId()) {

            // The browser page keeps the title that onSearch or openGuide set just before opening
            // the URL.
            case R.id.fragBrowser: {
                break;
            }
            case R.id.fragNutrition: {
                setTitle(getString(R.string.title_diet_plan));
                break;
            }
            case R.id.fragNutritionReport: {
                setTitle(getString(R.string.title_your_nutrition));
                break;
            }
            default:
                // Every animator child must have one of these three ids; adding a page without a
                // case here makes every page change to it throw.
                throw new IllegalStateException("Unknown fragment.");
        }

        //background
        setBackgroundImage(R.drawable.last_background, getResources().getInteger(R.integer.my_background_alpha));

        //check if we have loading screen
        boolean hasLoadingScreen = findViewById(R.id.my_loading_screen).getVisibility() == View.VISIBLE;

        //hide loading screen
        if (hasLoadingScreen) {
            // The loading screen fades only while it is still visible, using the base class's
            // animation duration.
            hideLoadingScreen(getViewFlipper(), getLoadingAnimDuration());
        }
    }

    @Override
    public void showPreviousPage() {
        // The browser can be opened from any page, so leaving it returns to lastDisplayedChild
        // instead of the base class's previous index.
        if (getViewFlipper().getDisplayedChild() == browserIndex) {
            showPage(lastDisplayedChild);
        } else {
            super.showPreviousPage();
        }
    }

    @Override
    public void onLoadingFinished() {

        //now the fragment is loaded, start animations
        MyNutritionReportFragment fragment = reportFragment;
        // Posting defers the report's reveal animation until rootView's queue runs, after the
        // pending layout pass.
        fragment.rootView.post(new ReportRevealRunnable(fragment));
    }

    @Override
    public void onSearch(String title, String url) {
        try {
            // Nothing changes when ensureInternet returns false. setTitle comes after showPage so
            // that the search title stays on the browser page.
            if (Navigator.ensureInternet(MyNutritionActivity.this)) {
                showPage(browserIndex);
                setTitle(title);
                // new URL throws MalformedURLException for a bad string; it is caught below after
                // the page and title have already changed.
                browserFragment.openUrl(new URL(url));
            }
        } catch (Exception e) {
            //ignore
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Items the base class consumes stop here with true.
        if (super.onOptionsItemSelected(item))
            return true;

        switch (item.getItemId()) {
            case android.R.id.home:
                // Home navigates back only when ensureInternet returns true; the method still
                // returns false afterwards.
                if (Navigator.ensureInternet(getApplicationContext())) {
                    navigateBack();
                }
                break;
        }
        return false;
    }

    @Override
    public void onSupplementsClick() {

        //go to nutrition page
        showPage(nutritionIndex);

        //expand supplements section
        nutritionFragment.hideSections();
        // hideSections collapses all four sections and schedules a scroll to the top, so only the
        // chosen section is open. The three handlers below repeat this pattern for their own
        // section.
        nutritionFragment.rootView.findViewById(R.id.llSupplementsSection).setVisibility(LinearLayout.VISIBLE);
    }

    @Override
    public void onProteinSourcesClick() {

        //go to nutrition fragment
        showPage(nutritionIndex);

        //expand Protein sources
        nutritionFragment.hideSections();
        nutritionFragment.rootView.findViewById(R.id.llProteinsSection).setVisibility(LinearLayout.VISIBLE);
    }

    @Override
    public void onHealthyCarbsClick() {

        //go to nutrition fragment
        showPage(nutritionIndex);

        //expand healthy carbs
        nutritionFragment.hideSections();
        nutritionFragment.rootView.findViewById(R.id.llHealthyCarbsSection).setVisibility(LinearLayout.VISIBLE);
    }

    @Override
    public void onHealthyFatsClick() {

        //go to nutrition fragment
        showPage(nutritionIndex);

        //expand healthy fats
        nutritionFragment.hideSections();
        nutritionFragment.rootView.findViewById(R.id.llHealthyFatsSection).setVisibility(LinearLayout.VISIBLE);
    }

    /**
     * Resolves back in three ways. Child 0 finishes the activity. The browser page with history
     * calls goBack. Any other case calls showPreviousPage. For example, a back press on the
     * browser page with no history returns to lastDisplayedChild.
     */
    public final void navigateBack() {

        // Child 0 counts as the entry page whichever fragment sits there, so the animator's first
        // child decides where back exits.
        if (getViewFlipper().getDisplayedChild() == 0) {

            //exit nutrition module
            finish();

        } else {

            // With browser history available, only the browser rewinds; otherwise the previous
            // page is shown.
            if (getViewFlipper().getDisplayedChild() == browserIndex && browserFragment.canNavigateBack()) {

                //navigate back
                browserFragment.browserView.goBack();
            } else {

                //show previous page
                showPreviousPage();
            }
        }
    }

    /**
     * Uses the same flow as onSearch: internet check, switch to the browser, set the title, then
     * open the parsed URL, with exceptions swallowed.
     */
    @Override
    public void openGuide(String title, String url) {
        try {
            if (Navigator.ensureInternet(MyNutritionActivity.this)) {
                showPage(browserIndex);
                setTitle(title);
                browserFragment.openUrl(new URL(url));
            }
        } catch (Exception e) {
            //ignore
        }
    }

    private void initializeViewReferences() {
        // The casts require the layout to place these fragment types under these ids; any other
        // type throws ClassCastException here.
        browserFragment = (MyBrowserFragment) getSupportFragmentManager().findFragmentById(R.id.fragBrowser);
        nutritionFragment = (MyNutritionFragment) getSupportFragmentManager().findFragmentById(R.id.fragNutrition);
        reportFragment = (MyNutritionReportFragment) getSupportFragmentManager().findFragmentById(R.id.fragNutritionReport);
    }

    private void initializeUI() {

        //find page indexes
        initializeViewIndexes();
    }

    private void initializeViewIndexes() {

        // Only the nutrition and browser positions are recorded; children with other ids,
        // including the report, are passed over.
        for (int i = 0; i < getViewFlipper().getChildCount(); i++) {

            switch (getViewFlipper().getChildAt(i).getId()) {

                case R.id.fragNutrition:
                    nutritionIndex = i;
                    break;
                case R.id.fragBrowser:
                    browserIndex = i;
                    break;
            }
        }
    }
}
