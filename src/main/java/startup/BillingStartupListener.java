/*
 * Runs when the start-up billing connection is ready. It lists the in-app purchases the store
 * holds and treats the developer payload of each purchased one as a program key. deliver then
 * checks the signed-in user's programs; if the program is missing, it looks up the program and its
 * details and adds both through AthleteEntity, passing the purchase's request and the listener.
 * The three lookups are chained callbacks, so each step starts only after the previous result
 * arrives, and a cancelled lookup is logged and ends that chain.
 */
package startup;

import com.google.firebase.database.DatabaseError;
import android.os.Bundle;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import app.firebase.QueryCallback;
import app.util.TaskGroup;
import app.websocket.ErrorLogger;
import app.workout.AthleteEntity;
import app.workout.WorkoutDetails;
import app.workout.WorkoutProgram;
import billing.BillingServiceConnection;
import billing.Purchase;
import profile.ProfileManager;
import uk.co.dormebex.myfitpage.layout.BaseDrawerActivity;

/**
 * On the start-up billing connection, delivers the purchases the store holds for programs the
 * signed-in user does not own yet: each is added to the database by a TaskGroup whose extras
 * carry "WO_PROGRAM", reported to the given listener.
 */
public class BillingStartupListener implements BillingServiceConnection.OnConnectedListener {
    public final BillingServiceConnection connection;
    public final BaseDrawerActivity activity;
    public final TaskGroup.OnOpsCompleteListener<Void> listener;

    public BillingStartupListener(BillingServiceConnection connection, BaseDrawerActivity activity,
                                  TaskGroup.OnOpsCompleteListener<Void> listener) {
        this.connection = connection;
        this.activity = activity;
        this.listener = listener;
    }

    @Override public void onConnected() {
        String uid = ProfileManager.getInstance(activity).getUid();
        IInAppBillingService service = IInAppBillingService.Stub.asInterface(connection.service);
        // Without a signed-in user or a bound service nothing can be delivered, so the method
        // returns quietly.
        if (uid == null || service == null) {
            return;
        }
        try {
            Bundle owned = service.getPurchases(3, activity.getPackageName(), "inapp", null);
            List<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            List<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            // The response code is tested on every pass, so a failed query or a missing data list
            // delivers nothing; data and signatures are paired by the same index.
            for (int i = 0; owned.getInt("RESPONSE_CODE") == 0 && data != null && i < data.size(); i++) {
                Purchase purchase = new Purchase(new JSONObject(data.get(i)), signatures.get(i));
                // Only purchased items that carry a developer payload are delivered, since the
                // payload is the program key.
                if (purchase.isPurchased() && !purchase.hasNoDeveloperPayload()) {
                    deliver(uid, purchase);
                }
            }
        } catch (RemoteException | JSONException e) {
            // A remote or JSON failure stops the scan at that item; deliveries already started go
            // on.
            ErrorLogger.logException(e, true);
        }
    }

    /**
     * Delivers one purchase whose developerPayload is the program key. It returns if the user
     * already owns the program; otherwise it loads the program and its details by key and adds
     * them for the user. An empty result at any step stops quietly.
     */
    public void deliver(final String uid, final Purchase purchase) {
        final String key = purchase.developerPayload;
        WorkoutProgram.findByKeyForUser(uid, key, new Query<WorkoutProgram>() {
            @Override public void onQueryResult(List<WorkoutProgram> ownedPrograms) {
                // Already owned, so a purchase the store reports on every start is not added
                // twice.
                if (ownedPrograms != null && !ownedPrograms.isEmpty()) {
                    return;
                }
                WorkoutProgram.findByKey(key, new Query<WorkoutProgram>() {
                    @Override public void onQueryResult(List<WorkoutProgram> programs) {
                        if (programs == null || programs.isEmpty()) {
                            return;
                        }
                        // Only the first program found for the key is used.
                        final WorkoutProgram program = programs.get(0);
                        WorkoutDetails.findByKey(key, new Query<WorkoutDetails>() {
                            @Override public void onQueryResult(List<WorkoutDetails> details) {
                                if (details != null && !details.isEmpty()) {
                                    // listener is told when the database writes complete.
                                    AthleteEntity.addWorkoutProgramToDB(uid, program, details.get(0),
                                            purchase.createRequest(uid, key), listener);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Shared base of the three lookup callbacks: a cancellation only logs, which ends that
     * delivery.
     */
    public abstract static class Query<T> implements QueryCallback.QueryListener<T> {
        @Override public void onQueryCancelled(DatabaseError error, List<T> partialResults) {
            ErrorLogger.logException(new RuntimeException("Purchase delivery query cancelled"), true);
        }
    }
}
