/*
 * Keeps NPCs and scenery objects in a static table of 160 slots, creates them with per-kind sprite
 * sequences and invisible blocker tiles, and draws them each frame. spawn fills the first free
 * slot. updateAll clears every drawn flag, then repeatedly asks nextActor for the undrawn entry
 * with the smallest depth key and calls updateAndDraw on it, which steps movement and paints the
 * sprite. Kind 0 can also draw a trailing follower. Dark modes then cover the screen around slot
 * 0.
 */
import app.ui.Graphics;

public final class Npc  {

   
	/**
	 * showFollower turns on the follower drawn by kind 0; followX and followY are its pixel
	 * position before offsetX and offsetY are added.
	 */
	static boolean showFollower;
	static int followX, followY;
	/**
	 * Set on the frame the follower takes the first 15 pixels of a step, so the next frame adds
	 * the other 15.
	 */
	private static boolean followStepped;
	/**
	 * Added to every drawn position, moving all NPCs together.
	 */
	public static int offsetX = 0, offsetY = 0;
	/**
	 * A null entry is a free slot for spawn; slot 0 is the one the dark modes centre on.
	 */
	public static Npc[] npcList = new Npc[160];
	public static byte npcStates[] = new byte[160];
	static AnimatedSprite followSprite = null;
	private static AnimatedSprite focusSprite = null;
	public AnimatedSprite sprite;
	/**
	 * homeX and homeY are the map cell the NPC belongs to, compared with the map cursor; tileX and
	 * tileY are its tile within that cell. spawn casts to byte, so values outside -128 to 127
	 * wrap.
	 */
	public byte homeX = -1, homeY = -1;
	public byte tileX = -1, tileY = -2;
	public int kind = -1;
	public boolean active = true;
	/**
	 * Indexed by facing (0 up, 1 down, 2 left, 3 right) to pick the sprite sequence.
	 */
	private int sequences[] = {0, 1, 2, 3, 4, 5};
	/**
	 * moving is true between the half-step frame and the frame that commits the tile change.
	 */
	private boolean moving = false, randomMove = false;
	/**
	 * Move requests, used one per frame by updateAndDraw and cleared even when the target tile is
	 * blocked.
	 */
	public boolean moveUp = false, moveDown = false, moveLeft = false, moveRight = false;
	public int facing = 0;
	/**
	 * Starts at -1 so the first draw always sets a sequence.
	 */
	private int lastFacing = -1;

	/**
	 * Per-frame mark so nextActor returns each NPC once.
	 */
	private boolean drawn = false;

	private Npc(int kind) {
		this.kind = kind;
	}

	/**
	 * Returns the lowest slot holding that kind, or -1 if there is none.
	 */
	public static int indexOfKind(int kind) {
		int m = -1;
		for (int i = 0; i < npcList.length; ++i)
			if (npcList[i] != null && npcList[i].kind == kind) {
				m = i; break;
			}
		return m;
	}

	/**
	 * Spawns with random movement off and then replaces the default facing; returns the slot, or
	 * -1.
	 */
	public static int spawnFacing(int kind, int x, int y, int tx, int ty, int facing, boolean f) {
		int ret = spawn(kind, x, y, tx, ty, false);
		if (ret > -1) npcList[ret].facing = facing;
		return ret;
	}

