// Stand-in for androidx.appcompat.widget.VectorEnabledTintResources (obfuscated d1_2): b = compat vectors from resources flag.
package androidx.appcompat.widget;

public class d1_2 {
    public static boolean b;
}
