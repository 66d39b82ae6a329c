// Stand-in for the Firebase Remote Config setConfigSettingsAsync callable (obfuscated name): stores the settings.
package u2;

import java.util.concurrent.Callable;

public class l4_2 implements Callable<Void> {
    public final m6.d_2 config;
    public final m6.i_2 settings;

    public l4_2(m6.d_2 config, m6.i_2 settings) {
        this.config = config;
        this.settings = settings;
    }

    @Override
    public Void call() {
        config.g.g.a.edit().putLong("minimum_fetch_interval_in_seconds", settings.a).commit();
        return null;
    }
}
