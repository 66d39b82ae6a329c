// Stand-in for a Firebase Remote Config success continuation (obfuscated lambda holder): activates the fetched config.
package m6;

public class a_2 implements com.google.android.gms.tasks.SuccessContinuation {
    public final d_2 a;
    public final int b;

    public a_2(d_2 config, int kind) {
        a = config;
        b = kind;
    }

    @Override
    public com.google.android.gms.tasks.Task then(Object result) {
        return a.activate();
    }
}
