// Stand-in for Play services GooglePlayServicesUtilLight: a_5 = the Play services version code.
package w1;

public class f_2 {
    public static final int a_5 = 12451000;
}
