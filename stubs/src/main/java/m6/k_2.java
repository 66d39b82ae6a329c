// Stand-in for Firebase Remote Config RemoteConfigComponent (obfuscated name): c() = the default FirebaseRemoteConfig.
package m6;

public class k_2 {
    private d_2 config;

    public k_2() {
    }

    public synchronized d_2 c() {
        if (config == null) config = new d_2(com.google.firebase.FirebaseApp.getInstance().getApplicationContext());
        return config;
    }
}
