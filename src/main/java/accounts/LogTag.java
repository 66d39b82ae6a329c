/*
 * Holds an immutable tag and prefix pair; it does no logging itself, callers read both fields.
 */
package accounts;

/**
 * Log tag holder: messages are logged under tag, each prefixed with prefix.
 */
public class LogTag {
    public final String tag;
    public final String prefix;

    public LogTag(String tag, String prefix) {
        this.tag = tag;
        this.prefix = prefix;
    }
}
