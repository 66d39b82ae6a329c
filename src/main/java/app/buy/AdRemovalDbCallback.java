/*
 * Completion listener for the database update of an ad-removal purchase. It passes the task's
 * success flag and the purchase entity to BuyWorkoutFragment.finishPurchase. On failure it also
 * logs an error that names the session user and the program key, with the task's exception as the
 * cause.
 */
package app.buy;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.OnCompleteListener;
import app.websocket.ErrorLogger;
import app.workout.PurchaseEntity;
import app.text.TextBuilder;

public class AdRemovalDbCallback implements OnCompleteListener<Void> {
    public final PurchaseEntity callback;
    public final BuyWorkoutFragment owner;

    public AdRemovalDbCallback(BuyWorkoutFragment buyWorkoutFragment, PurchaseEntity purchaseEntity) {
        this.owner = buyWorkoutFragment;
        this.callback = purchaseEntity;
    }

    @Override
    public void onComplete(Task<Void> task) {
        BuyWorkoutFragment.finishPurchase(this.owner, task.isSuccessful(), this.callback);
        if (!task.isSuccessful()) {
            ErrorLogger.log(new RuntimeException(TextBuilder.start("Failed ad removal db update for ").append(this.owner.session.getUid()).append(" ").append(this.owner.program.getKey()).toString(), task.getException()), true);
        }
    }
}
