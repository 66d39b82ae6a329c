// Stand-in for a Firebase Remote Config lambda holder: e = success continuation that drops the fetch result.
package m6;

public class b_2 {
    public static final y2.h_2 e = result -> y2.l_2.e(null);
}
