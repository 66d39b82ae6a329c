// Stand-in for the Firebase Functions provider-installed continuation (obfuscated name).
package a6;

public class c_2 extends functions.ReadyContinuation {
    public c_2(e_2 functions) {
        super(functions);
    }
}
