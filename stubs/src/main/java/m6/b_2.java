// Stand-in for a Firebase Remote Config lambda holder: e = success continuation that drops the fetch result.
package m6;

public class b_2 {
    public static final com.google.android.gms.tasks.SuccessContinuation e = result -> com.google.android.gms.tasks.Tasks.forResult(null);
}
