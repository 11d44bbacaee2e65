import app.ui.Graphics;
import app.ui.Image;

import java.io.DataInputStream;

public final class TileMap {
	public static int darkMode;
	private static int pulsePhase = 0;
	private static int ringPhase = 0;

	public int width;
	public int height;

	
	private byte[] tileIndices;
	private boolean[] tileFlipped;
	private boolean[] tileRevealed; 
	private TileCell[] tileCells;
	private Image background;
	private Image overlay;
	private Graphics bgGraphics;
	private Graphics highlightGraphics;
	private Graphics mapGraphics;
	public Graphics viewGraphics;
	private int cachedX;
	private int cachedY;

	public int cursorX;
	public int cursorY;

	public int mapType;
	private Image highlightImage;
	private Image tileImage;
	private Image mapImage;
	public Image fogImage;
	
	public TileMap(int w, int h) {
		this.bgGraphics = null;
		this.highlightGraphics = null;
		this.mapGraphics = null;
		this.viewGraphics = null;
		this.cursorX = 0;
		this.cursorY = 0;
		this.mapType = 0;
		this.cachedX = -1;
		this.cachedY = -1;
		this.highlightImage = Image.createImage(30, 30);
		this.tileImage = Image.createImage(24, 24);
		this.bgGraphics = this.tileImage.getGraphics();
		this.highlightGraphics = this.highlightImage.getGraphics();
		this.mapImage = Image.createImage(w, h);
		this.fogImage = Image.createImage(w, h);
		this.viewGraphics = this.fogImage.getGraphics();
		this.mapGraphics = this.mapImage.getGraphics();
	}
	
