// Stand-in for Firebase Realtime Database DatabaseConfig: g = persistence enabled, i = frozen (store in use).
package i5;

public class g_2 {
    public boolean g;
    public boolean i;
}
