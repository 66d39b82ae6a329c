// Stand-in for Play services Task<TResult>: listeners, result, continuations.
package com.google.android.gms.tasks;

import android.app.Activity;

import java.util.concurrent.Executor;

public abstract class Task<T> {

    public abstract Task<T> addOnCompleteListener(Executor executor, OnCompleteListener<T> listener);

    public abstract Task<T> addOnFailureListener(Executor executor, OnFailureListener listener);

    public abstract Task<T> addOnSuccessListener(Executor executor, OnSuccessListener listener);

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        return addOnCompleteListener(TaskExecutors.MAIN_THREAD, listener);
    }

    public Task<T> addOnCompleteListener(Activity activity, OnCompleteListener listener) {
        // The activity is ignored, so the listener isn't dropped when the activity stops, as the
        // real Task does.
        return addOnCompleteListener(listener);
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        return addOnFailureListener(TaskExecutors.MAIN_THREAD, listener);
    }

    public Task<T> addOnSuccessListener(OnSuccessListener listener) {
        return addOnSuccessListener(TaskExecutors.MAIN_THREAD, listener);
    }

    public abstract Exception getException();

    public abstract T getResult();

    public abstract boolean isComplete();

    public abstract boolean isSuccessful();

    public abstract Task continueWith(Continuation continuation);

    public abstract Task continueWithTask(Executor executor, Continuation continuation);

    public Task continueWithTask(Continuation continuation) {
        return continueWithTask(TaskExecutors.MAIN_THREAD, continuation);
    }

    public abstract Task onSuccessTask(Executor executor, SuccessContinuation continuation);

    public Task onSuccessTask(SuccessContinuation continuation) {
        return onSuccessTask(TaskExecutors.MAIN_THREAD, continuation);
    }
}
