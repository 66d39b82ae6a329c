/*
 * Reacts to sign-in state changes by storing the current user on the main activity. A user who is
 * neither anonymous nor has an email is deleted and then signed out, whatever the outcome of the
 * delete. Otherwise, a signed-in user whom AuthManager does not count as anonymous triggers
 * loading of the workout program.
 */
package app.listeners;

import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.OnCompleteListener;
import app.firebase.AuthManager;
import app.websocket.ErrorLogger;

import com.google.firebase.auth.FirebaseAuth;

import uk.co.dormebex.myfitpage.layout.main.MainActivity;


public class AuthStateListener implements FirebaseAuth.AuthStateListener {
    public final MainActivity activity;

    public AuthStateListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onAuthStateChanged(FirebaseAuth firebaseAuth) {
        // This is stored before any check, so the activity holds null after a sign-out.
        activity.currentUser = firebaseAuth.getCurrentUser();

        if (activity.currentUser != null && activity.currentUser.getEmail() == null
                && !activity.currentUser.isAnonymous()
                ) {
            Task<Void> task = activity.currentUser.delete();
            OnCompleteListener<Void> completionListener = new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    if (!task.isSuccessful())
                        ErrorLogger.report(task.getException(), true);
                    // Sign-out runs even when deletion failed, after the failure is reported, so
                    // the session ends either way.
                    FirebaseAuth.getInstance().signOut();
                }
            };
            // The completion callback is delivered on the main thread.
            task.addOnCompleteListener(TaskExecutors.MAIN_THREAD, completionListener);
            // Returning here skips program loading for the user being removed.
            return;
        }

        if (activity.currentUser != null) {
            String log = String.format("onAuthStateChanged:signed_in:%s %s",
                    activity.currentUser.getUid(),
                    activity.currentUser.getEmail());
            if (!AuthManager.isAnonymousUser(activity.currentUser)) {
                activity.loadWorkoutProgram();
            }
        }
    }
}
