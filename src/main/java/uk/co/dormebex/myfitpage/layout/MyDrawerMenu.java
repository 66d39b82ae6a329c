/*
 * Fragment that builds the navigation drawer menu. It tints the button icons, wires each button to
 * its click listener class, and shows the sign-in, register, logout and goal views from the
 * profile state. onAttach requires the host to be a DrawerListener and subscribes to
 * ProfileManager, and onDetach removes that subscription. onStart builds the DrawerToggle once and
 * adds it to the layout's x list. onCreateView inflates the menu and defers the first state update
 * until the view is posted. Profile changes repeat the same two update methods after a delay, and
 * both bail out when the fragment is no longer added.
 */
package uk.co.dormebex.myfitpage.layout;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.firebase.auth.FirebaseAuth;

import app.drawer.listeners.ActionMenuClickListener;
import app.drawer.listeners.CommunityMenuClickListener;
import app.drawer.listeners.SignInMenuClickListener;
import app.drawer.listeners.FeedbackConfigCallback;
import app.drawer.listeners.HelpMenuClickListener;
import app.drawer.listeners.LogoutClickListener;
import app.drawer.listeners.NutritionMenuClickListener;
import app.drawer.listeners.PageMenuClickListener;
import app.drawer.listeners.RegisterMenuClickListener;
import app.drawer.listeners.ReportsMenuClickListener;
import app.drawer.listeners.SettingsMenuClickListener;
import app.drawer.listeners.TrackerMenuClickListener;
import app.firebase.AuthManager;
import app.firebase.RemoteConfigManager;
import app.util.UiUtils;
import app.util.ViewAnimations;
import profile.ProfileManager;
import ui.DrawerToggle;

import java.util.ArrayList;

import uk.co.dormebex.myfitpage.R;
import uk.co.dormebex.myfitpage.layout.nutrition.MyNutritionActivity;

/**
 * Menu used for the drawer layout.
 */
public final class MyDrawerMenu extends Fragment {

    /**
     * Toggles the drawer when the home item is selected.
     */
    public boolean onHomeItemSelected(MenuItem item) {
        // drawerToggle is created in onStart. The home item is consumed, with true returned, only
        // while the drawer indicator is enabled; otherwise the caller handles it.
        DrawerToggle toggle = drawerToggle;
        if (item != null && item.getItemId() == android.R.id.home && toggle.drawerIndicatorEnabled) {
            toggle.toggle();
            return true;
        }
        return false;
    }

    /**
     * Callbacks used for this drawer.
     */
    public interface DrawerListener {

        void onDrawerOpened();

        void onDrawerClosed();
    }

    public static final int defaultIndex = 0;

    /**
     * Set in onAttach and cleared in onDetach. The toggle's callbacks call it directly.
     */
    public DrawerListener listener;
    /**
     * Stored in onAttach and used by onCreateView for icon tints and by getProfile. The fragment
     * lifecycle attaches before it creates the view, so it is set by then.
     */
    public Context context;
    public DrawerToggle drawerToggle;
    public View rootView;
    public ProfileManager.ProfileListener profileListener;
    public ProfileManager profile;

