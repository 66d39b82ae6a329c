// Stand-in for a Play services internal type (only named as the ignored argument of Api.Options.NoOptions).
package v1;

public class g_2 {
}
