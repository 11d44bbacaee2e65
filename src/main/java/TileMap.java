/*
 * Loads a grid of map cells from a resource file plus background and overlay images, renders the
 * cell under the cursor into an offscreen mapImage, and animates slides to neighbouring cells.
 * loadMapType must run first: it picks the file, images, mapType and darkMode, and loadMapFile
 * fills the per-cell arrays. drawCursor re-renders only when the cursor has moved. Each scroll
 * method copies the current view to backImage, renders the neighbour and slides both images over
 * nine frames while moving the Npc offsets. drawTiles and drawPulse draw revealed cells at 24
 * pixels each, and getTileValue and isWalkable read subtile indices.
 */
import app.ui.Graphics;
import app.ui.Image;

import java.io.DataInputStream;

public final class TileMap {
	/**
	 * loadMapType sets this to 1 for types 14, 15 and 17 and to 0 otherwise; while it is nonzero,
	 * drawTiles draws nothing.
	 */
	public static int darkMode;
	/**
	 * Static counters for drawPulse, shared by every TileMap.
	 */
	private static int pulsePhase = 0;
	private static int ringPhase = 0;

	public int width;
	public int height;

	
	/**
	 * The four per-cell arrays are width*height long, are indexed width*row+col, and are filled by
	 * loadMapFile.
	 */
	private byte[] tileIndices;
	private boolean[] tileFlipped;
	private boolean[] tileRevealed; 
	private TileCell[] tileCells;
	private Image background;
	private Image overlay;
	private Graphics tileGraphics;
	private Graphics subtileGraphics;
	private Graphics mapGraphics;
	public Graphics backGraphics;
	/**
	 * The cell currently rendered into mapImage; -1 forces drawCursor to render again after
	 * construction or loadMapType.
	 */
	private int cachedX;
	private int cachedY;

	public int cursorX;
	public int cursorY;

	/**
	 * Chooses the walkable threshold in isWalkable; loadMapType sets it, often to a value
	 * different from the type.
	 */
	public int mapType;
	/**
	 * Scratch image for one 30-pixel subtile; tileImage does the same job for one 24-pixel overlay
	 * tile.
	 */
	private Image subtileImage;
	private Image tileImage;
	private Image mapImage;
	public Image backImage;
	
	/**
	 * w and h size mapImage and backImage; showing a whole cell at 30 pixels per subtile needs at
	 * least 240x240.
	 */
	public TileMap(int w, int h) {
		this.tileGraphics = null;
		this.subtileGraphics = null;
		this.mapGraphics = null;
		this.backGraphics = null;
		this.cursorX = 0;
		this.cursorY = 0;
		this.mapType = 0;
		this.cachedX = -1;
		this.cachedY = -1;
		this.subtileImage = Image.createImage(30, 30);
		this.tileImage = Image.createImage(24, 24);
		this.tileGraphics = this.tileImage.getGraphics();
		this.subtileGraphics = this.subtileImage.getGraphics();
		this.mapImage = Image.createImage(w, h);
		this.backImage = Image.createImage(w, h);
		this.backGraphics = this.backImage.getGraphics();
		this.mapGraphics = this.mapImage.getGraphics();
	}
	
