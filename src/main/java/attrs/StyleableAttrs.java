/*
 * Two fixed integer arrays of attribute identifiers, exposed as public static constants.
 */
package attrs;

public final class StyleableAttrs {
    public static final int[] attrsPrimary = {2130969035, 2130969339};

    public static final int[] attrsSecondary = {16842931, 2130969044, 2130969045, 2130969046,
            2130969094, 2130969104, 2130969105};

}
