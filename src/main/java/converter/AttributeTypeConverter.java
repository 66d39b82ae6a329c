/*
 * Turns an attribute type number into a zero-based switch index.
 */
package converter;

/**
 * Maps a custom attribute's type (1 integer, 2 float, 3 colour, 4 colour drawable, 5 string,
 * 6 boolean, 7 dimension) to the index of CustomAttribute's value switch; -1 for unknown types.
 */
public final class AttributeTypeConverter {

    public static int getTypeCode(int attrType) {
        // For example, 3 gives 2; 0 or 8 gives -1.
        return attrType >= 1 && attrType <= 7 ? attrType - 1 : -1;
    }
}
