/*
 * Holds one 8x8 block of subtile indices read from a stream, together with two per-entry flag
 * arrays that come from the top bits of each byte. A second constructor copies a block and can
 * mirror it left to right.
 */
import java.io.DataInputStream;

public final class TileCell {
	public boolean[] mirrored;
	public boolean[] diagonal;
	public byte[] tileIndex;
	
	/**
	 * Skips four header bytes, then reads 64 entries: bit 0x40 sets mirrored, bit 0x80 sets
	 * diagonal, and both are masked off. For example, byte 0xC5 gives index 5 with both flags set.
	 * A read failure is swallowed, so the arrays may be partly filled, or null if it fails before
	 * they are allocated.
	 */
	public TileCell(final DataInputStream in) {
		try {
			in.readByte();
			in.readByte();
			in.readByte();
			in.readByte();
			this.mirrored = new boolean[64];
			this.diagonal = new boolean[64];
			this.tileIndex = new byte[64];
			for (int i = 0; i < this.tileIndex.length; ++i) {
				this.tileIndex[i] = in.readByte();
				if ((this.tileIndex[i] & 0x40) != 0x0) {
					this.mirrored[i] = true;
				}
				if ((this.tileIndex[i] & 0x80) != 0x0) {
					this.diagonal[i] = true;
				}
				this.tileIndex[i] &= 0x3F;
			}
		}
		catch (Exception ex) {}
	}
	
	/**
	 * Copies src's three arrays into new ones, so later changes to either cell never reach the
	 * other.
	 */
	public TileCell(final TileCell src, final boolean flip) {
		this.mirrored = new boolean[64];
		this.diagonal = new boolean[64];
		this.tileIndex = new byte[64];
		System.arraycopy(src.mirrored, 0, this.mirrored, 0, 64);
		System.arraycopy(src.diagonal, 0, this.diagonal, 0, 64);
		System.arraycopy(src.tileIndex, 0, this.tileIndex, 0, 64);
		if (flip) {
			this.rotate();
		}
	}
	
	/**
	 * The arrays are snapshotted first because the loop writes to positions it reads later. Entry
	 * x moves to 7-x in the same row, so x=0 lands at x=7, and each mirrored flag is inverted.
	 */
	private void rotate() {
		final boolean[] oldMirrored = new boolean[64];
		final boolean[] oldDiagonal = new boolean[64];
		final byte[] oldTileIndex = new byte[64];
		for (int i = 0; i < 64; ++i) {
			oldMirrored[i] = this.mirrored[i];
			oldDiagonal[i] = this.diagonal[i];
			oldTileIndex[i] = this.tileIndex[i];
		}
		// mirror each row horizontally and toggle the mirrored flag
		for (int y = 0; y < 8; ++y) {
			for (int x = 0; x < 8; ++x) {
				final int index = (y << 3) + x;
				final int index2 = (y << 3) + (7 - x);
				this.tileIndex[index2] = oldTileIndex[index];
				this.mirrored[index2] = !oldMirrored[index];
				this.diagonal[index2] = oldDiagonal[index];
			}
		}
	}
}
