// Stand-in for the Play services Task that FirebaseFunctions chains calls on, under the plain method names the code uses.
package functions;

public class CallTask<T> extends com.google.android.gms.tasks.TaskImpl<T> {

    /** continueWithTask: the next task follows the one the continuation returns. */
    public CallTask<Object> continueWithTask(com.google.android.gms.tasks.Continuation continuation) {
        CallTask<Object> next = new CallTask<>();
        super.continueWithTask(continuation).addOnCompleteListener(Runnable::run, t -> {
            if (t.isSuccessful()) next.setResult(t.getResult()); else next.setException(t.getException());
        });
        return next;
    }

    /** continueWith: the listener gets the finished task. */
    public com.google.android.gms.tasks.Task addListener(com.google.android.gms.tasks.Continuation listener) {
        return continueWith(listener);
    }
}
