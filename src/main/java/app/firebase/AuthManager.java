/*
 * Wraps Firebase Authentication for the app. Static helpers read, reload or anonymously sign in
 * the current user, and an instance bound to an Activity creates accounts or signs in with email
 * and password. createAccount and signInWithEmail start a Task and attach an OperationWaiter as
 * its main-thread completion listener. They call await(), then rethrow the waiter's exception or
 * return its AuthResult. Both capture the anonymous user's id before sign-in replaces the current
 * user, then pass it to migrateAnonymousUser. That method checks a remote config flag, logs an
 * analytics event and calls the cloud function named fromAnonymousToKnownUser.
 */
package app.firebase;

import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.FirebaseAuthInvalidUserException;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseAuthException;
import com.google.firebase.auth.AuthResult;
import com.google.android.gms.tasks.TaskImpl;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Continuation;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;

import java.util.HashMap;

import app.tasks.OperationWaiter;
import app.websocket.ErrorLogger;

import k4.l0_2;
import k4.m0_2;

import o2.cc;
import o2.fb;
import o2.gd;
import o2.hb;

import profile.ProfileManager;

public final class AuthManager {
    public static final int DEFAULT_VALUE = 0;

    /**
     * Used as the context for the migration analytics event and for notifying ProfileManager
     * listeners once the migration call completes.
     */
    public final Activity activity;

    public static FirebaseUser getCurrentUser() {
        return FirebaseAuth.getInstance().getCurrentUser();
    }

    /**
     * A user counts as anonymous when there is none, when Firebase marks it anonymous, or when it
     * has no email, so a non-anonymous account without an email is also treated as anonymous
     * everywhere this is used.
     */
    public static boolean isAnonymousUser(FirebaseUser currentUser) {
        return currentUser == null || currentUser.isAnonymous() || currentUser.getEmail() == null;
    }

    /** @return true if a valid signed in user (i.e., not anonymous), false otherwise. */
    public static boolean isUserSignedIn() {
        return !isAnonymousUser(getCurrentUser());
    }

    /**
     * Returns the current user at once, without waiting for the reload; only onComplete, run on
     * the main thread, tells the caller when the reload has finished.
     */
    public static FirebaseUser reloadCurrentUser(OnCompleteListener<Void> onComplete) {
        FirebaseUser currentUser = getCurrentUser();
        if (currentUser != null) {
            Task<Void> reloadTask = currentUser.reload();
            if (onComplete != null) {
                reloadTask.addOnCompleteListener(TaskExecutors.MAIN_THREAD, onComplete);
            }
        } else {
            if (onComplete != null) {
                // With no current user the listener is called synchronously with a null task, so
                // any listener passed here must accept null.
                onComplete.onComplete(null);
            }
        }
        return currentUser;
    }

