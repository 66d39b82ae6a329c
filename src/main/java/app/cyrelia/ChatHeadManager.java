package app.cyrelia;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.websocket.ErrorLogger;

import app.util.UiUtils;
import app.util.ViewUtils;

import profile.ProfileManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import uk.co.dormebex.myfitpage.R;

/***
 * Manage display of the audio controlling buttons.
 * The buttons are implemented as overlays on the screen ("chat heads").
 */
public class ChatHeadManager {

    /**
     * Process-wide singleton that holds views, created lazily in getInstance.
     */
    @SuppressLint("StaticFieldLeak")
    public static ChatHeadManager instance;

    public OrientationState orientationState;
    public WindowManager windowManager;

    public com.google.android.material.floatingactionbutton.FloatingActionButton antiPanicFab;
    public FloatingActionButton audioFab;
    public ProfileManager preferences;

    public Point screenSize;

    /**
     * 0 means not read yet. margin and stackOffsetY are loaded from resources on first use in
     * show, and stackOffsetY grows as each pending head is stacked.
     */
    public int stackOffsetY = 0;
    public int margin = 0;

    /**
     * Chat heads that were added to the screen and still wait for a default position.
     * <p>
     * The antiPanicFab is inserted first.
     */
    public final List<View> pendingViews = new ArrayList<>(3);

