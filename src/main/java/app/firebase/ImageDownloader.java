/*
 * Maps a storage path to a cache file through CacheFiles, then on the main thread either answers
 * with the cached file or streams the download URL into a .part file, reporting progress per
 * buffer, and renames it into place. Results reach DownloadCallback through onSuccess, onFailure
 * and onProgress.
 */
package app.firebase;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;

import com.google.firebase.storage.FirebaseStorage;

import app.util.CacheFiles;

/**
 * Downloads a file of the app's storage into the cache under the same relative path. A file
 * already cached is answered without a download.
 */
public class ImageDownloader {

    public final Context context;

    /**
     * Callers name the three events in two ways; each name of one event leads to the other.
     */
    public interface DownloadCallback {

        /**
         * download calls only onSuccess, onFailure and onProgress; their defaults forward to the
         * other names, whose own defaults do nothing, so implementers may override either set.
         */
        default void onSuccess(File file) { onVideoFileReady(file); }

        default void onFailure(File file) { onVideoDownloaded(file); }

        default void onProgress(long bytesDone, long bytesTotal) { onDownloadProgress(bytesDone, bytesTotal); }

        default void onVideoFileReady(File file) {}

        default void onVideoDownloaded(File file) {}

        default void onDownloadProgress(long bytesDone, long bytesTotal) {}
    }

    public ImageDownloader(Context context) {
        this.context = context;
    }

    /**
     * Runs after the caller returns, on the main thread. The file is written under a temporary
     * name first, so a failed download never leaves a cached file; a path with nothing stored
     * fails with the cache file that was not written.
     */
    public void download(final String storagePath, final DownloadCallback callback) {
        final File file = CacheFiles.getCacheFile(context, new File(storagePath));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // An existing file counts as complete, since only a finished download is renamed
                // to this name.
                if (file.exists()) {
                    callback.onSuccess(file);
                    return;
                }
                File partial = new File(file.getPath() + ".part");
                try {
                    URLConnection connection = FirebaseStorage.getInstance().getDownloadUrl(storagePath).openConnection();
                    // The total is -1 when the server sends no length, and it is passed to
                    // onProgress as it is.
                    long total = connection.getContentLengthLong();
                    long done = 0;
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(partial)) {
                        byte[] buffer = new byte[64 * 1024];
                        // If every read filled the 64 KiB buffer, a 204800-byte file would give
                        // progress calls at 65536, 131072, 196608 and 204800.
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                            done += n;
                            callback.onProgress(done, total);
                        }
                    }
                    // A failed rename is handled like a network error: the part file is removed
                    // and onFailure is called.
                    if (!partial.renameTo(file)) throw new IOException("Cannot write " + file);
                } catch (IOException e) {
                    partial.delete();
                    callback.onFailure(file);
                    return;
                }
                callback.onSuccess(file);
            }
        });
    }
}
