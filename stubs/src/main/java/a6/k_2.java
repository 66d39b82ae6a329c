// Stand-in for Firebase Functions HttpsCallableResult (obfuscated name): a = the data the function answered.
package a6;

public class k_2 {
    public final Object a;

    public k_2(Object data) {
        a = data;
    }
}
