// Stand-in for Firebase Remote Config FirebaseRemoteConfig under another name; m6.d_2 is the working class.
package settings;

public abstract class ConfigClient {
}
