/*
 * Static helpers that open the app's screens (login, registration, email change or verification,
 * in-app browser, workout, workout history) with fixed request codes. handleResult then routes
 * what those screens return. Most launchers first call ensureInternet, which shows a toast and
 * returns false when offline, so the caller just returns. The class also maps body types and
 * targets between app and API numbering, sizes dialog windows and loads a banner background.
 * isMyFitPageProject caches the Firebase project id in the static projectId. openAuthenticatedUrl
 * sends site URLs through a cloud-function token request and opens any other URL directly in the
 * in-app browser.
 */
package app.intro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.firebase.FirebaseApp;

import app.firebase.AnalyticsEvents;
import app.firebase.AuthManager;
import app.firebase.ImageDownloader;
import app.util.NetworkChecker;
import app.websocket.ErrorLogger;
import app.workout.WorkoutDetails;
import app.workout.WorkoutItem;
import app.workout.WorkoutProgram;

import calls.CallableRequest;
import functions.CallOptions;
import functions.CloudFunctions;
import functions.ReadyContinuation;
import profile.ProfileManager;
import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.HashMap;

import uk.co.dormebex.myfitpage.R;
import uk.co.dormebex.myfitpage.layout.BaseDrawerActivity;
import uk.co.dormebex.myfitpage.layout.browser.MyBrowserActivity;
import uk.co.dormebex.myfitpage.layout.signin.MyEmailChangeOrVerificationActivity;
import uk.co.dormebex.myfitpage.layout.signin.MyLoginActivity;
import uk.co.dormebex.myfitpage.layout.signin.MyRegistrationActivity;
import uk.co.dormebex.myfitpage.layout.workout.MyWorkoutActivity;
import uk.co.dormebex.myfitpage.layout.workout_history.MyWorkoutHistoryActivity;

public final class Navigator {
    public static final String TAG = Navigator.class.getName();

    /**
     * handleResult runs this only when the login screen (request 1) or the registration screen
     * (request 2) returns result code 1.
     */
    public interface ResultCallback {
        void onResult();
    }

    /**
     * Cached Firebase project id.
     */
    public static String projectId;

    /**
     * Starts registration with request code 2, the code handleResult matches for it. A non-null
     * email is passed on as the "Email" extra. Nothing starts when offline.
     */
    public static void openRegistration(Activity activity, String registerEmail) {
        if (!ensureInternet(activity)) return;
        Intent i = new Intent(activity, MyRegistrationActivity.class);
        if (registerEmail != null)
            i.putExtra("Email", registerEmail);
        activity.startActivityForResult(i, 2);
    }

