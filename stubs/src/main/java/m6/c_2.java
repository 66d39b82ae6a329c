// Stand-in for a Firebase Remote Config lambda holder: e = success continuation that drops the stored container.
package m6;

public class c_2 {
    public static final y2.h_2 e = result -> y2.l_2.e(null);
}
