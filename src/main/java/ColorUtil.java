/**
 * Picks one of four transform numbers, 0 to 3, from the two flags: mirrored decides the pair,
 * diagonal the odd one.
 */
public final class ColorUtil {
	/**
	 * The drawRegion transform of a tile's flip flags: mirrored flips it left to right, diagonal
	 * top to bottom, both turn it half round.
	 */
	public static int flipTransform(final boolean mirrored, final boolean diagonal) {
		return mirrored ? (diagonal ? 3 : 2) : (diagonal ? 1 : 0);
	}
}
