// Stand-in for Play services TaskExecutors.MAIN_THREAD under a descriptive package.
package app.tasks;

import java.util.concurrent.Executor;

public class MainExecutor {
    public static final Executor executor = y2.k_2.a;
}
