/*
 * Appends to and changes the passed builder, then returns its whole text.
 */
package app.support;

/**
 * Finishes a string builder with two more parts.
 */
public final class BuilderJoiner {

    public static String join(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }
}
