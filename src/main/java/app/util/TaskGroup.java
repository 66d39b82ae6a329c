package app.util;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.OnCompleteListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;


/**
 * A way of tracking progress for a fixed number of operations (tasks). Each operation
 * results in either success or failure. When an operation completes, the pending count
 * is decremented and the operation added onto either the successes or failures list.
 * When the pending count hits zero the listener's onOpsComplete() is called.
 */
public class TaskGroup<TResult> implements OnCompleteListener<TResult>
{
    /**
     * Held in a byte, so totals above 127 wrap negative and never count down to zero.
     */
    public byte pending;
    public final List<Task<TResult>> successes;
    public final List<Task<TResult>> failures;
    public final OnOpsCompleteListener<TResult> listener;
    // use to return additional outputs from operations
    public Map<String, Object> extras;

    public TaskGroup(byte totalOperations, OnOpsCompleteListener<TResult> listener) {
        this.pending = totalOperations;
        this.listener = listener;
        this.successes = new ArrayList<>(totalOperations);
        this.failures = new ArrayList<>(totalOperations);
    }

    public boolean allSucceeded() {
        // Valid only once every operation has reported; asking earlier throws.
        if (pending == 0) {
            return failures.isEmpty();
        }
        throw new IllegalStateException("Not all operations were completed yet");
    }

    @Override
    public void onComplete(Task<TResult> result) {
        // The listener fires once, when pending reaches zero. A group created with zero operations
        // never fires, and calls after zero drive pending negative without firing again. Updates
        // are unsynchronized, so completions must arrive on one thread.
        pending--;
        (result.isSuccessful() ? successes : failures).add(result);
        if (pending == 0) {
            listener.onOpsComplete(this);
        }
    }

    public interface OnOpsCompleteListener<TResult> {
        void onOpsComplete(TaskGroup<TResult> result);
    }
}