	/**
	 * Kinds above 100 start inactive; all others start facing down (1). Example: kind 50 first
	 * gets facing 1 here, and the branch below sets it to 0.
	 */
	public static int spawn(int kind, int x, int y, int tx, int ty, boolean random) {
		int m = 0;
		for (; m < npcList.length && npcList[m] != null; ++m) ;
		if (m >= npcList.length) m = -1;
		if (m > -1) {
			npcList[m] = new Npc(kind);
			npcList[m].homeX = (byte) x;
			npcList[m].homeY = (byte) y;
			npcList[m].tileX = (byte) tx;
			npcList[m].tileY = (byte) ty;
			npcList[m].randomMove = random;
			if (kind > 100) npcList[m].active = false;
			else npcList[m].facing = 1;
		} else {
			System.err.println("Error! NPCList Out!");
			return -1;
		}

		// sequences maps a facing (0 up, 1 down, 2 left, 3 right) to a sprite sequence; these kinds
		// show sequence 0 in every direction.
		if (kind >= 11 && kind <= 14 || kind == 23) {
			npcList[m].sequences[0] = 0;
			npcList[m].sequences[1] = 0;
			npcList[m].sequences[2] = 0;
			npcList[m].sequences[3] = 0;
		}

		if (kind >= 30 && kind <= 36) {
			npcList[m].sequences[0] = 0;
			npcList[m].sequences[1] = 1;
			npcList[m].sequences[2] = 2;
			npcList[m].sequences[3] = 3;
		} else if (kind == 39) {
			npcList[m].sequences[0] = 3;
			npcList[m].sequences[1] = 1;
			npcList[m].sequences[2] = 2;
			npcList[m].sequences[3] = 3;
		} else if (kind == 50) {
			npcList[m].facing = 0;
		} else if (kind == 125 || kind == 126 || kind == 127) {
			// Kind 125 uses sequence 0, 126 uses 1 and 127 uses 2.
			npcList[m].sequences[0] = kind - 125;
		} else if (kind == 120 || kind == 121 || kind == 122) {
			// These kinds are above 100 but are set back to active.
			npcList[m].active = true;
		} else if (kind == 113 || kind == 114) {
			npcList[m].sequences[0] = 1;
			npcList[m].sequences[1] = 1;
			npcList[m].sequences[2] = 1;
			npcList[m].sequences[3] = 1;
		}

		// large objects occupy neighbouring tiles with invisible blockers (kind 97)
		if (kind == 14) {
			spawn(97, x, y, tx - 1, ty, false);
			spawn(97, x, y, tx + 1, ty, false);
		} else if (kind >= 150 && kind <= 160) {
			// Kind 150 gets 16 blockers: three tiles each side on its own row, both ends and the
			// middle one row up, and seven tiles two rows up. Kinds 151 to 160 get 8, a 3 by 3
			// block minus their own tile. Each blocker takes a slot, and a failed blocker spawn
			// returns -1 without stopping this one.
			if (kind == 150) {
				spawn(97, x, y, tx - 1, ty, false);
				spawn(97, x, y, tx - 2, ty, false);
				spawn(97, x, y, tx - 3, ty, false);
				spawn(97, x, y, tx + 1, ty, false);
				spawn(97, x, y, tx + 2, ty, false);
				spawn(97, x, y, tx + 3, ty, false);

				spawn(97, x, y, tx - 3, ty - 1, false);
				spawn(97, x, y, tx, ty - 1, false);
				spawn(97, x, y, tx + 3, ty - 1, false);

				spawn(97, x, y, tx - 1, ty - 2, false);
				spawn(97, x, y, tx - 2, ty - 2, false);
				spawn(97, x, y, tx - 3, ty - 2, false);
				spawn(97, x, y, tx, ty - 2, false);
				spawn(97, x, y, tx + 1, ty - 2, false);
				spawn(97, x, y, tx + 2, ty - 2, false);
				spawn(97, x, y, tx + 3, ty - 2, false);
			} else {
				spawn(97, x, y, tx - 1, ty, false);
				spawn(97, x, y, tx + 1, ty, false);

				spawn(97, x, y, tx - 1, ty - 1, false);
				spawn(97, x, y, tx, ty - 1, false);
				spawn(97, x, y, tx + 1, ty - 1, false);

				spawn(97, x, y, tx - 1, ty - 2, false);
				spawn(97, x, y, tx, ty - 2, false);
				spawn(97, x, y, tx + 1, ty - 2, false);
			}
			if (kind == 151) {
				npcList[m].sequences[0] = 1;
			} else if (kind == 152) {
				npcList[m].sequences[0] = 0;
			} else if (kind == 153) {
				npcList[m].sequences[0] = 2;
			} else if (kind == 154) {
				npcList[m].sequences[0] = 1;
			} else if (kind == 155) {
				npcList[m].sequences[0] = 0;
			} else if (kind == 156) {
				npcList[m].sequences[0] = 3;
			} else if (kind == 157) {
				npcList[m].sequences[0] = 3;
			}
			// Only the up facing differs between these kinds; the other facings show sequence 0.
			npcList[m].sequences[1] = 0;
			npcList[m].sequences[2] = 0;
			npcList[m].sequences[3] = 0;
		}

		// Kinds 97 and 117 get no sprite, and a kind not listed below is left with null.
		if (npcList[m].sprite  == null && npcList[m].kind != 97 && npcList[m].kind != 117) {
			npcList[m].sprite = ((kind==0)?new AnimatedSprite("tangshop")
					: ((kind==1)?new AnimatedSprite("npc1")
					: ((kind==2)?new AnimatedSprite("npc2")
					: ((kind==3)?new AnimatedSprite("npc6")
					: ((kind==4)?new AnimatedSprite("npc6")
					: ((kind==5)?new AnimatedSprite("npc4")
					: ((kind==6)?new AnimatedSprite("npc5")
					: ((kind==8)?new AnimatedSprite("npc2")
					: ((kind==7)?new AnimatedSprite("npc6")
					: ((kind==39)?new AnimatedSprite("npc3")
					: ((kind==120|| kind==121 || kind==122)?new AnimatedSprite("pai")
					: ((kind==11 || kind==12 || kind==13)?new AnimatedSprite("elf")
					: ((kind==15)?new AnimatedSprite("npc5")
					: ((kind>=40&&kind<=48)?new AnimatedSprite("npc4")
					: ((kind==16)?new AnimatedSprite("npc5")
					: ((kind==17)?new AnimatedSprite("npc5")
					: ((kind==18)?new AnimatedSprite("npc2")
					: ((kind==19)?new AnimatedSprite("npc4")
					: ((kind==20)?new AnimatedSprite("npc5")
					: ((kind==25)?new AnimatedSprite("npc4")
					: ((kind==26)?new AnimatedSprite("npc3")
					: ((kind==27)?new AnimatedSprite("npc2")
					: ((kind==96)?new AnimatedSprite("stone")
					: ((kind==112)?new AnimatedSprite("men")
					: ((kind==113)?new AnimatedSprite("stone")
					: ((kind==114)?new AnimatedSprite("stone")
					: ((kind==51)?new AnimatedSprite("qiu")
					: ((kind==52)?new AnimatedSprite("shuijing")
					: ((kind==50)?new AnimatedSprite("qingchu")
					: ((kind==53)?new AnimatedSprite("kulou")
					: ((kind==54)?new AnimatedSprite("fubing")
					: ((kind==131)?new AnimatedSprite("item")
					: ((kind==132)?new AnimatedSprite("item")
					: ((kind==133)?new AnimatedSprite("item")
					: ((kind==134)?new AnimatedSprite("item")
					: ((kind==135)?new AnimatedSprite("item")
					: ((kind==136)?new AnimatedSprite("item")
					: ((kind==125)?new AnimatedSprite("cao")
					: ((kind==126)?new AnimatedSprite("cao")
					: ((kind==127)?new AnimatedSprite("cao")
					: ((kind==150)?new AnimatedSprite("fang2")
					: ((kind==151)?new AnimatedSprite("fang1")
					: ((kind==152)?new AnimatedSprite("fang1")
					: ((kind==153)?new AnimatedSprite("fang1")
					: ((kind==154)?new AnimatedSprite("fang1")
					: ((kind==155)?new AnimatedSprite("fang1")
					: ((kind==156)?new AnimatedSprite("fang1")
					: ((kind==157)?new AnimatedSprite("fang1")
					: ((kind==30)?new AnimatedSprite("npc1")
					: ((kind==31)?new AnimatedSprite("npc2")
					: ((kind==32)?new AnimatedSprite("npc3")
					: ((kind==33)?new AnimatedSprite("npc4")
					: ((kind==34)?new AnimatedSprite("npc5")
					: ((kind==35)?new AnimatedSprite("npc6")
					: ((kind==36)?new AnimatedSprite("npc7")
					: ((kind==22)?new AnimatedSprite("npc2")
					: ((kind==14)?new AnimatedSprite("xuyuan")
					: ((kind==21)?new AnimatedSprite("npc4")
					: ((kind==23)?new AnimatedSprite("xiang")
					: ((kind==24)?new AnimatedSprite("npc2")
							:null))))))))))))))))))))))))))))))))))))))))))))))))))))))))))));
		}
		return m;
	}

