/*
 * Resolves a relative path to a File inside the app's cache directory and creates any missing
 * parent folders, so the caller can write to the result directly.
 */
package app.util;

import android.content.Context;

import java.io.File;

public final class CacheFiles
{
    public static final String FILE_SEPARATOR = System.getProperty("file.separator") == null
        ? "\n" : System.getProperty("file.separator");

    public static File getCacheFile(Context ctx, File file)
    {
        // Paths that begin with the separator throw; "thumbs/a.png" maps to cacheDir/thumbs/a.png.
        if (file.getPath().startsWith(FILE_SEPARATOR)) {
            throw new IllegalStateException("This is supposed to be a relative path");
        }
        File cacheDir = ctx.getCacheDir();
        File cacheFile = new File(cacheDir, file.getPath());
        cacheFile.getParentFile().mkdirs();
        return cacheFile;
    }

}
