/*
 * Deprecated holder for callback interfaces that extend y1.i_2 and y1.d_2, so that old-style
 * callbacks are accepted where those types are expected.
 */
package api;

import java.util.Collections;
import java.util.WeakHashMap;

@Deprecated
public abstract class LegacyApi {
    static {
        Collections.newSetFromMap(new WeakHashMap<>());
    }

    @Deprecated
    public interface LegacyClientCallbacks extends y1.i_2 {
    }

    @Deprecated
    public interface LegacyConnectionCallbacks extends y1.d_2 {
    }
}
