/*
 * Holds the log tag used for speech messages.
 */
package app.util;

/**
 * Log tags.
 */
public final class Tags {
    public static final String speech = "Speech";
}
