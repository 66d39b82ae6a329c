/*
 * Runs once a group of purchase database updates finishes. It passes the group's overall success
 * to BuyWorkoutFragment.finishPurchase. If any update failed, it then logs one error per failed
 * task, naming the user id and program key and giving that task's exception as the cause.
 */
package app.buy;

import com.google.android.gms.tasks.Task;
import app.util.TaskGroup;
import app.websocket.ErrorLogger;
import app.workout.PurchaseEntity;
import app.text.TextBuilder;

public class PurchaseDbCallback implements TaskGroup.OnOpsCompleteListener<Void> {
    public final PurchaseEntity callback;
    public final BuyWorkoutFragment owner;

    public PurchaseDbCallback(BuyWorkoutFragment buyWorkoutFragment, PurchaseEntity purchaseEntity) {
        this.owner = buyWorkoutFragment;
        this.callback = purchaseEntity;
    }

    @Override
    public void onOpsComplete(TaskGroup<Void> taskGroup) {
        BuyWorkoutFragment.finishPurchase(this.owner, taskGroup.allSucceeded(), this.callback);
        if (!taskGroup.allSucceeded()) {
            // Failures are read only when the group reports no pending operations. A nonzero count
            // throws IllegalStateException, but finishPurchase has already been called by then.
            if (taskGroup.pending != 0) {
                throw new IllegalStateException("Not all operations were completed yet");
            }
            for (Task<Void> task : taskGroup.failures) {
                ErrorLogger.log(new RuntimeException(TextBuilder.start("Failed purchase db update for ").append(this.owner.session.getUid()).append(" ").append(this.owner.program.getKey()).toString(), task.getException()), true);
            }
        }
    }
}
