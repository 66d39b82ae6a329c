// Stand-in for Firebase Functions HttpsCallOptions (obfuscated name).
package a6;

public class i_2 extends functions.CallOptions {
}
