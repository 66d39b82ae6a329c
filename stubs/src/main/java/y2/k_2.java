// Stand-in for Play services TaskExecutors (a = MAIN_THREAD executor).
package y2;

import android.os.Handler;
import android.os.Looper;
import java.util.concurrent.Executor;

public class k_2 {
    public static final Executor a = r -> new Handler(Looper.getMainLooper()).post(r);
}