    public static void signInAnonymously() {
        // Any existing user, anonymous or not, is signed out first, so the anonymous sign-in
        // starts with no current user.
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            FirebaseAuth.getInstance().signOut();
        }
        Task<AuthResult> task = FirebaseAuth.getInstance().signInAnonymously();
        final OnCompleteListener<AuthResult> completionListener = new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    String.format("signInAnonymously:onComplete:%s", task.isSuccessful());
                } else {
                    // Failures are only logged; the caller gets no outcome because the method
                    // returns before the task completes.
                    ErrorLogger.log(task.getException(),true);
                }
            }
        };
        task.addOnCompleteListener(TaskExecutors.MAIN_THREAD, completionListener);
    }

    /**
     * Null, empty and shorter-than-6 passwords are invalid; for example "abc12" has 5 characters
     * and returns true, while "abc123" returns false.
     */
    public static boolean isInvalidPassword(String password) {
        // [START check_password_valid]
        return TextUtils.isEmpty(password) || password.length() < 6;
        // [END check_password_valid]
    }

    public AuthManager(Activity caller) {
        activity = caller;
    }

    /**
     * Migrate any existing anonymous user settings/workouts to actual user
     *
     * @param previousAnonymousUser the previous anonymous user id
     * @param isNewUser whether the user account has just been created
     */
    public void migrateAnonymousUser(String previousAnonymousUser, Boolean isNewUser) {
        {
            // The flag is chosen by whether the account was just created, so new and existing
            // accounts can be switched separately; isNewUser is unboxed here and must not be null.
            String flagName = isNewUser ? "copy_anonym_to_new_user" : "copy_anonym_to_known_user";
            boolean enabled;
            try {
                enabled = RemoteConfigManager.getRemoteConfig().a(flagName);
            } catch (Exception e) {
                ErrorLogger.log(e, true);
                // Defaulting to true means a failure to read remote config never blocks the
                // migration.
                enabled = true;
            }
            if (!enabled) return;
        }

        // Analytics Audit
        try {
            Bundle params = new Bundle();
            // Bundle values are strings, so "" + isNewUser yields "true" or "false".
            params.putString("newAccount", "" + isNewUser);
            FirebaseAnalytics.getInstance(activity).logEvent("anonymous_to_known", params);
        } catch (Exception e) {
            ErrorLogger.log(e, true);
        }

        HashMap<String,Object> parameters = new HashMap<>();
        // The cloud function receives one text parameter joining both values, for example
        // "abc123/true" when the account is new.
        String argument = previousAnonymousUser +"/"+isNewUser;
        parameters.put("text",argument);
        {

            a6.e_2 functions = a6.e_2.a();
            a6.i_2 taskSource = new a6.i_2();
            final String cloudFunctionName = "fromAnonymousToKnownUser";
            // Each continueWithTask step runs only after the previous one completes, and nothing
            // here waits for the chain, so this method returns before the cloud function has run.
            a6.e_2.h.a.continueWithTask(new a6.c_2(functions))
                    .continueWithTask(new r.g_2(functions, cloudFunctionName, parameters, taskSource))
                    .continueWith(new Continuation() {
                        @Override
                        public Object then(Task task) {
                            // getResult() throws inside this continuation if the call failed;
                            // ProfileManager listeners are notified only after a successful call
                            // has returned.
                            a6.k_2 result = ((a6.k_2)task.getResult());
                            String name = (String)result.a;
                            ProfileManager.getInstance(activity).notifyListeners();
                            return name;
                        }
                    });
        }
    }


    /**
     * Creates the account, then sets its display name.
     */
    public AuthResult createAccount(final String displayName, String email, String password) throws FirebaseAuthException, FirebaseAuthInvalidCredentialsException {

        // Read before creating the account, because its sign-in replaces the current user and the anonymous
        // id would be gone.
        String oldAnonymousId = (getCurrentUser() != null && isAnonymousUser(getCurrentUser())) ? getCurrentUser().getUid() : null;


        // Step one, create the account with the user's credentials; it is signed in
        FirebaseAuth auth = FirebaseAuth.getInstance();
        // The waiter receives the creation task's completion on the main thread; its exception()
        // and result() are read only after await() returns.
        OperationWaiter operationWaiter = new OperationWaiter();

        {

            com.google.android.gms.common.internal.h_2.e(email);
            com.google.android.gms.common.internal.h_2.e(password);

            fb fbAuthApi = auth.api;
            FirebaseApp app = auth.app;
            String tenantId = auth.tenantId;

            m0_2 onResultListener = new  m0_2(auth);
            // Builds the account-creation request from the email, password and the auth instance's
            // tenant, app and api fields; the resulting task completes with the sign-in result of
            // the new account.
            gd request = new hb(email, password, tenantId);
            request.d(app);
            request.f(onResultListener);
            TaskImpl task = (TaskImpl) fbAuthApi.b(request);
            task.addOnCompleteListener(TaskExecutors.MAIN_THREAD, operationWaiter);

        }

        // Everything below relies on the waiter holding either an exception or a result once
        // await() returns.
        operationWaiter.await(); // Wait for completion

        final FirebaseUser user; // Keep track of user

        // Exceptions matching an auth type are rethrown as that type; any other exception is
        // wrapped in a RuntimeException.
        if (operationWaiter.exception() != null) { // Check if there has been an exception
            if (operationWaiter.exception() instanceof FirebaseAuthException) {
                throw (FirebaseAuthException)operationWaiter.exception();
            } else if (operationWaiter.exception() instanceof FirebaseAuthInvalidCredentialsException) {
                throw (FirebaseAuthInvalidCredentialsException) operationWaiter.exception();
            } else throw new RuntimeException(operationWaiter.exception());
        }
        if (operationWaiter.result() != null) { // Go on and set the user's display name
            // After a successful creation the new account is the signed-in user, so the display
            // name is applied to it.
            user = FirebaseAuth.getInstance().getCurrentUser();
            if (user == null) {
                throw new IllegalStateException("I expect to have a user here.");
            }
            // A null displayName sets the clear flag of the change request instead of giving a
            // name.
            final boolean clearDisplayName = displayName == null;

            {

                UserProfileChangeRequest request = new UserProfileChangeRequest(displayName, null, clearDisplayName, false);

                // Get Firebase Auth API (Client Part) and start operation
                FirebaseAuth userAuth = FirebaseAuth.getInstance(user.getApp());
                fb fbAuthApi = userAuth.api;
                FirebaseApp app = userAuth.app;
                l0_2 onResultListener = new l0_2 (userAuth,1);
                gd request1 = new cc(request);
                request1.d(app);
                request1.e(user);
                request1.f(onResultListener);
                request1.f=onResultListener;
                // The display-name change is not awaited. The method returns the sign-in result while
                // the change may still be running.
                Task task = fbAuthApi.b(request1);
                // A failed display-name update is only logged; the account stays created and the
                // method has already moved on.
                OnCompleteListener<Void> completionListener = new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            // Nothing to do on success
                        } else {
                            ErrorLogger.log(task.getException(), true);
                        }
                    }
                };
                task.addOnCompleteListener(TaskExecutors.MAIN_THREAD, completionListener);

            }
        } else {
            // Neither exception nor result after await() is treated as an error rather than
            // returning null.
            throw new RuntimeException("In absence of error, a result was expected.");
        }

        // If I reach here, there has been no exception (illegal password, user locked, etc.)

        // Migrate data from anonymous user
        if (oldAnonymousId != null) {
            // Migration runs only if the caller was anonymous before, uses the new-user flag, and
            // does not delay the returned result.
            migrateAnonymousUser(oldAnonymousId,true);
        }
        return (AuthResult) operationWaiter.result();
    }

    /**
     *
     * Wraps FirebaseAuth.getInstance().signInWithEmailAndPassword(email, password);
     *
     * @return the sign in result
     */
    public AuthResult signInWithEmail(String email, String password) throws FirebaseAuthInvalidCredentialsException,FirebaseAuthInvalidUserException {

        // Step one, sign in with user credentials:

        // Start listening to the result of the operation
        OperationWaiter operationWaiter = new OperationWaiter();

        // Execute operation

        String oldAnonymousId = (FirebaseAuth.getInstance().getCurrentUser() != null && isAnonymousUser(getCurrentUser())) ? getCurrentUser().getUid() : null;

        // The anonymous id has already been captured above, because a successful sign-in replaces
        // the current user; completion is delivered on the main thread to the waiter.
        Task operationTask = FirebaseAuth.getInstance().signInWithEmailAndPassword(email, password);
        operationTask.addOnCompleteListener(TaskExecutors.MAIN_THREAD, operationWaiter);

        operationWaiter.await();

        // Notify
        if (operationWaiter.exception() != null) { // Check if there has been an exception
            // FirebaseAuthInvalidUserException, such as an unknown or disabled account, and
            // FirebaseAuthInvalidCredentialsException, such as a wrong password, are rethrown as
            // they are; anything else is wrapped.
            if (operationWaiter.exception() instanceof FirebaseAuthInvalidUserException) {
                throw (FirebaseAuthInvalidUserException)operationWaiter.exception();
            } else if (operationWaiter.exception() instanceof FirebaseAuthInvalidCredentialsException) {
                throw (FirebaseAuthInvalidCredentialsException) operationWaiter.exception();
            } else throw new RuntimeException(operationWaiter.exception());
        }

        // A completed waiter with neither exception nor result is reported as an error.
        if (operationWaiter.result() == null) {
            throw new RuntimeException("In absence of error, a result was expected.");
        }

        // Migrate data from anonymous user
        if (oldAnonymousId != null) {
            // Passing false selects the copy_anonym_to_known_user flag and records the event as an
            // existing account.
            migrateAnonymousUser(oldAnonymousId,false);
        }
        return (AuthResult) operationWaiter.result();
    }

}
