/*
 * Wraps its argument in a new StringBuilder; a null text throws NullPointerException.
 */
package app.strings;

/**
 * Creates string builders.
 */
public final class BuilderFactory {

    public static StringBuilder create(String text) {
        return new StringBuilder(text);
    }
}
