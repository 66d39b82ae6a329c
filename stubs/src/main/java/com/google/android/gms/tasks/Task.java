// Stand-in for Play services Task<TResult> (fully-qualified plain name): addOnCompleteListener(Activity, listener).
package com.google.android.gms.tasks;

import android.app.Activity;

public abstract class Task<T> extends y2.Task<T> {
    public Task<T> addOnCompleteListener(Activity activity, y2.d_2 listener) {
        d(listener);
        return this;
    }
}