    /**
     * The signed-in check comes before the connectivity check, so a signed-out user gets the
     * not-logged-in toast even when offline. The action string becomes the intent action, and the
     * request code is 90.
     */
    public static void openEmailChange(Activity activity, String action) {
        if (!AuthManager.isUserSignedIn()) {
            Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.user_not_logged_in_title), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!ensureInternet(activity)) return;
        Intent i = new Intent(activity, MyEmailChangeOrVerificationActivity.class);
        i.setAction(action);
        activity.startActivityForResult(i, 90);
    }

    public static void openInAppBrowser(final Activity activity, final String url) {
        String parsedUrl = url;
        // Only URLs matching website_regex get the inapp=true flag. It is joined with "&" when a
        // query already exists and with "?" otherwise: "/page" becomes "/page?inapp=true" and
        // "/page?a=1" becomes "/page?a=1&inapp=true". The browser then starts with request code 5.
        if (url.matches(activity.getString(R.string.website_regex))) {
            boolean hasParams = url.contains("?");
            parsedUrl += (hasParams ? "&" : "?") + "inapp=true";
        }
        if (!ensureInternet(activity)) return;
        Intent i = new Intent(activity, MyBrowserActivity.class);
        i.putExtra("Url", parsedUrl);
        activity.startActivityForResult(i, 5);
    }

    @SuppressLint("DefaultLocale")
    public static int toApiBodyType(int bodyType) {
        // App body types 0 to 4 map one step up to API values 1 to 5, so 2 becomes 3, and
        // fromApiBodyType reverses this. Any other input is logged and yields 0, which lies
        // outside the API range.
        switch (bodyType) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 3;
            case 3:
                return 4;
            case 4:
                return 5;
            default:
                ErrorLogger.log(new RuntimeException(String.format("Unknown body type %d", bodyType)), true);
                return 0;
        }
    }

    @SuppressLint("DefaultLocale")
    public static int fromApiBodyType(int bodyType) {
        // API values 1 to 5 become app values 0 to 4. An unknown value is logged and returns 0,
        // the same result as a valid API 1, so callers can't tell the two apart from the return
        // value.
        switch (bodyType) {
            case 1:
                return 0;
            case 2:
                return 1;
            case 3:
                return 2;
            case 4:
                return 3;
            case 5:
                return 4;
            default:
                ErrorLogger.log(new RuntimeException(String.format("Unknown body type %d", bodyType)), true);
                return 0;
        }
    }

    @SuppressLint("DefaultLocale")
    public static int toApiTarget(int target) {
        // Targets are 1-based in the app (1 to 4) and 0-based in the API (0 to 3), so target 3
        // becomes 2. Unknown targets are logged and return -1.
        switch (target) {
            case 1:
                return 0;
            case 2:
                return 1;
            case 3:
                return 2;
            case 4:
                return 3;
            default:
                ErrorLogger.log(new RuntimeException(String.format("Unknown target %d", target)), true);
                return -1;

        }
    }

    /**
     * Handles onActivityResult for the screens opened here. The source may be a Fragment, through
     * its r(), or an Activity. Anything else, or a null from r(), is logged and the result is
     * dropped.
     */
    public static void handleResult(Object sourceFragmentOrActivity,
                                    int requestCode,
                                    int resultCode,
                                    Intent data,
                                    @Nullable ResultCallback callback) {
        Activity activity = null;
        if (sourceFragmentOrActivity instanceof Fragment)
            activity = ((Fragment) sourceFragmentOrActivity).r();
        if (sourceFragmentOrActivity instanceof Activity)
            activity = (Activity) sourceFragmentOrActivity;

        if (activity == null) {
            ErrorLogger.log(new RuntimeException("Cannot determine source activity"), true);
            return;
        }

        // The branches are tested in order, so result codes 7, 8 and 9 take precedence over any
        // request code. Code 7 always, and code 8 unless the source is a BaseDrawerActivity, sets
        // the same result on this activity and finishes it, passing the code back to the screen
        // below.
        if (resultCode == 7 || (resultCode == 8 && !(sourceFragmentOrActivity instanceof BaseDrawerActivity))) {
            activity.setResult(resultCode);
            activity.finish();
        } else if (resultCode == 9) {
            // Result 9 from any screen opens login with no email.
            openLogin(activity, null);
        } else if ((requestCode == 1 && resultCode == 1) ||
                (requestCode == 2 && resultCode == 1)) {
            if (callback != null)
                callback.onResult();
        } else if (requestCode == 1 && resultCode == -1000) {
            // Login returning -1000 switches to registration, carrying the "Email" extra the login
            // screen returned. Registration returning -1100 switches back to login the same way,
            // so the two screens can hand the user to each other.
            openRegistration(activity, (String) data.getSerializableExtra("Email"));
        } else if (requestCode == 2 && resultCode == -1100) {
            openLogin(activity, (String) data.getSerializableExtra("Email"));
        } else if (requestCode == 2 && resultCode == -2000) {
            // Registration returning -2000 only shows a toast and starts no screen.
            Toast.makeText(activity, R.string.toast_registration_cancelled, Toast.LENGTH_SHORT).show();
        }
    }

    public static void openAuthenticatedUrl(final AppCompatActivity activity,
                                            final String url, final String workoutId) {

        boolean isOnline = ensureInternet(activity);
        if (!isOnline) return;
        // URLs that don't match website_regex skip the token step and go to openInAppBrowser,
        // which checks connectivity a second time.
        boolean isEvpWebPageCall = (url.matches(activity.getString(R.string.website_regex)));

        if (!isEvpWebPageCall) {
            openInAppBrowser(activity, url);
            return;
        }

        final ContextHelper contextHelper = new ContextHelper(activity);
        // The uid is read from the current user, so a signed-in user is expected here. The request
        // map always carries that uid and carries workoutId only when one is given.
        final String uid = AuthManager.getCurrentUser().getUid();
        ContextHelper.ResultCallback<String> callback = new OpenUrlCallback(activity, url);

        HashMap<String, Object> creds = new HashMap<>();
        creds.put("uid", uid);
        if (workoutId != null)
            creds.put("workoutId", workoutId);
        // request a custom token from the cloud function, then hand it to the listener
        CloudFunctions functions = CloudFunctions.getInstance();
        CallOptions options = new CallOptions();
        // The chain waits for CloudFunctions.ready, runs ReadyContinuation, and only then calls
        // "createCustomToken". TokenTaskListener receives the helper, the uid and an
        // OpenUrlCallback that holds the activity and the original, unflagged url.
        CloudFunctions.ready.task
                .continueWithTask(new ReadyContinuation(functions))
                .continueWithTask(new CallableRequest(functions, "createCustomToken", creds, options))
                .addListener(new TokenTaskListener(contextHelper, uid, callback));
    }

    public static void loadBannerBackground(final Context context,
                                             @NonNull final String imageName,
                                             final View target) {

        ProfileManager profileManager = ProfileManager.instance;
        // The download path is the workout_programs_banner_path format string with imageName
        // inserted.
        final String absolutePath = context.getResources().getString(R.string.workout_programs_banner_path, imageName);
        ImageDownloader imageDownloader = new ImageDownloader(context);
        imageDownloader.download(absolutePath, new ImageDownloader.DownloadCallback() {
            @Override
            public void onFailure(File file) {
                // Clearing the background on failure keeps the view from showing an earlier image.
                target.setBackground(null);
                String cachedProjectId = projectId;
                String message = String.format("Download failure of %s", absolutePath);
            }

            @Override
            public void onSuccess(File file) {
                // Drawable.createFromPath returns null when the file can't be decoded, which
                // leaves the target with no background.
                Drawable drawable = Drawable.createFromPath(file.getAbsolutePath());
                target.setBackground(drawable);
            }

            @Override
            public void onProgress(long bytesDone, long bytesTotal) {
            }
        });
    }

    /**
     * Sizes the given window to the host activity's decor width and the given height. It also sets
     * that width as the window decor's minimum width, so the content can't shrink it. getWidth()
     * is 0 before layout, so call this after the host has been laid out. A NullPointerException
     * anywhere in the chain is logged instead of thrown.
     */
    public static void setWindowHeight(Activity activity, Window window, int height) {
        try {
            View decorView = activity.getWindow().getDecorView();
            window.setLayout(decorView.getWidth(), height);
            window.getDecorView().setMinimumWidth(decorView.getWidth());
        } catch (NullPointerException npe) {
            ErrorLogger.log(npe, true);
        }
    }

    public static void resizeDialogHeight(Activity activity, Dialog dialog) {
        // WRAP_CONTENT lets the dialog fit its content height while taking the host's width.
        Navigator.setWindowHeight(activity, dialog.getWindow(), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Checks the network and also tells the user. The boolean it returns is the same answer
     * NetworkChecker gives, so callers can simply return on false.
     */
    public static boolean ensureInternet(Context context) {
        boolean isOnline = NetworkChecker.isOnline(context);
        if (!isOnline) Toast.makeText(context, R.string.toast_requires_internet_connection,
                Toast.LENGTH_SHORT).show();
        return isOnline;
    }

    /**
     * Debug-only checks and rethrows; off in this release build.
     */
    public static boolean isDebug() {
        return false;
    }

    public static boolean isMyFitPageProject() {
        try {
            // The id is looked up once and then kept in projectId. It is only stored after the
            // lookup returns, so a thrown exception leaves it null and the next call tries again.
            // Any exception makes the method return false.
            if (projectId == null) {
                FirebaseApp firebaseApp = FirebaseApp.getInstance();
                firebaseApp.checkNotDeleted();
                projectId = firebaseApp.options.getProjectId();
            }
            return projectId != null && projectId.equals("your-firebase-project-id");
        } catch (Exception e) {
            e.getMessage();
        }
        return false;
    }

    /**
     * Sends plain text with ACTION_SEND. The subject is added only when title is non-null, and the
     * intent starts directly without a chooser.
     */
    public static void shareText(Activity activity, String title, String content) {
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, content);

        if (title != null) {
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        sharingIntent.setType("text/plain");
        activity.startActivity(sharingIntent);
    }

    /**
     * Request code 1 is the one handleResult treats as login, including the -1000 hand-off to
     * registration.
     */
    public static void openLogin(Activity activity, String preEnteredEmail) {
        if (!ensureInternet(activity)) return;
        Intent i = new Intent(activity, MyLoginActivity.class);
        if (preEnteredEmail != null)
            i.putExtra("Email", preEnteredEmail);
        activity.startActivityForResult(i, 1);
    }

    /**
     * moduleReference serves as both the request code and, as a string, the intent action. The
     * analytics event is logged only when online, before the history screen starts. item is added
     * only when present.
     */
    public static void openWorkoutHistory(int moduleReference,
                                          BaseDrawerActivity activity,
                                          @NonNull WorkoutProgram selectedProgram,
                                          @NonNull WorkoutDetails workoutDetails,
                                          @Nullable WorkoutItem item) {
        if (!ensureInternet(activity)) return;
        AnalyticsEvents.logItemEvent("wo_see_history", activity, selectedProgram);

        Intent intent = new Intent(activity, MyWorkoutHistoryActivity.class);
        intent.putExtra("WORKOUT_PROGRAM", selectedProgram);
        intent.putExtra("WORKOUT_DETAILS", workoutDetails);
        if (item != null)
            intent.putExtra("WORKOUT_ITEM", item);
        intent.setAction(moduleReference + "");
        activity.startActivityForResult(intent, moduleReference);
    }

    /**
     * Unlike the other launchers, this one does no connectivity check. It uses request code 0.
     * AUTO_START_WO carries isQuickStart, and WORKOUT_DETAILS is left out when null.
     */
    public static void startWorkout(Activity activity, WorkoutProgram selectedProgram,
                                    WorkoutDetails workoutDetails, boolean isQuickStart) {
        Intent i = new Intent(activity, MyWorkoutActivity.class);
        i.putExtra("WORKOUT_PROGRAM", selectedProgram);
        i.putExtra("AUTO_START_WO", isQuickStart);
        if (workoutDetails != null)
            i.putExtra("WORKOUT_DETAILS", workoutDetails);
        activity.startActivityForResult(i, 0);
    }

    /** The page TokenTaskListener opens, with the token, once it has one. */
    public static class OpenUrlCallback implements ContextHelper.ResultCallback<String> {
        /**
         * Both fields are set once, from openAuthenticatedUrl's activity and url arguments.
         */
        public final Activity activity;
        public final String url;

        public OpenUrlCallback(Activity activity, String url) {
            this.activity = activity;
            this.url = url;
        }
    }
}