	/**
	 * Each sprite is released before its slot is cleared for reuse by spawn.
	 */
	public static void clearAll() {
		for (int m = 0; m < npcList.length; ++m)
			if (npcList[m] != null) {
				npcList[m].release();
				npcList[m] = null;
			}
		MonsterGame.pauseFrame();
	}

	// picks the next not yet drawn NPC in back-to-front order
	private static int nextActor() {
		// The depth key is tileY + homeY * 8. Example: homeY 1, tileY 3 gives 11 and is drawn
		// before homeY 1, tileY 5, which gives 13. On equal keys the lowest slot is kept, but a
		// later kind above 100 takes over, so such objects are drawn first, beneath the rest.
		int ret = -1;
		int y = 999;
		for (int m = 0; m < npcList.length; ++m) {
			if (npcList[m] != null && !npcList[m].drawn && npcList[m].tileY + (npcList[m].homeY << 3) < y) {
				y = npcList[m].tileY + (npcList[m].homeY << 3);
				ret = m;
			} else if (npcList[m] != null && !npcList[m].drawn && npcList[m].tileY + (npcList[m].homeY << 3) == y && npcList[m].kind > 100)
				ret = m;
		}
		// Marking the pick drawn moves the next call on; it returns -1 once every entry is marked.
		if (ret > -1)
			npcList[ret].drawn = true;

		return ret;
	}

