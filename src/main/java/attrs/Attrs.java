/*
 * Holds five constant arrays of attribute ids. Each is in ascending order, which Android's
 * styled-attribute lookup requires of such arrays. One id, 0x10101a5, appears in both
 * compoundAttrs and layoutAttrs.
 */
package attrs;

public final class Attrs {

	public static final int[] compoundAttrs = {
			0x10101a5,
			0x1010514
	};
	public static final int[] textAttrs = {
			0x101019d,
			0x101019e,
			0x10101a1,
			0x10101a2,
			0x10101a3,
			0x10101a4,
			0x1010201,
			0x101020b,
			0x1010510,
			0x1010511,
			0x1010512,
			0x1010513
	};

	public static final int[] layoutAttrs = {
			0x10101a5,
			0x101031f,
			0x7f04002a
	};
	/**
	 * The position of an id in this array is the index at which its value is read back from any
	 * result obtained with the array.
	 */
	public static final int[] checkableAttrs = {
			0x1010532,
			0x1010533,
			0x101053f,
			0x101056f,
			0x1010570,
			0x7f040174,
			0x7f04017c,
			0x7f04017d,
			0x7f04017e,
			0x7f040388
	};
	public static final int[] buttonAttrs = {
			0x7f040176,
			0x7f040177,
			0x7f040178,
			0x7f040179,
			0x7f04017a,
			0x7f04017b
	};
}
