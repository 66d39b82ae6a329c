// Stand-in for Play services Tasks (c = call on an executor, e = forResult).
package y2;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public class l_2 {
    public static <T> i_2<T> c(Executor executor, Callable<T> callable) {
        x_2<T> task = new x_2<>();
        executor.execute(() -> {
            try {
                task.setResult(callable.call());
            } catch (Exception e) {
                task.setException(e);
            }
        });
        return task;
    }

    public static <T> i_2<T> e(T result) {
        x_2<T> task = new x_2<>();
        task.setResult(result);
        return task;
    }
}