	public static void updateAll(Graphics g) {
		// drawn must be cleared before nextActor runs, or nothing is drawn this frame.
		for (int m = 0; m < npcList.length; ++m) {
			if (npcList[m] != null) {
				npcList[m].drawn = false;
			}
		}
		for (int i = nextActor(); i > -1; i = nextActor()) {
			// In dark mode 1, slot 0 is updated and drawn once, over the dark, below.
			if (i != 0 || TileMap.darkMode != 1)
				npcList[i].updateAndDraw(g);
			// The random step is chosen after drawing, so it moves the NPC on a later frame. Only
			// NPCs whose home is the cursor cell can move; others get 99, which matches no
			// direction. Values 0 to 3 pick up, down, left or right if the step stays within tiles
			// 0 to 7.
			if (npcList[i].randomMove) {
				int rand = GameScreen.randomRange(0, 100);
				if (npcList[i].homeX != MonsterGame.tileMap.cursorX || npcList[i].homeY != MonsterGame.tileMap.cursorY)
					rand = 99;
				if (rand == 0 && npcList[i].tileY > 0)
					npcList[i].moveUp = true;
				else if (rand == 1 && npcList[i].tileY < 7)
					npcList[i].moveDown = true;
				else if (rand == 2 && npcList[i].tileX > 0)
					npcList[i].moveLeft = true;
				else if (rand == 3 && npcList[i].tileX < 7)
					npcList[i].moveRight = true;
			}
		}

		if (TileMap.darkMode == 1) {
			g.setColor(0x000000);
			g.fillRect(0, 25, MonsterGame.mapWidth, MonsterGame.mapHeight);
			npcList[0].updateAndDraw(g);
		} else if (TileMap.darkMode == 2) {
			// darken everything except a window around the first NPC
			g.setColor(0x000000);
			// The four rectangles leave a 3 by 3 window of 30-pixel tiles around slot 0, below the
			// 25-pixel top offset. Example: slot 0 at tile (3, 4) leaves x 60 to 150 and y 115 to
			// 205 uncovered.
			g.fillRect(0, 25, (npcList[0].tileX + 2) * 30, (npcList[0].tileY - 1) * 30);
			g.fillRect((npcList[0].tileX + 2) * 30, 25, (8 - npcList[0].tileX - 2) * 30, (npcList[0].tileY + 2) * 30);
			g.fillRect(0, (npcList[0].tileY - 1) * 30 + 25, (npcList[0].tileX - 1) * 30, (8 - npcList[0].tileY + 1) * 30);
			g.fillRect((npcList[0].tileX - 1) * 30, (npcList[0].tileY + 2) * 30 + 25, (8 - npcList[0].tileX + 1) * 30, (8 - npcList[0].tileY + 1) * 30);
			if (focusSprite == null)
				focusSprite = new AnimatedSprite("focus");
			focusSprite.paint(g, npcList[0].tileX * 30 + 15, npcList[0].tileY * 30 + 15 + 25);
			focusSprite.nextFrame();
		}
	}

