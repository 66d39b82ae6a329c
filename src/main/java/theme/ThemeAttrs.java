/*
 * Holds one constant array of theme attribute ids, kept in ascending order.
 */
package theme;

public final class ThemeAttrs {
	public static final int[] themeStyleable = {
			0x10100c4,
			0x10100eb,
			0x10100f1,
			0x7f040159,
			0x7f04015a,
			0x7f04015b,
			0x7f04015c,
			0x7f04015d,
			0x7f0401d3,
			0x7f0402b3,
			0x7f0402e8,
			0x7f0402ee
	};
}
