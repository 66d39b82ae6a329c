// Stand-in for Play services TaskExecutors.MAIN_THREAD under a descriptive package.
package tasks;

import java.util.concurrent.Executor;

public class MainExecutor {
    public static final Executor EXECUTOR = y2.k_2.a;
}
