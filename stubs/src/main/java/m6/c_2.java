// Stand-in for a Firebase Remote Config lambda holder: e = success continuation that drops the stored container.
package m6;

public class c_2 {
    public static final com.google.android.gms.tasks.SuccessContinuation e = result -> com.google.android.gms.tasks.Tasks.forResult(null);
}
