package compat;

/**
 * Context compatibility helpers.
 */
public final class ContextHelper {
    /** Guards device-protected storage access. */
    public static final Object LOCK = new Object();
}