	/**
	 * Reads a count byte and that many 68-byte TileCell blocks, skips bank*2 bytes, reads an
	 * unsigned short offset and skips that many bytes. It then reads two ignored bytes, width,
	 * height and one byte per cell. For example, type 21 reads /o20.m with bank 2, so four bytes
	 * are skipped before the short is read.
	 */
	private void loadMapFile(final int type) {
		int bank = 0;
		String fileName = null;
		// several map types share one file and pick a different bank inside it
		if (type == 6 || type == 16) {
			fileName = "/o6.m";
			if (type == 16) {
				bank = 1;
			}
		}
		else if (type == 7 || type == 13) {
			fileName = "/o7.m";
			if (type == 13) {
				bank = 1;
			}
		}
		else if (type == 8 || type == 12) {
			fileName = "/o8.m";
			if (type == 12) {
				bank = 1;
			}
		}
		else if (type == 14 || type == 15) {
			fileName = "/o14.m";
			if (type == 15) {
				bank = 1;
			}
		}
		else if (type == 18 || type == 19 || type == 20 || type == 21 || type == 22 || type == 23) {
			fileName = "/o20.m";
			if (type == 20) {
				bank = 1;
			}
			if (type == 21) {
				bank = 2;
			}
			if (type == 19) {
				bank = 3;
			}
			if (type == 22) {
				bank = 3;
			}
			if (type == 23) {
				bank = 4;
			}
		}
		else if (type == 17) {
			fileName = "/o11.m";
		}
		else {
			fileName = "/o" + type + ".m";
		}
		System.out.println("LoadFile /o" + type + ".m");
		// Both are cleared first, so a failed load leaves them null rather than holding the
		// previous map's data.
		this.background = null;
		this.tileCells = null;
		try (final DataInputStream in = new DataInputStream(org.briviro.core.ResourceManager.resourceProvider.getResourceAsStream(fileName))) {
			final int subCount = in.readUnsignedByte();
			TileCell[] cells = new TileCell[subCount];
			for (int i = 0; i < subCount; ++i) {
				cells[i] = new TileCell(in);
			}
			System.out.println("num=" + subCount);
			in.skip(bank << 1);
			final int skipBlocks = in.readUnsignedShort();
			System.out.println("skip=" + skipBlocks);
			in.skip(skipBlocks);
			in.readUnsignedByte();
			in.readUnsignedByte();
			this.width = in.readUnsignedByte();
			this.height = in.readUnsignedByte();
			this.tileIndices = new byte[this.width * this.height];
			this.tileFlipped = new boolean[this.width * this.height];
			this.tileRevealed = new boolean[this.width * this.height];
			this.tileCells = new TileCell[this.width * this.height];
			for (int j = 0; j < this.tileIndices.length; ++j) {
				this.tileIndices[j] = in.readByte();
				this.tileFlipped[j] = false;
				this.tileRevealed[j] = false;
				// Bit 0x40 marks a cell whose block is mirrored and the low six bits pick a block
				// read above; each cell gets its own copy. An index at or beyond the block count
				// throws, and the catch leaves the remaining cells unfilled.
				if ((this.tileIndices[j] & 0x40) != 0x0) {
					this.tileFlipped[j] = true;
				}
				this.tileIndices[j] &= 0x3F;
				if (this.tileIndices[j] >= 0) {
					this.tileCells[j] = new TileCell(cells[this.tileIndices[j]], this.tileFlipped[j]);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Renders all 64 subtiles of cell (tx,ty) into mapImage at 30 pixels each. background is read
	 * as a horizontal strip of 30-pixel subtiles, so index 3 draws it shifted to -90. tx and ty
	 * must lie inside the grid, because nothing here checks them.
	 */
	private void renderCell(final int tx, final int ty) {
		final int midx = this.width * ty + tx;
		System.out.println("x,y:" + tx + "," + ty + " mid:" + midx);
		final TileCell cell = this.tileCells[midx];
		for (int y = 0; y < 8; ++y) {
			for (int x = 0; x < 8; ++x) {
				final int i = (y << 3) + x;
				if (cell.tileIndex[i] >= 0) {
					final int ox = cell.tileIndex[i] * 30;
					// Unflagged subtiles copy directly, diagonal-only ones use the row loop and
					// mirrored ones use a region draw with a transform from
					// ColorUtil.flipTransform.
					if (!cell.mirrored[i] && !cell.diagonal[i]) {
						this.subtileGraphics.drawImage(this.background, -ox, 0, 0);
					}
					else if (!cell.mirrored[i]) {
						// vertical flip, drawn one row at a time
						for (int b = 0; b < 30; ++b) {
							this.subtileGraphics.setClip(0, b, 30, 1);
							// The image is placed at 2b-29, so clip row b shows source row 29-b;
							// for b=0 it sits at -29 and source row 29 lands on row 0.
							this.subtileGraphics.drawImage(this.background, -ox, (b << 1) - 30 + 1, 0);
						}
						// Restore the full clip so later draws into subtileImage are not limited
						// to the last row.
						this.subtileGraphics.setClip(0, 0, 30, 30);
					}
					else {
						DrawUtil.drawImageRegion(this.subtileGraphics, this.background, 0, 0, ox, 0, 30, 30, Graphics.TOP | Graphics.LEFT, ColorUtil.flipTransform(cell.mirrored[i], cell.diagonal[i]));
					}
					this.mapGraphics.drawImage(this.subtileImage, x * 30, y * 30, Graphics.TOP | Graphics.LEFT);
				}
			}
		}
	}
	
	/**
	 * Resets the cache, images, mapType and darkMode, then loads the file and images for the type.
	 * Type 0 gives mapType 10 and type 10 gives mapType 0. A type matching no branch loads
	 * nothing, so the previous cell arrays and width stay while background is null.
	 */
	public final void loadMapType(final int type) {
		this.cachedX = -1;
		this.cachedY = -1;
		this.background = null;
		this.overlay = null;
		// Runs the collector after the old images are released and before the new ones load.
		System.gc();
		this.mapType = 0;
		TileMap.darkMode = 0;
		System.out.println("loadMapType: " + type);
		try {
			if (type == -1) {
				this.loadMapFile(-1);
				this.background = Image.load("/bg2");
				this.mapType = 2;
			}
			else if (type == 0) {
				this.loadMapFile(0);
				this.background = Image.load("/bg1");
				this.mapType = 10;
			}
			else if (type == 1) {
				this.loadMapFile(1);
				this.background = Image.load("/bg1");
				this.overlay = Image.load("/bg1s.png");
				this.mapType = 1;
			}
			else if (type == 2) {
				this.loadMapFile(2);
				this.background = Image.load("/bg2.png");
				this.overlay = Image.load("/bg2s.png");
				this.mapType = 2;
			}
			else if (type == 3) {
				this.loadMapFile(3);
				this.background = Image.load("/bg3.png");
				this.overlay = Image.load("/bg3s.png");
				this.mapType = 3;
			}
			else if (type == 4) {
				this.loadMapFile(4);
				this.background = Image.load("/bg4.png");
				this.overlay = Image.load("/bg4s.png");
				this.mapType = 4;
			}
			else if (type == 5) {
				this.loadMapFile(5);
				this.background = Image.load("/bg5.png");
				this.overlay = Image.load("/bg5s.png");
				this.mapType = 5;
			}
			else if (type == 6) {
				this.loadMapFile(6);
				this.background = Image.load("/bg1");
				this.mapType = 1;
				this.overlay = Image.load("/s1.png");
			}
			else if (type == 7) {
				this.loadMapFile(7);
				this.background = Image.load("/bg2");
				this.mapType = 2;
				this.overlay = Image.load("/s2.png");
			}
			else if (type == 8) {
				this.loadMapFile(8);
				this.background = Image.load("/bg4");
				this.mapType = 4;
				this.overlay = Image.load("/s4.png");
			}
			else if (type == 9) {
				this.loadMapFile(9);
				this.background = Image.load("/bg1");
				this.mapType = 1;
				this.overlay = Image.load("/s0.png");
			}
			else if (type == 10) {
				this.loadMapFile(10);
				this.background = Image.load("/bg0");
				this.mapType = 0;
			}
			else if (type == 11) {
				this.loadMapFile(type);
				this.background = Image.load("/bg3");
				this.mapType = 3;
				this.overlay = Image.load("/s3.png");
			}
			else if (type == 17) {
				this.loadMapFile(type);
				this.background = Image.load("/bg3");
				this.mapType = 3;
				TileMap.darkMode = 1;
				this.overlay = Image.load("/s3.png");
			}
			else if (type == 12) {
				this.loadMapFile(type);
				this.background = Image.load("/bg4");
				this.mapType = 4;
				this.overlay = Image.load("/s4.png");
			}
			else if (type == 13) {
				this.loadMapFile(type);
				this.background = Image.load("/bg2");
				this.mapType = 2;
				this.overlay = Image.load("/s2.png");
			}
			else if (type == 14) {
				this.loadMapFile(type);
				this.background = Image.load("/bg3");
				this.mapType = 3;
				TileMap.darkMode = 1;
				this.overlay = Image.load("/s5.png");
			}
			else if (type == 15) {
				this.loadMapFile(type);
				this.background = Image.load("/bg3");
				this.mapType = 3;
				TileMap.darkMode = 1;
				this.overlay = Image.load("/s5.png");
			}
			else if (type == 16) {
				this.loadMapFile(type);
				this.background = Image.load("/bg1");
				this.mapType = 1;
				this.overlay = Image.load("/s1.png");
			}
			else if (type >= 18 && type <= 23) {
				// The six types 18 to 23 share /o20.m and the bgnei background, and no overlay is
				// loaded for them.
				this.mapType = 20;
				this.loadMapFile(type);
				this.background = Image.load("/bgnei");
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public final void scrollUp(final GameScreen gs) {
		// Copies the current view into backImage before renderCell overwrites mapImage with the
		// neighbouring cell, so old and new can slide together.
		this.backGraphics.drawImage(this.mapImage, 0, 0, 0);
		this.renderCell(this.cursorX, this.cursorY - 1);
		// Nine steps of 30 pixels: the old view moves down by i*30 while the new cell sits one
		// mapHeight above it, both 25 pixels down as in drawCursor. Npc.offsetY follows each step
		// and is reset at the end. cursorY and cachedY are left unchanged even though mapImage now
		// holds the neighbour.
		for (int i = 0; i < 9; ++i) {
			GameScreen.resetFrameTimer();
			GameScreen.graphics.drawImage(this.backImage, 0, i * 30 + 25, 0);
			GameScreen.graphics.drawImage(this.mapImage, 0, i * 30 - MonsterGame.mapHeight + 25, 0);
			Npc.updateAll(GameScreen.graphics);
			Npc.offsetY += 30;
			MonsterGame.drawMenu();
			gs.syncFrame();
			GameScreen.waitFrame();
		}
		Npc.offsetY = 0;
	}
	
	/**
	 * Marks the cursor's cell so that drawTiles shows it; the cursor must lie inside the grid.
	 */
	public final void markVisited() {
		System.out.println("X,Y: " + this.cursorX + "," + this.cursorY);
		this.tileRevealed[this.cursorY * this.width + this.cursorX] = true;
	}
	
	/**
	 * The reverse of scrollUp: the old view slides up and the cell below enters from mapHeight,
	 * while Npc.offsetY drops by 30 each frame.
	 */
	public final void scrollDown(final GameScreen gs) {
		this.backGraphics.drawImage(this.mapImage, 0, 0, 0);
		this.renderCell(this.cursorX, this.cursorY + 1);
		for (int i = 0; i < 9; ++i) {
			GameScreen.resetFrameTimer();
			GameScreen.graphics.drawImage(this.backImage, 0, -i * 30 + 25, 0);
			GameScreen.graphics.drawImage(this.mapImage, 0, -i * 30 + MonsterGame.mapHeight + 25, 0);
			Npc.updateAll(GameScreen.graphics);
			Npc.offsetY -= 30;
			MonsterGame.drawMenu();
			gs.syncFrame();
			GameScreen.waitFrame();
		}
		Npc.offsetY = 0;
	}
	
	/**
	 * Renders again only when the cursor differs from the cached cell, since renderCell redraws
	 * all 64 subtiles; the view is drawn 25 pixels down, the same offset the scrolls use.
	 */
	public final void drawCursor(final Graphics g) {
		if (this.cachedX != this.cursorX || this.cachedY != this.cursorY) {
			this.renderCell(this.cursorX, this.cursorY);
			this.cachedX = this.cursorX;
			this.cachedY = this.cursorY;
		}
		g.drawImage(this.mapImage, 0, 25, 0);
	}
	
	/**
	 * The horizontal form of scrollUp: the old view moves right by i*30 and the left neighbour is
	 * drawn mapWidth to its left.
	 */
	public final void scrollLeft(final GameScreen gs) {
		this.backGraphics.drawImage(this.mapImage, 0, 0, 0);
		this.renderCell(this.cursorX - 1, this.cursorY);
		for (int i = 0; i < 9; ++i) {
			GameScreen.resetFrameTimer();
			GameScreen.graphics.drawImage(this.backImage, i * 30, 25, 0);
			GameScreen.graphics.drawImage(this.mapImage, i * 30 - MonsterGame.mapWidth, 25, 0);
			Npc.updateAll(GameScreen.graphics);
			Npc.offsetX += 30;
			MonsterGame.drawMenu();
			gs.syncFrame();
			GameScreen.waitFrame();
		}
		Npc.offsetX = 0;
	}

	/**
	 * Draws only revealed cells, taking overlay tile index*24 from a strip through tileImage. For
	 * example, a revealed cell at (2,1) with index 4 shifts overlay by -96 and is drawn at
	 * (48,24). Nothing is drawn while darkMode is nonzero.
	 */
	public final void drawTiles(final Graphics g) {
		if (TileMap.darkMode == 0) {
			for (int y = 0; y < this.height; ++y) {
				for (int x = 0; x < this.width; ++x) {
					final int i = this.width * y + x;
					if (this.tileRevealed[i]) {
						final int ox = this.tileIndices[i] * 24;
						if (!this.tileFlipped[i]) {
							this.tileGraphics.drawImage(this.overlay, -ox, 0, 0);
						}
						else if (this.tileFlipped[i]) {
							// Flipped cells use a region draw with flipTransform(true, false).
							DrawUtil.drawImageRegion(this.tileGraphics, this.overlay, 0, 0, ox, 0, 24, 24, Graphics.TOP | Graphics.LEFT, ColorUtil.flipTransform(this.tileFlipped[i], false));
						}
						g.drawImage(this.tileImage, x * 24, y * 24, 0);
					}
				}
			}
		}
	}
	
	/**
	 * Mirrors scrollLeft: the old view slides left and the right neighbour enters from mapWidth.
	 */
	public final void scrollRight(final GameScreen gs) {
		this.backGraphics.drawImage(this.mapImage, 0, 0, 0);
		this.renderCell(this.cursorX + 1, this.cursorY);
		for (int i = 0; i < 9; ++i) {
			GameScreen.resetFrameTimer();
			GameScreen.graphics.drawImage(this.backImage, -i * 30, 25, 0);
			GameScreen.graphics.drawImage(this.mapImage, -i * 30 + MonsterGame.mapWidth, 25, 0);
			Npc.updateAll(GameScreen.graphics);
			Npc.offsetX -= 30;
			MonsterGame.drawMenu();
			gs.syncFrame();
			GameScreen.waitFrame();
		}
		Npc.offsetX = 0;
	}

	/**
	 * Marks the first npc on the 24-pixel grid, where each subtile step is 2 pixels, so cursorX 2
	 * with tileX 5 gives x=58. npcList[0] must be non-null. pulsePhase steps by 25 modulo 255, as
	 * in 250 to 20, and the ring radius grows by one each call from 0 to 25 before it wraps.
	 */
	public final void drawPulse(final Graphics g) {
		g.setColor(TileMap.pulsePhase, 255, TileMap.pulsePhase);
		TileMap.pulsePhase = (TileMap.pulsePhase + 25 ) % 255;
		g.fillRect(this.cursorX * 24 + (Npc.npcList[0].tileX << 1), this.cursorY * 24 + (Npc.npcList[0].tileY << 1), 2, 2);
		g.drawArc(this.cursorX * 24 + (Npc.npcList[0].tileX << 1) - TileMap.ringPhase, this.cursorY * 24 + (Npc.npcList[0].tileY << 1) - TileMap.ringPhase, (TileMap.ringPhase << 1) + 1, (TileMap.ringPhase << 1) + 1, 0, 360);
		if (++TileMap.ringPhase > 25) {
			TileMap.ringPhase = 0;
		}
	}
	
	/**
	 * Returns the subtile index at (tx,ty) in cell (x,y), 0 when tx or ty is outside 0..7, and -1
	 * when the flat cell index is past the end. Only that upper end is checked, so the index must
	 * not be negative, and a column past width reads from the next row.
	 */
	public final int getTileValue(final int x, final int y, final int tx, final int ty) {
		byte clipType = 0;
		final int tileIndex = this.width * y + x;
		if (tileIndex < this.tileIndices.length && this.tileIndices[tileIndex] >= 0) {
			final TileCell cell = this.tileCells[this.width * y + x];
			clipType = ((ty <= 7 && tx <= 7 && ty >= 0 && tx >= 0) ? cell.tileIndex[(ty << 3) + tx] : 0);
		}
		else {
			clipType = -1;
		}
		return clipType;
	}
	
	/**
	 * Tests subtile (tx,ty) relative to the cursor's cell. A step outside 0..7 moves to the
	 * neighbouring cell and wraps to its far edge, so tx=-1 reads column 7 of the cell to the
	 * left. The else-if chain adjusts only one axis.
	 */
	public final boolean isWalkable(int tx, int ty) {
		boolean walkable = false;
		int cx = this.cursorX;
		int cy = this.cursorY;
		if (tx < 0) {
			--cx;
			tx = 7;
		}
		else if (tx > 7) {
			++cx;
			tx = 0;
		}
		else if (ty < 0) {
			ty = 7;
			--cy;
		}
		else if (ty > 7) {
			ty = 0;
			++cy;
		}
		// Outside the grid, the result stays false.
		if (cx >= 0 && cy >= 0 && cx < this.width && cy < this.height) {
			final int tileIndex = this.width * cy + cx;
			final TileCell cell = this.tileCells[tileIndex];
			final int cellTile = cell.tileIndex[(ty << 3) + tx];
			// The threshold depends on MonsterGame.tileMap's mapType rather than this map's. For
			// example, mapType 1 allows indices 0 to 8, and unlisted values keep 11.
			int maxClip = 11;
			if (MonsterGame.tileMap.mapType == -1) {
				maxClip = 23;
			}
			else if (MonsterGame.tileMap.mapType == 0) {
				maxClip = 11;
			}
			else if (MonsterGame.tileMap.mapType == 1) {
				maxClip = 9;
			}
			else if (MonsterGame.tileMap.mapType == 2) {
				maxClip = 23;
			}
			else if (MonsterGame.tileMap.mapType == 3) {
				maxClip = 10;
			}
			else if (MonsterGame.tileMap.mapType == 4) {
				maxClip = 20;
			}
			else if (MonsterGame.tileMap.mapType == 10) {
				maxClip = 9;
			}
			if (cellTile < maxClip) {
				walkable = true;
			}
			else {
				walkable = false;
			}
			// Any active npc on that exact cell and subtile blocks it.
			for (int i = 0; i < Npc.npcList.length; ++i) {
				if (Npc.npcList[i] != null && Npc.npcList[i].active && Npc.npcList[i].homeX == cx && Npc.npcList[i].homeY == cy && Npc.npcList[i].tileX == tx && Npc.npcList[i].tileY == ty) {
					walkable = false;
				}
			}
		}
		return walkable;
	}
}
