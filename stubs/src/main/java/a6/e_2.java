// Stand-in for Firebase Functions FirebaseFunctions (obfuscated name): a() = getInstance, h = the provider-installed source.
package a6;

public class e_2 extends functions.CloudFunctions {
    private static final e_2 instance = new e_2();
    public static final TaskSource h = ready;

    public static e_2 a() {
        return instance;
    }
}