	private void loadLevelEvents(final int animType) {
		int bank = 0;
		String fileName = null;
		final int n = animType;
		// several map types share one file and pick a different bank inside it
		if (n == 6 || n == 16) {
			fileName = "/o6.m";
			if (animType == 16) {
				bank = 1;
			}
		}
		else if (n == 7 || n == 13) {
			fileName = "/o7.m";
			if (animType == 13) {
				bank = 1;
			}
		}
		else if (n == 8 || n == 12) {
			fileName = "/o8.m";
			if (animType == 12) {
				bank = 1;
			}
		}
		else if (n == 14 || n == 15) {
			fileName = "/o14.m";
			if (animType == 15) {
				bank = 1;
			}
		}
		else if (n == 18 || n == 19 || n == 20 || n == 21 || n == 22 || n == 23) {
			fileName = "/o20.m";
			if (animType == 20) {
				bank = 1;
			}
			if (animType == 21) {
				bank = 2;
			}
			if (animType == 19) {
				bank = 3;
			}
			if (animType == 22) {
				bank = 3;
			}
			if (animType == 23) {
				bank = 4;
			}
		}
		else if (n == 17) {
			fileName = "/o11.m";
		}
		else {
			fileName = "/o" + animType + ".m";
		}
		System.out.println("LoadFile /o" + animType + ".m");
		// These are cleared first, so a failed load leaves tileCells null or partly filled rather
		// than holding the previous map.
		this.background = null;
		this.tileCells = null;
		try (final DataInputStream in = new DataInputStream(org.briviro.core.ResourceManager.resourceProvider.getResourceAsStream(fileName))) {
			final int subCount = in.readUnsignedByte();
			TileCell[] cells = new TileCell[subCount];
			for (int i = 0; i < subCount; ++i) {
				cells[i] = new TileCell(in);
			}
			System.out.println("num=" + subCount);
			// Each bank has a two-byte entry here, so bank 2 skips 4 bytes and reads the third
			// unsigned short, which is the byte count to skip before that bank's map.
			in.skip(bank << 1);
			final int skipBlocks = in.readUnsignedShort();
			System.out.println("skip=" + skipBlocks);
			in.skip(skipBlocks);
			in.readUnsignedByte();
			in.readUnsignedByte();
			this.width = in.readUnsignedByte();
			this.height = in.readUnsignedByte();
			// Width and height each come from one unsigned byte, so each is 0..255.
			this.tileIndices = new byte[this.width * this.height];
			this.tileFlipped = new boolean[this.width * this.height];
			this.tileRevealed = new boolean[this.width * this.height];
			this.tileCells = new TileCell[this.width * this.height];
			for (int j = 0; j < this.tileIndices.length; ++j) {
				this.tileIndices[j] = in.readByte();
				this.tileFlipped[j] = false;
				this.tileRevealed[j] = false;
				// Bit 0x40 marks a flipped cell. Masking with 0x3F leaves a prototype index of
				// 0..63, which must be below subCount or the lookup throws and the catch leaves
				// later cells null.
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
	
	private void renderCell(final int tx, final int ty) {
		// There is no bounds check, so tx and ty must lie inside the map.
		final int midx = this.width * ty + tx;
		System.out.println("x,y:" + tx + "," + ty + " mid:" + midx);
		final TileCell cell = this.tileCells[midx];
		for (int y = 0; y < 8; ++y) {
			for (int x = 0; x < 8; ++x) {
				final int i = (y << 3) + x;
				if (cell.tileIndex[i] >= 0) {
					// Subtile images sit side by side in background 30 pixels apart, so index 3 is
					// taken from x 90.
					final int ox = cell.tileIndex[i] * 30;
					if (!cell.mirrored[i] && !cell.diagonal[i]) {
						this.highlightGraphics.drawImage(this.background, -ox, 0, 0);
					}
					else if (!cell.mirrored[i]) {
						// vertical flip, drawn one row at a time
						for (int b = 0; b < 30; ++b) {
							this.highlightGraphics.setClip(0, b, 30, 1);
							// With the clip set to row b, shifting the image by 2b-29 makes row b
							// show source row 29-b, so b=0 shows row 29 and b=29 shows row 0,
							// flipping the tile upside down.
							this.highlightGraphics.drawImage(this.background, -ox, (b << 1) - 30 + 1, 0);
						}
						// Restore the full clip so later draws into highlightImage are not limited
						// to the last row.
						this.highlightGraphics.setClip(0, 0, 30, 30);
					}
					else {
						DrawUtil.drawImageRegion(this.highlightGraphics, this.background, 0, 0, ox, 0, 30, 30, 20, ColorUtil.tint(cell.mirrored[i], cell.diagonal[i]));
					}
					this.mapGraphics.drawImage(this.highlightImage, x * 30, y * 30, 20);
				}
			}
		}
	}
	
	public final void loadMapType(final int type) {
		// -1 never matches a cursor position, so the next drawCursor re-renders the cell.
		this.cachedX = -1;
		this.cachedY = -1;
		// Old images are released and a collection is requested before loading, so old and new
		// images need not be held together.
		this.background = null;
		this.overlay = null;
		System.gc();
		this.mapType = 0;
		// darkMode starts at 0. Only types 14, 15 and 17 set it to 1, which turns drawTiles off.
		TileMap.darkMode = 0;
		System.out.println("loadMapType: " + type);
		try {
			// Types not listed here load nothing, leaving mapType 0 and background null.
			if (type == -1) {
				this.loadLevelEvents(-1);
				this.background = Image.load("/bg2");
				this.mapType = 2;
			}
			else if (type == 0) {
				this.loadLevelEvents(0);
				this.background = Image.load("/bg1");
				this.mapType = 10;
			}
			else if (type == 1) {
				this.loadLevelEvents(1);
				this.background = Image.load("/bg1");
				this.overlay = Image.load("/bg1s.png");
				this.mapType = 1;
			}
			else if (type == 2) {
				this.loadLevelEvents(2);
				this.background = Image.load("/bg2.png");
				this.overlay = Image.load("/bg2s.png");
				this.mapType = 2;
			}
			else if (type == 3) {
				this.loadLevelEvents(3);
				this.background = Image.load("/bg3.png");
				this.overlay = Image.load("/bg3s.png");
				this.mapType = 3;
			}
			else if (type == 4) {
				this.loadLevelEvents(4);
				this.background = Image.load("/bg4.png");
				this.overlay = Image.load("/bg4s.png");
				this.mapType = 4;
			}
			else if (type == 5) {
				this.loadLevelEvents(5);
				this.background = Image.load("/bg5.png");
				this.overlay = Image.load("/bg5s.png");
				this.mapType = 5;
			}
			else if (type == 6) {
				this.loadLevelEvents(6);
				this.background = Image.load("/bg1");
				this.mapType = 1;
				this.overlay = Image.load("/s1.png");
			}
			else if (type == 7) {
				this.loadLevelEvents(7);
				this.background = Image.load("/bg2");
				this.mapType = 2;
				this.overlay = Image.load("/s2.png");
			}
			else if (type == 8) {
				this.loadLevelEvents(8);
				this.background = Image.load("/bg4");
				this.mapType = 4;
				this.overlay = Image.load("/s4.png");
			}
			else if (type == 9) {
				this.loadLevelEvents(9);
				this.background = Image.load("/bg1");
				this.mapType = 1;
				this.overlay = Image.load("/s0.png");
			}
			else if (type == 10) {
				this.loadLevelEvents(10);
				this.background = Image.load("/bg0");
				this.mapType = 0;
			}
			else if (type == 11) {
				this.loadLevelEvents(type);
				this.background = Image.load("/bg3");
				this.mapType = 3;
				this.overlay = Image.load("/s3.png");
			}
			else if (type == 17) {
				this.loadLevelEvents(type);
				this.background = Image.load("/bg3");
				this.mapType = 3;
				TileMap.darkMode = 1;
				this.overlay = Image.load("/s3.png");
			}
			else if (type == 12) {
				this.loadLevelEvents(type);
				this.background = Image.load("/bg4");
				this.mapType = 4;
				this.overlay = Image.load("/s4.png");
			}
			else if (type == 13) {
				this.loadLevelEvents(type);
				this.background = Image.load("/bg2");
				this.mapType = 2;
				this.overlay = Image.load("/s2.png");
			}
			else if (type == 14) {
				this.loadLevelEvents(type);
				this.background = Image.load("/bg3");
				this.mapType = 3;
				TileMap.darkMode = 1;
				this.overlay = Image.load("/s5.png");
			}
			else if (type == 15) {
				this.loadLevelEvents(type);
				this.background = Image.load("/bg3");
				this.mapType = 3;
				TileMap.darkMode = 1;
				this.overlay = Image.load("/s5.png");
			}
			else if (type == 16) {
				this.loadLevelEvents(type);
				this.background = Image.load("/bg1");
				this.mapType = 1;
				this.overlay = Image.load("/s1.png");
			}
			else if (type >= 18 && type <= 23) {
				this.mapType = 20;
				this.loadLevelEvents(type);
				this.background = Image.load("/bgnei");
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public final void scrollUp(final GameScreen gs) {
		// Copies the current view into fogImage before renderCell overwrites mapImage with the
		// neighbouring cell, so old and new can slide together.
		this.viewGraphics.drawImage(this.mapImage, 0, 0, 0);
		this.renderCell(this.cursorX, this.cursorY - 1);
		// Nine frames at 30 pixels give offsets 0 to 240, so the last frame shows the whole
		// 8x30-pixel cell. The cursor itself is not moved here.
		for (int i = 0; i < 9; ++i) {
			GameScreen.resetFrameTimer();
			GameScreen.graphics.drawImage(this.fogImage, 0, i * 30 + 25, 0);
			GameScreen.graphics.drawImage(this.mapImage, 0, i * 30 - MonsterGame.mapHeight + 25, 0);
			Npc.updateAll(GameScreen.graphics);
			Npc.offsetY += 30;
			MonsterGame.drawMenu();
			gs.syncFrame();
			GameScreen.waitFrame();
		}
		// Npc offsets build up during the slide and must return to zero afterwards.
		Npc.offsetY = 0;
	}
	
	public final void drawMenu() {
		System.out.println("X,Y: " + this.cursorX + "," + this.cursorY);
		// Marks the current cell visited so drawTiles shows it. The cursor must lie inside the
		// map.
		this.tileRevealed[this.cursorY * this.width + this.cursorX] = true;
	}
	
	public final void scrollDown(final GameScreen gs) {
		this.viewGraphics.drawImage(this.mapImage, 0, 0, 0);
		this.renderCell(this.cursorX, this.cursorY + 1);
		for (int i = 0; i < 9; ++i) {
			GameScreen.resetFrameTimer();
			GameScreen.graphics.drawImage(this.fogImage, 0, -i * 30 + 25, 0);
			GameScreen.graphics.drawImage(this.mapImage, 0, -i * 30 + MonsterGame.mapHeight + 25, 0);
			Npc.updateAll(GameScreen.graphics);
			Npc.offsetY -= 30;
			MonsterGame.drawMenu();
			gs.syncFrame();
			GameScreen.waitFrame();
		}
		Npc.offsetY = 0;
	}
	
	public final void drawCursor(final Graphics g) {
		// Re-render only when the cursor has moved since the last render.
		if (this.cachedX != this.cursorX || this.cachedY != this.cursorY) {
			this.renderCell(this.cursorX, this.cursorY);
			this.cachedX = this.cursorX;
			this.cachedY = this.cursorY;
		}
		// The view sits 25 pixels down, the same offset the scroll animations use.
		g.drawImage(this.mapImage, 0, 25, 0);
	}
	
	public final void scrollLeft(final GameScreen gs) {
		this.viewGraphics.drawImage(this.mapImage, 0, 0, 0);
		this.renderCell(this.cursorX - 1, this.cursorY);
		for (int i = 0; i < 9; ++i) {
			GameScreen.resetFrameTimer();
			GameScreen.graphics.drawImage(this.fogImage, i * 30, 25, 0);
			GameScreen.graphics.drawImage(this.mapImage, i * 30 - MonsterGame.mapWidth, 25, 0);
			Npc.updateAll(GameScreen.graphics);
			Npc.offsetX += 30;
			MonsterGame.drawMenu();
			gs.syncFrame();
			GameScreen.waitFrame();
		}
		Npc.offsetX = 0;
	}

	public final void drawTiles(final Graphics g) {
		if (TileMap.darkMode == 0) {
			for (int y = 0; y < this.height; ++y) {
				for (int x = 0; x < this.width; ++x) {
					final int i = this.width * y + x;
					if (this.tileRevealed[i]) {
						// A revealed cell copies a 24-pixel tile from the overlay strip (index 3
						// reads from x 72) and draws it at x*24, y*24. Types -1, 0, 10 and 18 to
						// 23 load no overlay.
						final int ox = this.tileIndices[i] * 24;
						if (!this.tileFlipped[i]) {
							this.bgGraphics.drawImage(this.overlay, -ox, 0, 0);
						}
						else if (this.tileFlipped[i]) {
							DrawUtil.drawImageRegion(this.bgGraphics, this.overlay, 0, 0, ox, 0, 24, 24, 20, ColorUtil.tint(this.tileFlipped[i], false));
						}
						g.drawImage(this.tileImage, x * 24, y * 24, 0);
					}
				}
			}
		}
	}
	
	public final void scrollRight(final GameScreen gs) {
		this.viewGraphics.drawImage(this.mapImage, 0, 0, 0);
		this.renderCell(this.cursorX + 1, this.cursorY);
		for (int i = 0; i < 9; ++i) {
			GameScreen.resetFrameTimer();
			GameScreen.graphics.drawImage(this.fogImage, -i * 30, 25, 0);
			GameScreen.graphics.drawImage(this.mapImage, -i * 30 + MonsterGame.mapWidth, 25, 0);
			Npc.updateAll(GameScreen.graphics);
			Npc.offsetX -= 30;
			MonsterGame.drawMenu();
			gs.syncFrame();
			GameScreen.waitFrame();
		}
		Npc.offsetX = 0;
	}

	public final void drawPulse(final Graphics g) {
		g.setColor(TileMap.pulsePhase, 255, TileMap.pulsePhase);
		// Red and blue cycle through 0, 25, ..., 250, 20, ... while green stays 255.
		TileMap.pulsePhase = (TileMap.pulsePhase + 25 ) % 255;
		// npcList[0] subtile coordinates are scaled by 2, so subtiles 0..7 land 0..14 pixels into
		// the 24-pixel cell. npcList[0] must be set.
		g.fillRect(this.cursorX * 24 + (Npc.npcList[0].tileX << 1), this.cursorY * 24 + (Npc.npcList[0].tileY << 1), 2, 2);
		g.drawArc(this.cursorX * 24 + (Npc.npcList[0].tileX << 1) - TileMap.ringPhase, this.cursorY * 24 + (Npc.npcList[0].tileY << 1) - TileMap.ringPhase, (TileMap.ringPhase << 1) + 1, (TileMap.ringPhase << 1) + 1, 0, 360);
		// The ring radius grows from 0 to 25, then restarts.
		if (++TileMap.ringPhase > 25) {
			TileMap.ringPhase = 0;
		}
	}
	
	public final int getTileValue(final int x, final int y, final int tx, final int ty) {
		byte clipType = 0;
		final int tileIndex = this.width * y + x;
		// Only the upper end of the combined index is checked. The result is -1 past the map's end
		// and 0 for subtile coordinates outside 0..7.
		if (tileIndex < this.tileIndices.length && this.tileIndices[tileIndex] >= 0) {
			final TileCell cell = this.tileCells[this.width * y + x];
			clipType = ((ty <= 7 && tx <= 7 && ty >= 0 && tx >= 0) ? cell.tileIndex[(ty << 3) + tx] : 0);
		}
		else {
			clipType = -1;
		}
		return clipType;
	}
	
	public final boolean triggerScriptedEvent(int tx, int ty) {
		boolean b = false;
		int cx = this.cursorX;
		int cy = this.cursorY;
		// Only one axis is wrapped per call. Stepping past an edge moves into the neighbouring
		// cell at its opposite edge, so tx -1 becomes 7 in cell cx-1.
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
		if (cx >= 0 && cy >= 0 && cx < this.width && cy < this.height) {
			final int tileIndex = this.width * cy + cx;
			final TileCell cell = this.tileCells[tileIndex];
			final int cellTile = cell.tileIndex[(ty << 3) + tx];
			// A subtile is passable when its value is below the limit for the player's map type.
			// Types not listed keep 11.
			int maxClip = 11;
			if (MonsterGame.player.mapType == -1) {
				maxClip = 23;
			}
			else if (MonsterGame.player.mapType == 0) {
				maxClip = 11;
			}
			else if (MonsterGame.player.mapType == 1) {
				maxClip = 9;
			}
			else if (MonsterGame.player.mapType == 2) {
				maxClip = 23;
			}
			else if (MonsterGame.player.mapType == 3) {
				maxClip = 10;
			}
			else if (MonsterGame.player.mapType == 4) {
				maxClip = 20;
			}
			else if (MonsterGame.player.mapType == 10) {
				maxClip = 9;
			}
			if (cellTile < maxClip) {
				b = true;
			}
			else {
				b = false;
			}
			// Any active npc on that exact cell and subtile blocks it. All 160 slots are scanned,
			// so npcList needs at least 160 entries.
			for (int i = 0; i < 160; ++i) {
				if (Npc.npcList[i] != null && Npc.npcList[i].active && Npc.npcList[i].homeX == cx && Npc.npcList[i].homeY == cy && Npc.npcList[i].tileX == tx && Npc.npcList[i].tileY == ty) {
					b = false;
				}
			}
		}
		return b;
	}
}