    @Override
    public void onStart() {
        super.onStart();

        // The null check builds the toggle only once per fragment instance, even though onStart
        // runs on every return to the foreground.
        if (drawerToggle == null) {
            DrawerLayout drawerLayout = ((DrawerLayout) r().findViewById(R.id.drawer_layout));
            drawerToggle = new DrawerToggle(r(), drawerLayout, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

                @Override
                public void onDrawerClosed(View drawerView) {
                    listener.onDrawerClosed();

                    // After notifying the listener, the menu is scrolled back to the top so the
                    // next opening starts there.
                    ScrollView scrollView = (ScrollView) rootView.findViewById(R.id.scrollviewMenu);
                    ViewAnimations.scrollViewToTop(MyDrawerMenu.this.getResources(), scrollView);
                }

                @Override
                public void onDrawerOpened(View drawerView) {
                    listener.onDrawerOpened();
                }

                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {
                    listener.onDrawerClosed();
                }

            };
            // The toggle's state is synced before it is added to the layout's x list, which is
            // created on first use.
            drawerToggle.syncState(true);
            if (drawerToggle != null) {
                if (drawerLayout.x == null) {
                    drawerLayout.x = new ArrayList<>();
                }
                drawerLayout.x.add(drawerToggle);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to its
        // container.
        rootView = inflater.inflate(R.layout.fragment_my_drawer_menu, container, false);

        // hide Feedback button by default
        rootView.findViewById(R.id.btnFeedback).setVisibility(View.GONE);
        // The Feedback button starts hidden. Whether it appears is left to FeedbackConfigCallback,
        // which runs once remote config is ready.
        RemoteConfigManager.runWhenReady(new FeedbackConfigCallback(this));

        // The user label is hidden until updateLoggedInUi fills it. The goal label and separator
        // are likewise hidden until updateTargetsLabel finds a target.
        rootView.findViewById(R.id.txtDrawerLoggedUser).setVisibility(View.INVISIBLE);

        TextView txtTargets = (TextView) rootView.findViewById(R.id.txtTargets);
        txtTargets.setVisibility(View.GONE);
        txtTargets.setOnClickListener(new ReportsMenuClickListener(this));

        rootView.findViewById(R.id.txtTargetsSeparator).setVisibility(View.GONE);

        Button drawerSignIn = (Button) rootView.findViewById(R.id.btnDrawerSignIn);
        // Index 0 of getCompoundDrawables() is the left drawable, so each of these buttons needs a
        // left icon for the tint to apply.
        drawerSignIn.getCompoundDrawables()[0].setColorFilter(UiUtils.getColorCompat(context, R.color.my_drawer_icon_color), PorterDuff.Mode.SRC_ATOP);

        Button drawerRegisterAccount = (Button) rootView.findViewById(R.id.btnDrawerRegisterAccount);
        drawerRegisterAccount.getCompoundDrawables()[0].setColorFilter(UiUtils.getColorCompat(context, R.color.my_drawer_icon_color), PorterDuff.Mode.SRC_ATOP);

        Button drawerLogout = (Button) rootView.findViewById(R.id.btnDrawerLogout);
        drawerLogout.getCompoundDrawables()[0].setColorFilter(UiUtils.getColorCompat(context, R.color.my_drawer_icon_color), PorterDuff.Mode.SRC_ATOP);

        Button btnWorkouts = (Button) rootView.findViewById(R.id.btnWorkouts);
        btnWorkouts.getCompoundDrawables()[0].setColorFilter(UiUtils.getColorCompat(context, R.color.my_drawer_icon_color), PorterDuff.Mode.SRC_ATOP);

        Button drawerNutrition = (Button) rootView.findViewById(R.id.btnDrawerNutrition);
        drawerNutrition.getCompoundDrawables()[0].setColorFilter(UiUtils.getColorCompat(context, R.color.my_drawer_icon_color), PorterDuff.Mode.SRC_ATOP);

        Button drawerCommunity = (Button) rootView.findViewById(R.id.btnCommunity);
        drawerCommunity.getCompoundDrawables()[0].setColorFilter(UiUtils.getColorCompat(context, R.color.my_drawer_icon_color), PorterDuff.Mode.SRC_ATOP);

        Button btnProfile = (Button) rootView.findViewById(R.id.btnDrawerProfile);
        btnProfile.getCompoundDrawables()[0].setColorFilter(UiUtils.getColorCompat(context, R.color.my_drawer_icon_color), PorterDuff.Mode.SRC_ATOP);

        Button btnSettings = (Button) rootView.findViewById(R.id.btnDrawerSettings);
        btnSettings.getCompoundDrawables()[0].setColorFilter(UiUtils.getColorCompat(context, R.color.my_drawer_icon_color), PorterDuff.Mode.SRC_ATOP);

        Button btnHelp = (Button) rootView.findViewById(R.id.btnDrawerHelp);
        btnHelp.getCompoundDrawables()[0].setColorFilter(UiUtils.getColorCompat(context, R.color.my_drawer_icon_color), PorterDuff.Mode.SRC_ATOP);

        Button btnFeedback = (Button) rootView.findViewById(R.id.btnFeedback);
        btnFeedback.getCompoundDrawables()[0].setColorFilter(UiUtils.getColorCompat(context, R.color.my_drawer_icon_color), PorterDuff.Mode.SRC_ATOP);

        TextView txtGoal = (TextView) rootView.findViewById(R.id.txtTargets);
        // Index 2 is the right drawable; the goal label carries its icon on that side.
        txtGoal.getCompoundDrawables()[2].setColorFilter(UiUtils.getColorCompat(context, R.color.my_drawer_icon_color), PorterDuff.Mode.SRC_ATOP);

        // A view keeps one click listener, so this TrackerMenuClickListener replaces the
        // ReportsMenuClickListener set on the same label above.
        rootView.findViewById(R.id.txtTargets).setOnClickListener(new TrackerMenuClickListener(this));

        // The Nutrition button is disabled whenever r() is a MyNutritionActivity.
        rootView.findViewById(R.id.btnDrawerNutrition).setEnabled(!(r() instanceof MyNutritionActivity));
        rootView.findViewById(R.id.btnDrawerSignIn).setOnClickListener(new SignInMenuClickListener(this));
        rootView.findViewById(R.id.btnDrawerRegisterAccount).setOnClickListener(new RegisterMenuClickListener(this));
        rootView.findViewById(R.id.btnDrawerLogout).setOnClickListener(new LogoutClickListener(this));
        rootView.findViewById(R.id.btnDrawerSettings).setOnClickListener(new SettingsMenuClickListener(this));
        rootView.findViewById(R.id.btnCommunity).setOnClickListener(new CommunityMenuClickListener(this));
        rootView.findViewById(R.id.btnDrawerNutrition).setOnClickListener(new NutritionMenuClickListener(this));
        rootView.findViewById(R.id.btnDrawerProfile).setOnClickListener(new ActionMenuClickListener(this));
        rootView.findViewById(R.id.btnWorkouts).setOnClickListener(new PageMenuClickListener(this));
        rootView.findViewById(R.id.btnDrawerHelp).setOnClickListener(new HelpMenuClickListener(this));

        // defer setting of state in the UI until the view is posted
        if (!rootView.isInEditMode()) {
            // Skipped in the layout editor's preview mode. At runtime, posting runs the two
            // updates after the view is attached, using the lazily created profile.
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    updateTargetsLabel(MyDrawerMenu.this, getProfile());
                    updateLoggedInUi(MyDrawerMenu.this, getProfile());
                }
            });
        }
        return rootView;
    }

    /**
     * isAdded() guards against the posted or delayed runnables firing after the fragment has left
     * its activity. A goal of -1 leaves the label hidden. Other values are 1-based, so goal 1
     * picks targets[0] and goal 3 picks targets[2]. This method only ever shows the label and
     * separator, never hides them.
     */
    public static void updateTargetsLabel(MyDrawerMenu self, ProfileManager profileManager) {
        if (!self.isAdded()) return;
        // Uses current workout target
        int goal = profileManager.getWorkoutTarget();
        if (goal != -1) {
            String[] targets = self.getResources().getStringArray(R.array.choose_target_array);
            String selectedTarget = targets[goal - 1];
            TextView txtGoal = (TextView) self.rootView.findViewById(R.id.txtTargets);
            txtGoal.setText(self.getString(R.string.txt_goal_drawer, selectedTarget));
            self.rootView.findViewById(R.id.txtTargets).setVisibility(View.VISIBLE);
            self.rootView.findViewById(R.id.txtTargetsSeparator).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only isLoggedIn comes from profileManager. The name is read from the FirebaseAuth current
     * user, falling back to the email when there is no display name. It is then lowercased and
     * shrunk to the drawer width so it fits on one line.
     */
    public static void updateLoggedInUi(MyDrawerMenu self, ProfileManager profileManager) {
        if (!self.isAdded()) return;
        if (profileManager.isLoggedIn()) {
            TextView txtUserName = (TextView) self.rootView.findViewById(R.id.txtDrawerLoggedUser);
            String fullNameOrEmail = FirebaseAuth.getInstance().getCurrentUser().getDisplayName();
            if (fullNameOrEmail == null) {
                fullNameOrEmail = FirebaseAuth.getInstance().getCurrentUser().getEmail();
            }
            txtUserName.setText(fullNameOrEmail.toLowerCase());
            float preferredWidth = self.getResources().getDimension(R.dimen.my_left_drawer_width);
            UiUtils.shrinkTextToWidth(txtUserName, preferredWidth);
            txtUserName.setVisibility(View.VISIBLE);

            self.rootView.findViewById(R.id.btnDrawerSignIn).setVisibility(View.GONE);
            self.rootView.findViewById(R.id.btnDrawerRegisterAccount).setVisibility(View.GONE);
            self.rootView.findViewById(R.id.btnDrawerLogout).setVisibility(View.VISIBLE);
        } else {
            TextView txtUserName = (TextView) self.rootView.findViewById(R.id.txtDrawerLoggedUser);
            txtUserName.setText("");
            txtUserName.setVisibility(View.GONE);
            self.rootView.findViewById(R.id.btnDrawerSignIn).setVisibility(View.GONE);
            self.rootView.findViewById(R.id.btnDrawerRegisterAccount).setVisibility(View.VISIBLE);
            self.rootView.findViewById(R.id.btnDrawerLogout).setVisibility(View.GONE);
        }
    }

    /**
     * Resets the same views the signed-out branch of updateLoggedInUi sets. It then closes the
     * drawers, which requires rootView's direct parent to be the DrawerLayout. Finally it signs in
     * anonymously.
     */
    public final void onLoggedOut() {
        TextView txtUserName = (TextView) rootView.findViewById(R.id.txtDrawerLoggedUser);
        txtUserName.setText("");
        txtUserName.setVisibility(View.GONE);
        rootView.findViewById(R.id.btnDrawerSignIn).setVisibility(View.GONE);
        rootView.findViewById(R.id.btnDrawerRegisterAccount).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.btnDrawerLogout).setVisibility(View.GONE);

        DrawerLayout parent = (DrawerLayout) rootView.getParent();
        parent.closeDrawers(false);

        AuthManager.signInAnonymously();
    }

    /**
     * The host activity must implement DrawerListener, otherwise attaching throws. The profile
     * listener added here is removed in onDetach().
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        if (context instanceof DrawerListener) {
            listener = (DrawerListener) context;
        } else {
            throw new RuntimeException(String.format("%s must implement MyDrawerListener", context));
        }

        // Each profile change posts the two updates after the delayed_posts delay, using the
        // profile manager passed to the callback.
        profileListener = new ProfileManager.ProfileListener() {
            @Override
            public void onProfileChanged(final ProfileManager profileManager) {
                final int delayMillis = MyDrawerMenu.this.getResources().getInteger(R.integer.delayed_posts);
                MyDrawerMenu.this.rootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateTargetsLabel(MyDrawerMenu.this, profileManager);
                        updateLoggedInUi(MyDrawerMenu.this, profileManager);
                    }
                }, delayMillis);
            }
        };
        // getProfile reads the context assigned above, so that assignment must come first.
        getProfile().addListener(profileListener);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;

        // Removes the same listener instance that onAttach added, so a re-attach doesn't leave
        // duplicates behind.
        getProfile().listeners.remove(profileListener);
    }

    /**
     * The ProfileManager is fetched on first use and reused afterwards, so onAttach and onDetach
     * work on the same object.
     */
    public final ProfileManager getProfile() {
        if (profile == null)
            profile = ProfileManager.getInstance(context);
        return profile;
    }

}
