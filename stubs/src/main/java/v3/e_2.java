// Stand-in for an obfuscated ads/consent SDK singleton (v3.e_2): the app creates it once, with 6, before AdGate.handle.
package v3;

public class e_2 {
    public static e_2 f;

    public e_2(int i) {
    }
}