	private void updateAndDraw(Graphics g) {
		// These kinds are never moved or drawn here.
		if (kind < 0 || kind == 97 || kind == 117 || kind >= 101 && kind < 112) {
			return;
		}
		int tx = MonsterGame.tileMap.cursorX;
		int ty = MonsterGame.tileMap.cursorY;



		// Only NPCs in the cursor cell or one of its eight neighbours are handled.
		if (GameScreen.abs(tx - homeX) > 1 || GameScreen.abs(ty - homeY) > 1)
			return;

		int ox = 0, oy = 0;

		// A neighbour's NPC is shifted by a whole map width or height. Example: cursor x 5 and
		// homeX 4 give ox = -mapWidth.
		if (tx > homeX)
			ox -= MonsterGame.mapWidth;
		else if (tx < homeX)
			ox += MonsterGame.mapWidth;

		if (ty > homeY)
			oy -= MonsterGame.mapHeight;
		else if (ty < homeY)
			oy += MonsterGame.mapHeight;

		// A step takes two calls. The first sets facing and, if the target tile is walkable, draws
		// the NPC 15 pixels toward it and sets moving. The second changes the tile and clears
		// moving. Facing still turns when the tile is blocked, and up wins over down, left and
		// right.
		if (!moving) {
			if (moveUp) {
				facing = 0;
				if (MonsterGame.tileMap.isWalkable(tileX, tileY - 1)) {
					oy -= 15;
					moving = true;
				}
				moveUp = false;
			} else if (moveDown) {
				facing = 1;
				if (MonsterGame.tileMap.isWalkable(tileX, tileY + 1)) {
					oy += 15;
					moving = true;
				}
				moveDown = false;
			} else if (moveLeft) {
				facing = 2;
				if (MonsterGame.tileMap.isWalkable(tileX - 1, tileY)) {
					ox -= 15;
					moving = true;
				}
				moveLeft = false;
			} else if (moveRight) {
				facing = 3;
				if (MonsterGame.tileMap.isWalkable(tileX + 1, tileY)) {
					ox += 15;
					moving = true;
				}
				moveRight = false;
			}
			// Setting the sequence only when facing changes keeps the animation running across
			// frames.
			if (facing != lastFacing) {
				sprite.setSequence(sequences[facing], true);
			}
			if (kind == 113 || kind == 114)
				sprite.setSequence(1, false);
			if (kind >= 131 && kind <=136)
				sprite.setSequence(kind - 131, true);
			lastFacing = facing;
		} else {
			if (facing == 0)
				--tileY;
			else if (facing == 1)
				++tileY;
			else if (facing == 2)
				--tileX;
			else if (facing == 3)
				++tileX;
			moving = false;
		}

		int x = tileX * 30 + offsetX + ox;
		int y = (tileY + 1) * 30 + offsetY + oy;

		if (kind == 0) {
			if (showFollower) {
				// The follower starts one tile behind kind 0, opposite its facing: facing up (0)
				// puts it 30 pixels below.
				if (followSprite == null) {
					followSprite = new AnimatedSprite("npc1");
					followSprite.setSequence(facing, true);
					switch (facing) {
						case 0:
							followX = x; followY = y + 30;
							break;
						case 1:
							followX = x; followY = y - 30;
							break;
						case 2:
							followX = x + 30; followY = y;
							break;
						case 3:
							followX = x - 30; followY = y;
							break;
					}
				} else {
					// While kind 0 is drawn with an offset, the follower moves 15 pixels along its
					// own sequence direction. On the next frame without one it adds the other 15
					// and turns to kind 0's facing, so it trails one step behind.
					if (ox != 0 || oy != 0) {
						switch (followSprite.getSeqIndex()) {
							case 0: followY -= 15; break;
							case 1: followY += 15; break;
							case 2: followX -= 15; break;
							case 3: followX += 15; break;
						}
						followStepped = true;
					} else if (followStepped) {
						switch (followSprite.getSeqIndex()) {
							case 0: followY -= 15; break;
							case 1: followY += 15; break;
							case 2: followX -= 15; break;
							case 3: followX += 15; break;
						}
						followStepped = false;
						followSprite.setSequence(facing, false);
					}
				}
			} else if (followSprite != null) {
				followSprite = null;
				System.gc();
				System.out.println("=========");
			}
		}
		// Tiles outside 0 to 7 are drawn half a tile back inside.
		if (tileX < 0) x += 15;
		else if (tileX > 7) x -= 15;
		if (tileY < 0) y += 15;
		else if (tileY > 7) y -= 15;
		// These kinds are lifted 10 pixels and get a black elliptical shadow.
		if (kind <= 48 && kind != 12 && kind != 13 && kind != 14) {
			y -= 10;
			g.setColor(0x000000);
			g.fillArc(x + 5, y - 6 + 25, 20, 8, 0, 360);
		}
		// The follower is painted before kind 0 when kind 0 is lower on screen and after it when
		// higher, so the lower one overlaps; at equal y it is not painted.
		if (kind == 0 && showFollower && followSprite != null && y > followY) {
			followSprite.paint(g, followX + offsetX, followY - 10 + offsetY + 25);
			followSprite.nextFrame();
		}
		sprite.paint(g, x, y + 25);
		if (kind == 0 && showFollower && followSprite != null && y < followY) {
			g.setColor(0x000000);
			g.fillArc(followX + 5, followY - 16 + 25, 20, 8, 0, 360);
			followSprite.paint(g, followX + offsetX, followY - 10 + offsetY + 25);
			followSprite.nextFrame();
		}
		sprite.nextFrame();
	}

	/**
	 * Frees the sprite and blanks the entry but leaves it in its slot, so spawn cannot reuse that
	 * slot until it is set to null.
	 */
	public final void release() {
		if (sprite != null) {
			sprite.release();
		}
		sprite = null;
		kind = -1;
		active = false;
		randomMove = false;
	}

	public final int getFacing() {
		return facing;
	}

	/**
	 * The same reset as release, but the sprite is kept.
	 */
	public final void deactivate(boolean s) {
		kind = -1;
		active = false;
		randomMove = false;
	}

}