    /**
     * Whether chat heads may be shown, depending on the Android version, the profile
     * setting and the overlay permission.
     */
    public static boolean canShowCyreLia(Context context) {
        // From API 23 only the overlay permission decides. Below it, heads are allowed only while
        // PROP_CHAT_HEADS is 1, which is its default. A SecurityException gives false.
        boolean allowed = false;
        try {
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    || (ProfileManager.getInstance(context).prefs.getInt("PROP_CHAT_HEADS", 1) != 1)) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    allowed = Settings.canDrawOverlays(context);
                } else {
                    allowed = false;
                }
            } else {
                allowed = true;
            }
        } catch (SecurityException setting_access_exception) {
            // Not allowed if the overlay permission can't be checked
        }
        return (allowed);
    }

    public static synchronized ChatHeadManager getInstance() {
        if (instance == null) {
            instance = new ChatHeadManager();
        }
        return instance;
    }

    /**
     * Insert a chat head into the screen at its last saved position.
     *
     * @param chatHeadLayout The view to add as a chat head.
     */
    public final void addChatHead(Context context, View chatHeadLayout) {
        // Translation is reset so that only the window params place the head.
        chatHeadLayout.setTranslationX(0);
        chatHeadLayout.setTranslationY(0);

        // Queued so show can give it a default stack position when no saved one applies.
        pendingViews.add(chatHeadLayout);

        int typeFlag;
        // Overlay windows must use TYPE_APPLICATION_OVERLAY from API 26. Older versions use
        // TYPE_PHONE.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            typeFlag =
                    WindowManager.LayoutParams.TYPE_PHONE;
        } else {
            typeFlag =
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                typeFlag,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        // With TOP|START, x and y are offsets from the top-left corner, the same frame as the
        // saved values.
        params.gravity = Gravity.TOP | Gravity.START;

        if (this.preferences == null) {
            this.preferences = ProfileManager.getInstance(context);
        }

        // Restore the saved position if it is still on screen
        ProfileManager profile = this.preferences;
        // Keys are per view id, as PROP_CHAT_HEAD.X.<id>. The id must stay the same across runs
        // for a position to come back.
        int id = chatHeadLayout.getId();
        Point position = new Point(
                profile.prefs.getInt(String.format(Locale.getDefault(), "%s.X.%d", "PROP_CHAT_HEAD", id), 0),
                profile.prefs.getInt(String.format(Locale.getDefault(), "%s.Y.%d", "PROP_CHAT_HEAD", id), 0));
        Point screenSize = ViewUtils.getScreenSize(context);
        // A saved position off the current screen, e.g. x=1500 on a 1080-wide screen, is dropped.
        // x and y then stay 0, which show treats as no position.
        if ((position.x < screenSize.x) && (position.y < screenSize.y)) {
            params.x = position.x;
            params.y = position.y;
        }
        // The params are kept in the view tag. onConfigurationChanged and show read them back from
        // there.
        chatHeadLayout.setTag(params);

        if (this.windowManager == null) {
            this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }

        this.windowManager.addView(chatHeadLayout, params);

        // To drag the chat head around, we need to listen to touches on the chat head.
        chatHeadLayout.setOnTouchListener(new ChatHeadDragListener(this, params, context, chatHeadLayout));
    }

    /**
     * Call when the UI orientation has changed to move Chat Heads from an old
     * location to a new location that fits onscreen in the same relative position
     */
    public void onConfigurationChanged(Context context, Configuration newConfig) {

        if ((antiPanicFab == null) || (audioFab == null)) {
            // Can be called before the chat heads are shown
            return;
        }

        this.screenSize = null;
        Point screenSize = ViewUtils.getScreenSize(context);
        this.screenSize = screenSize;

        if (this.orientationState == null) {
            this.orientationState = new OrientationState(context, null);
        }
        OrientationState state = this.orientationState;
        int newOrientation = newConfig.orientation;
        boolean orientationStateChanged;
        // The last orientation is persisted, so the comparison also holds across restarts. Nothing
        // moves when it is unchanged.
        if (newOrientation == state.orientation) {
            orientationStateChanged = false;
        } else {
            state.orientation = newOrientation;
            ProfileManager.getInstance(state.context).savePreference("PROP_LAST_ORIENTATION",
                    newOrientation, Boolean.FALSE);
            orientationStateChanged = true;
        }

        if (!orientationStateChanged) {
            return;
        }

        // Only the two FABs are repositioned. Each update also saves the new position.
        for (View view : new View[]{antiPanicFab, audioFab}) {
            WindowManager.LayoutParams params =
                    (WindowManager.LayoutParams) view.getTag();

            // Scale the position to the new orientation. No recalculation of
            // margin or size factored in.

            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                params.x = (params.x * screenSize.x) / screenSize.y;
                params.y = (params.y * screenSize.y) / screenSize.x;
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                params.x = (params.x * screenSize.x) / screenSize.y;
                params.y = (params.y * screenSize.y) / screenSize.x;
            }
            updateChatHeadPosition(context, view, params);
        }
    }

    /***
     * Show or hide Chat Heads, initialising them if necessary.
     */
    public void show(final Context context, final int showFlag) {

        // Both FABs are created together, and only on a thread with a Looper. Otherwise the call
        // does nothing.
        if ((this.audioFab == null) || (this.antiPanicFab == null)) {
            if (Looper.myLooper() == null) {
                return;
            }
            if ((this.antiPanicFab == null) && (this.audioFab == null)) {
                Context themeWrapperContext = new ContextThemeWrapper(context, R.style.Theme_MyAppTheme);
                LayoutInflater inflater =
                        (LayoutInflater) themeWrapperContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                if (inflater != null) {
                    this.antiPanicFab =
                            (FloatingActionButton) inflater.inflate(R.layout.my_fab_anti_panic, null);
                    addChatHead(context, antiPanicFab);

                    this.audioFab = (FloatingActionButton) inflater.inflate(R.layout.my_fab_audio_settings, null);
                    addChatHead(context, this.audioFab);
                }
                // The controller lives on through the click listeners it sets. It throws
                // IllegalStateException if either FAB is still null.
                new FabController(context, antiPanicFab, audioFab);
            } else {
                ErrorLogger.report(new IllegalStateException("fab icons do not require init"), true);
            }

            if (antiPanicFab == null) {
                ErrorLogger.report(new IllegalStateException("Cannot initialize graphics for chat heads"), true);
                return;
            }
        }
        // Posted to the FAB so visibility changes run on the view's thread.
        this.antiPanicFab.post(new Runnable() {
            @Override
            public void run() {

                UiUtils.showOrHideFab(antiPanicFab, showFlag);
                UiUtils.showOrHideFab(audioFab, showFlag);

                // Newly added chat heads still need a default position.
                if ((showFlag == View.VISIBLE) && (pendingViews.size() > 0)) {

                    // Posted again so the views are measured first
                    antiPanicFab.post(new Runnable() {
                        // An earlier posted run may already have emptied the list, since each
                        // VISIBLE call posts one.
                        public void run() {
                            if (pendingViews.size() == 0) {
                                return;
                            }

                            WindowManager.LayoutParams params;
                            boolean placed = false;
                            for (View target : pendingViews) {
                                params = (WindowManager.LayoutParams) target.getTag();
                                // 0,0 means no position was restored in addChatHead.
                                if ((params.y == 0) && (params.x == 0)) {
                                    //
                                    // No setting yet so can set default stack position
                                    //
                                    if (margin == 0) {
                                        margin = context.getResources().getDimensionPixelSize(R.dimen.my_basic_padding_or_margin);
                                    }

                                    if (stackOffsetY == 0) {
                                        stackOffsetY = context.getResources().getDimensionPixelSize(R.dimen.my_action_bar_height) + margin;
                                    }
                                    if (screenSize == null) {
                                        screenSize = ViewUtils.getScreenSize(context);
                                    }
                                    // Heads are right-aligned with one margin, each below the
                                    // previous with five margins between. With margin 16, action
                                    // bar 56 and heads 56 high: first y=72, second y=72+80+56=208.
                                    params.x = screenSize.x - target.getMeasuredWidth() - margin;
                                    params.y = stackOffsetY;
                                    stackOffsetY += margin + margin + margin + margin + margin + target.getMeasuredHeight();

                                    updateChatHeadPosition(context, target, params);
                                    placed = true;
                                }
                            }
                            // Also drops heads that kept a saved position, so they are never
                            // placed again.
                            pendingViews.clear();

                            // Catches up on a rotation that happened before both FABs existed,
                            // when onConfigurationChanged returned early. Default positions are
                            // already for the current screen, so its orientation is only recorded.
                            int currentOrientation = context.getResources().getConfiguration().orientation;
                            if (orientationState == null) {
                                orientationState = new OrientationState(context, null);
                            }
                            if (placed && currentOrientation != orientationState.orientation) {
                                orientationState.orientation = currentOrientation;
                                ProfileManager.getInstance(context).savePreference("PROP_LAST_ORIENTATION",
                                        currentOrientation, Boolean.FALSE);
                            } else if (currentOrientation != orientationState.orientation) {
                                onConfigurationChanged(context, context.getResources().getConfiguration());
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Updates the Chat Head on the screen and saves its position. To be called whenever
     * the view position changes or the configuration changes.
     */
    public final void updateChatHeadPosition(Context context, View chatHead, WindowManager.LayoutParams params) {

        // The window manager and prefs are fetched lazily, so this works even if addChatHead has
        // not run on this instance.
        if (windowManager == null) {
            this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        this.windowManager.updateViewLayout(chatHead, params);

        if (preferences == null) {
            this.preferences = ProfileManager.getInstance(context);
        }
        ProfileManager profile = preferences;
        int id = chatHead.getId();
        // Uses the same per-id keys that addChatHead reads on the next start.
        profile.savePreference(String.format(Locale.getDefault(), "%s.X.%d", "PROP_CHAT_HEAD", id),
                params.x, Boolean.FALSE);
        profile.savePreference(String.format(Locale.getDefault(), "%s.Y.%d", "PROP_CHAT_HEAD", id),
                params.y, Boolean.FALSE);
    }

    /**
     * Remembers the last known screen orientation.
     */
    public class OrientationState {
        public int orientation;
        public final Context context;

        public OrientationState(Context context, ChatHeadDragListener chatHeadDragListener) {
            this.context = context;
            if (preferences == null) {
                preferences = ProfileManager.getInstance(context);
            }

            // Defaults to portrait when no orientation was saved. This also fills the outer
            // preferences if they are unset.
            this.orientation =
                    preferences.prefs.getInt("PROP_LAST_ORIENTATION",
                            Configuration.ORIENTATION_PORTRAIT);
        }
    }
}
