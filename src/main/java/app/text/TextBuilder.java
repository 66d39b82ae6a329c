/*
 * Three helpers: start and of both make a new StringBuilder from the text, and concat joins two
 * strings, where a null side becomes "null".
 */
package app.text;

/**
 * String building shortcuts.
 */
public final class TextBuilder {

    public static StringBuilder start(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder of(String text) {
        return new StringBuilder(text);
    }

    public static String concat(String first, String second) {
        return first + second;
    }
}
