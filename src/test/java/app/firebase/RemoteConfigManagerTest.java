/*
 * Checks that work queued through RemoteConfigManager.runWhenReady does not run before
 * initRemoteConfig and runs exactly once after it has finished on the main looper.
 */
package app.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigManagerTest {

    @Test
    public void runsQueuedWorkOnceReady() {
        // The static fields outlive a single test, so they are cleared first to keep earlier
        // tests' state from deciding the outcome.
        RemoteConfigManager.configClient = null;
        RemoteConfigManager.initialized = false;
        RemoteConfigManager.pendingCallbacks = null;
        final int[] runs = {0};
        RemoteConfigManager.runWhenReady(() -> runs[0]++);
        assertEquals(0, runs[0]);

        RemoteConfigManager.initRemoteConfig(RuntimeEnvironment.getApplication(), null, null);
        // Ten idle passes let callbacks that post further main-looper work finish before the
        // assertions.
        for (int i = 0; i < 10; i++) ShadowLooper.idleMainLooper();

        assertTrue(RemoteConfigManager.initialized);
        // One run proves the queued callback fired once initialization finished and was not
        // repeated.
        assertEquals(1, runs[0]);
    }
}
