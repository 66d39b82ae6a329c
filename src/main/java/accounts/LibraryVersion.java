package accounts;

/**
 * Log tag holder: messages are logged under tag, each prefixed with prefix.
 */
public class LibraryVersion {
    public final String tag;
    public final String prefix;

    public LibraryVersion(String tag, String prefix) {
        this.tag = tag;
        this.prefix = prefix;
    }
}
