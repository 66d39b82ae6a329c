package widget;

/**
 * Attribute arrays read by CustomAttribute and VisibilityHelper, in the index order they expect
 * (framework attributes, ascending ids as obtainStyledAttributes requires).
 */
public final class StyleableAttributes {

    /** 0 name, 1 boolean, 2 color drawable, 3 color, 4 dimension, 5 float, 6 integer, 7 pixel dimension, 8 string. */
    public static final int[] CUSTOM_ATTRIBUTE = {android.R.attr.name, android.R.attr.enabled,
            android.R.attr.background, android.R.attr.color, android.R.attr.radius, android.R.attr.alpha,
            android.R.attr.columnCount, android.R.attr.paddingStart, android.R.attr.tooltipText};

    /** 6 visibility, 13 elevation. */
    public static final int[] VISIBILITY_HELPER = {android.R.attr.orientation, android.R.attr.id,
            android.R.attr.padding, android.R.attr.paddingLeft, android.R.attr.paddingTop,
            android.R.attr.paddingRight, android.R.attr.visibility, android.R.attr.layout_width,
            android.R.attr.layout_height, android.R.attr.maxWidth, android.R.attr.maxHeight,
            android.R.attr.minWidth, android.R.attr.minHeight, android.R.attr.elevation};
}
