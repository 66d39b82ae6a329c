/*
 * Checks that CacheFiles resolves relative paths inside the app's cache directory, creating the
 * parent folders but not the file, and refuses absolute paths. Also checks that ValueUtils returns
 * the fallback for text it cannot parse as a number, and checks its title-casing.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CacheFilesTest {

    @Test
    public void cacheFileLiesUnderTheCacheDirWithItsFoldersMade() {
        Context ctx = RuntimeEnvironment.getApplication();
        File file = CacheFiles.getCacheFile(ctx, new File("exercise_videos/squat.mp4"));
        assertEquals(new File(ctx.getCacheDir(), "exercise_videos/squat.mp4"), file);
        // Only the parent folder must exist; the file itself is left for the caller to write.
        assertTrue(file.getParentFile().isDirectory());
        assertFalse(file.exists());
    }

    @Test(expected = IllegalStateException.class)
    public void absolutePathIsRefused() {
        // An absolute path must raise IllegalStateException instead of resolving outside the cache
        // directory.
        CacheFiles.getCacheFile(RuntimeEnvironment.getApplication(), new File("/etc/passwd"));
    }

    @Test
    public void numbersTypedByTheUserFallBackToTheDefault() {
        assertEquals(Float.valueOf(12.5f), ValueUtils.parseFloatOrDefault("12.5", -1f));
        // A comma decimal followed by a unit does not parse, so the default -1 comes back, and a
        // null string gives the default as well.
        assertEquals(Float.valueOf(-1f), ValueUtils.parseFloatOrDefault("12,5kg", -1f));
        assertEquals(Integer.valueOf(-1), ValueUtils.parseIntOrDefault(null, -1));
        // The expected text keeps "leg" and "of" in lower case while "day" becomes "Day" and
        // "LEGENDS" becomes "Legends".
        assertEquals("leg Day of Legends", ValueUtils.toTitleCase("leg day of LEGENDS"));
    }
}
