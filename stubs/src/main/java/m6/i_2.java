// Stand-in for Firebase Remote Config FirebaseRemoteConfigSettings (obfuscated name): a = minimum fetch interval in seconds.
package m6;

public class i_2 {
    public final long a;

    public i_2(b_2 builder, Object unused) {
        a = builder.a;
    }

    public static class b_2 {
        public long a = com.google.firebase.remoteconfig.internal.a_2.i;
    }
}
