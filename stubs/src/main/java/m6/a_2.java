// Stand-in for a Firebase Remote Config success continuation (obfuscated lambda holder): activates the fetched config.
package m6;

public class a_2 implements y2.h_2 {
    public final d_2 a;
    public final int b;

    public a_2(d_2 config, int kind) {
        a = config;
        b = kind;
    }

    @Override
    public y2.i_2 a(Object result) {
        return a.activate();
    }
}
