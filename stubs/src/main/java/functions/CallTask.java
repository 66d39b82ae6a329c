// Stand-in for the Play services Task that FirebaseFunctions chains calls on, under the plain method names the code uses.
package functions;

public class CallTask<T> extends y2.x_2<T> {

    /** continueWithTask: the next task follows the one the continuation returns. */
    public CallTask<Object> continueWithTask(y2.a_2 continuation) {
        CallTask<Object> next = new CallTask<>();
        l(continuation).c(Runnable::run, t -> {
            if (t.r()) next.setResult(t.n()); else next.setException(t.m());
        });
        return next;
    }

    /** continueWith: the listener gets the finished task. */
    public y2.i_2 addListener(y2.a_2 listener) {
        return j(listener);
    }
}
