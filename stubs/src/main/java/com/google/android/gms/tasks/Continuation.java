// Stand-in for Play services Continuation: then is given the finished task.
package com.google.android.gms.tasks;

public interface Continuation {
    Object then(Task task);
}
