// Stand-in for Play services SuccessContinuation: then is given the result and returns the next task.
package com.google.android.gms.tasks;

public interface SuccessContinuation {
    Task then(Object result);
}
