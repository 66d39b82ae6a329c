/*
 * Lazily created singleton holding one ConnectionOptions slot, plus a shared DEFAULT_OPTIONS built
 * from zero and false arguments.
 */
package accounts;

import androidx.annotation.RecentlyNonNull;

public final class OptionsCache {
    public static final ConnectionOptions DEFAULT_OPTIONS = new ConnectionOptions(0, false, false, 0, 0);
    public static OptionsCache instance;
    
    public ConnectionOptions options;
    
    @RecentlyNonNull
    public static synchronized OptionsCache getInstance() {
        if (instance == null) {
            instance = new OptionsCache();
        }
        return instance;
    }
    
}
