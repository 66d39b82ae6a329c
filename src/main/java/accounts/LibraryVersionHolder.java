/*
 * Shared holder, reached through the static INSTANCE, of a concurrent string-to-string map and a
 * LogTag named LibraryVersion.
 */
package accounts;

import java.util.concurrent.ConcurrentHashMap;

public class LibraryVersionHolder {
    public static final LogTag LOG_TAG = new LogTag("LibraryVersion", "");
    public static LibraryVersionHolder INSTANCE = new LibraryVersionHolder();
    public ConcurrentHashMap<String, String> versions;

    public LibraryVersionHolder() {
        this.versions = new ConcurrentHashMap<>();
    }
}
