/*
 * Runs the whole game on one thread: run builds the screen, map, hero sprite and boxes, then
 * alternates title and play until the player exits. play reads keys each frame, moves the hero and
 * hands each finished step to stepped, which scrolls to the next cell, switches maps through a
 * door or starts battle. MenuRenderer draws the menus and dialogs and reads the open-menu flags
 * set around each call. The hero, party, storage and map type live in static fields; save writes
 * them to one record and load reads them back in the same order before enterMap rebuilds the map.
 */
import app.rms.RecordStore;
import app.ui.Display;
import app.ui.Font;
import app.ui.Graphics;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.briviro.core.BriviroActivity;
import org.briviro.core.Engine;

/**
 * The game: the title menu, a new hero, the outdoor map and the dark cave, talking, the in-game
 * menu, the shop, battles and saving. It runs on its own thread and ends with the host.
 */
public final class MonsterGame implements Runnable {
	public static final int screenWidth = 240;
	public static final int screenHeight = 320;
	public static final int mapWidth = 240;
	/**
	 * The map sits below the 25 pixel top bar, so 25 + mapHeight is where drawMap's bottom strip
	 * starts.
	 */
	public static final int mapHeight = 240;
	/** The map types of the outdoor map and the cave. */
	public static final int OUTDOOR = 1;
	public static final int CAVE = 17;
	/** Subtile values: tall grass hides wild monsters, a door leads to the other map. */
	public static final int TALL_GRASS = 1;
	public static final int DOOR = 8;
	public static final String SAVE_STORE = "MonsterEpicSave";

	public static GameScreen screen;
	public static TileMap tileMap;
	public static AnimatedSprite heroMain;
	public static Font font;
	/**
	 * null marks an empty slot; newGame replaces both arrays, while load refills them in place.
	 */
	public static Monster[] party = new Monster[4];
	public static Monster[] storage = new Monster[8];
	public static String heroName = "";
	public static int heroJob;
	public static int mapType;

	/** The boxes of the title menu and of the descriptions MenuRenderer writes beside a menu. */
	public static ItemData titleMenu;
	public static ItemData infoBox;
	public static ItemData menuInfoBox;
	public static ItemData pageInfoBox;
	public static final String[] titleDescriptions = { "开始新的冒险", "从存档处继续", "查看游戏说明", "离开游戏" };
	public static final String[] pageDescriptions = { "队伍中的怪物", "仓库中的怪物", "走过的地方", "保存进度", "回到标题" };
	/** Which menu is open, for the details MenuRenderer draws beside it. */
	public static boolean hasSaveData;
	public static boolean helpMenuOpen;
	public static boolean jobMenuOpen;
	public static boolean pauseMenuOpen;
	public static boolean monsterListOpen;
	public static boolean shopListOpen;
	public static boolean fighterListOpen;

	private static MenuRenderer menu;
	private static ItemData dialogBox;
	private static ItemData listBox;
	/**
	 * Set at the start of run and compared by checkRunning.
	 */
	private static Thread gameThread;
	private static BriviroActivity host;
	private final Display display;

	/** Unwinds the thread of a game whose host is gone. */
	private static final class GameEnded extends RuntimeException {
		private static final long serialVersionUID = 1L;
	}

	public MonsterGame(final Display display) {
		this.display = display;
	}

	/** Throws GameEnded on the thread of a game that should stop. */
	static void checkRunning() {
		// Any thread other than the one running run, or a destroyed host, counts as stopped; this
		// relies on run having set host first.
		if (Thread.currentThread() != gameThread || host.isDestroyed())
			throw new GameEnded();
	}

	public void run() {
		// Recorded first so that checkRunning, reached through updateKeys, recognises this thread.
		gameThread = Thread.currentThread();
		host = Engine.getInstance().getHost();
		try {
			screen = new GameScreen(screenWidth, screenHeight);
			display.setCurrent(screen);
			font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
			tileMap = new TileMap(mapWidth, mapHeight);
			heroMain = new AnimatedSprite("tangshop");
			menu = new MenuRenderer(screen);
			titleMenu = box(80, 150, 80, 72, 0xFFFFFF);
			infoBox = box(20, 270, 200, 36, 0x000000);
			// Both names point at the same box as infoBox, so changing one changes all three.
			menuInfoBox = infoBox;
			pageInfoBox = infoBox;
			dialogBox = box(20, 272, 200, 40, 0x000000);
			dialogBox.drawHero = true;
			listBox = box(130, 40, 100, 180, 0xFFFFFF);
			// Each play ends when the player returns to the title; title returns false only on
			// Exit.
			while (title()) {
				play();
			}
			GP.instance.shutdown();
		} catch (GameEnded e) {
			System.out.println("Game ended");
		}
	}

	private static ItemData box(final int x, final int y, final int width, final int height, final int textColor) {
		ItemData box = new ItemData(x, y, width, height);
		box.textColor = textColor;
		return box;
	}

	/** The top bar: the hero, the map cell and the first monster's strength. */
	public static void drawMenu() {
		Graphics g = GameScreen.graphics;
		g.setFont(font);
		g.setColor(0x203040);
		g.fillRect(0, 0, screenWidth, 25);
		g.setColor(0xFFFFFF);
		String text = heroName + " " + Monster.jobNames[heroJob] + " (" + tileMap.cursorX + "," + tileMap.cursorY + ")";
		// The monster part is left out while the first party slot is empty.
		if (party[0] != null)
			text += " " + party[0].name + " " + party[0].currentHp + "/" + party[0].maxHp;
		g.drawString(text, 2, 4, Graphics.TOP | Graphics.LEFT);
	}

	/** A black frame between two maps. */
	public static void pauseFrame() {
		GameScreen.graphics.setColor(0);
		GameScreen.graphics.fillRect(0, 0, screenWidth, screenHeight);
		screen.syncFrame();
	}

	/** A message in the dialog box with the portrait of that speaker (-1 none). */
	public static boolean showConfirm(final int portraitId, final String text) {
		return menu.showPortraitDialog(dialogBox, text, portraitId);
	}

	/** The title menu; false when the player leaves. */
	private boolean title() {
		while (true) {
			Graphics g = GameScreen.graphics;
			g.setClip(0, 0, screenWidth, screenHeight);
			g.setColor(0x102040);
			g.fillRect(0, 0, screenWidth, screenHeight);
			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
			g.setColor(0xFFCC00);
			g.drawString(GP.instance.loadProperty("MIDlet-Name"), screenWidth / 2, 80, Graphics.TOP | Graphics.HCENTER);
			screen.syncFrame();
			// Checked on every return to the title, so a save made during play enables Continue.
			hasSaveData = savedGame() != null;
			// Values 0 to 3 follow the label order, so choice is the position picked; a cancel
			// matches none of them and the title redraws.
			titleMenu.setItems(new String[] { "新游戏", hasSaveData ? "继续" : "!继续", "帮助", "退出" },
					new int[] { 0, 1, 2, 3 });
			int choice = menu.runMenuForItem(titleMenu);
			hasSaveData = false;
			// A backed-out new game or a failed load falls through, and the title comes back.
			if (choice == 0 && newGame())
				return true;
			if (choice == 1 && load())
				return true;
			if (choice == 2)
				help();
			if (choice == 3)
				return false;
		}
	}

	private void help() {
		helpMenuOpen = true;
		listBox.setItems(ItemTable.helpTopics, new int[] { 0, 1, 2 });
		int topic = menu.runMenuForItem(listBox);
		helpMenuOpen = false;
		if (topic >= 0)
			menu.showTextDialog(dialogBox, ItemTable.helpTexts[topic]);
	}

	/** Name, job and a first monster; false when the player backs out. */
	private boolean newGame() {
		String name = new InputDialog("英雄", "请输入英雄的名字", "", 3, 3, display, screen).awaitInput();
		// A null or empty name counts as backing out, before any game state changes.
		if (name == null || name.length() == 0)
			return false;
		jobMenuOpen = true;
		listBox.setItems(Monster.jobNames, new int[] { 0, 1, 2, 3 });
		int job = menu.runMenuForItem(listBox);
		jobMenuOpen = false;
		if (job < 0)
			return false;
		heroName = name;
		heroJob = job;
		// Fresh arrays drop any earlier game's monsters before the first one goes into slot 0.
		party = new Monster[party.length];
		storage = new Monster[storage.length];
		party[0] = new Monster(1, 5, true);
		enterMap(OUTDOOR, 0, 0, 3, 4);
		showConfirm(-1, "R" + party[0].name + "N加入了队伍！");
		return true;
	}

	/** Loads a map and puts the hero (slot 0), the follower and the map's people on it. */
	private static void enterMap(final int type, final int cellX, final int cellY, final int tileX, final int tileY) {
		// The old map's people and follower go first, so npcList holds only this map's people.
		Npc.clearAll();
		Npc.followSprite = null;
		mapType = type;
		tileMap.loadMapType(type);
		// the priest's holy light lights the dark
		if (TileMap.darkMode == 1 && heroJob == 2)
			TileMap.darkMode = 2;
		tileMap.cursorX = cellX;
		tileMap.cursorY = cellY;
		// play, talk and save treat npcList[0] as the hero placed here.
		Npc.spawn(0, cellX, cellY, tileX, tileY, false);
		if (type == OUTDOOR) {
			Npc.spawn(1, 0, 0, 5, 2, true);
			Npc.spawnFacing(2, 0, 0, 1, 6, 3, false);
		} else {
			Npc.spawn(5, 0, 0, 4, 3, false);
		}
		Npc.showFollower = party[0] != null;
		tileMap.markVisited();
	}

	/** The map until the player goes back to the title. */
	private void play() {
		// lastX/lastY hold the tile from before the frame; a difference after drawing means the
		// hero stepped.
		Npc hero = Npc.npcList[0];
		int lastX = hero.tileX;
		int lastY = hero.tileY;
		while (true) {
			GameScreen.resetFrameTimer();
			GameScreen.updateKeys();
			hero = Npc.npcList[0];
			// The else-if order lets only one input act per frame: the menu key, then fire, then
			// up, down, left, right.
			if (GameScreen.isLeftSoftPressed()) {
				if (!pauseMenu())
					return;
			} else if (GameScreen.isKeyPressed(GameScreen.KEY_FIRE)) {
				talk(hero);
			} else if (GameScreen.isKeyPressed(GameScreen.KEY_UP)) {
				hero.moveUp = true;
			} else if (GameScreen.isKeyPressed(GameScreen.KEY_DOWN)) {
				hero.moveDown = true;
			} else if (GameScreen.isKeyPressed(GameScreen.KEY_LEFT)) {
				hero.moveLeft = true;
			} else if (GameScreen.isKeyPressed(GameScreen.KEY_RIGHT)) {
				hero.moveRight = true;
			}
			drawMap();
			screen.syncFrame();
			GameScreen.waitFrame();
			if (hero.tileX != lastX || hero.tileY != lastY) {
				stepped(hero);
				// Re-read because stepped may rebuild npcList through enterMap.
				hero = Npc.npcList[0];
				lastX = hero.tileX;
				lastY = hero.tileY;
			}
		}
	}

	private static void drawMap() {
		GameScreen.graphics.setClip(0, 0, screenWidth, screenHeight);
		GameScreen.graphics.setColor(0);
		// Clears what lies below the map: 320 - 25 - 240 leaves a 55 pixel strip from y 265.
		GameScreen.graphics.fillRect(0, 25 + mapHeight, screenWidth, screenHeight - 25 - mapHeight);
		tileMap.drawCursor(GameScreen.graphics);
		Npc.updateAll(GameScreen.graphics);
		drawMenu();
	}

	/** After a step: into the next cell past an edge, through a door, or into a wild monster. */
	private void stepped(final Npc hero) {
		// Cells are 8 by 8 tiles, 0 to 7; leaving an edge enters the next cell at the opposite
		// edge, e.g. tileY -1 becomes 7 in the cell above.
		if (hero.tileY < 0) {
			tileMap.scrollUp(screen);
			tileMap.cursorY--;
			hero.tileY = 7;
		} else if (hero.tileY > 7) {
			tileMap.scrollDown(screen);
			tileMap.cursorY++;
			hero.tileY = 0;
		} else if (hero.tileX < 0) {
			tileMap.scrollLeft(screen);
			tileMap.cursorX--;
			hero.tileX = 7;
		} else if (hero.tileX > 7) {
			tileMap.scrollRight(screen);
			tileMap.cursorX++;
			hero.tileX = 0;
		} else {
			// Only a step that stays inside the cell reaches the tile checks.
			int tile = tileMap.getTileValue(tileMap.cursorX, tileMap.cursorY, hero.tileX, hero.tileY);
			if (tile == DOOR) {
				if (mapType == OUTDOOR)
					enterMap(CAVE, 0, 0, 4, 6);
				else
					enterMap(OUTDOOR, 1, 1, 4, 4);
			} else if (tile == TALL_GRASS && GameScreen.randomRange(0, 99) < 15) {
				// Tall grass starts a fight when the roll of 0 to 99 is below 15, a 15 in 100
				// chance per step.
				battle();
			}
			// Returning here keeps door and fight steps from rebasing the hero's home cell.
			return;
		}
		// homeX/homeY store the hero's current cell as bytes, the same cell test that talk applies
		// to other people.
		hero.homeX = (byte) tileMap.cursorX;
		hero.homeY = (byte) tileMap.cursorY;
		Npc.followSprite = null;
		tileMap.markVisited();
	}

	/** The fire key talks to whoever stands on the tile the hero faces. */
	private void talk(final Npc hero) {
		// The offsets read facing 0 as up, 1 as down, 2 as left and 3 as right; e.g. facing 3 on
		// tile 4,4 looks at 5,4.
		int x = hero.tileX + (hero.facing == 2 ? -1 : hero.facing == 3 ? 1 : 0);
		int y = hero.tileY + (hero.facing == 0 ? -1 : hero.facing == 1 ? 1 : 0);
		// Index 0 is the hero; a person must share the hero's cell as well as the tile.
		for (int i = 1; i < Npc.npcList.length; i++) {
			Npc npc = Npc.npcList[i];
			if (npc != null && npc.homeX == tileMap.cursorX && npc.homeY == tileMap.cursorY && npc.tileX == x
					&& npc.tileY == y) {
				if (npc.kind == 1)
					showConfirm(1, "村民：草丛里常有野生怪物出没，小心！");
				else if (npc.kind == 2) {
					showConfirm(2, "店主：这里是寄存所，可以放生仓库里的怪物。");
					shop();
				} else if (npc.kind == 5)
					showConfirm(3, "隐士：黑暗中什么也看不见，牧师的圣光能照亮洞穴。");
				// The first match ends the search even when its kind has no words.
				return;
			}
		}
	}

	/** The list of the monsters in party (negative values -10 - i) or in storage (values i). */
	private static boolean listMonsters(final Monster[] monsters, final boolean inParty) {
		// Values tell the caller the group and the slot: party slot 2 becomes -12, and -value - 10
		// gives 2 back; empty slots are skipped, so entries are packed.
		int count = count(monsters);
		// An empty group sets no list, and callers then use -1 as a cancel.
		if (count == 0)
			return false;
		String[] names = new String[count];
		int[] values = new int[count];
		count = 0;
		for (int i = 0; i < monsters.length; i++)
			if (monsters[i] != null) {
				names[count] = monsters[i].name;
				values[count++] = inParty ? -i - 10 : i;
			}
		listBox.setItems(names, values);
		return true;
	}

	/** The first empty slot, or -1 when the group is full. */
	private static int freeSlot(final Monster[] monsters) {
		for (int i = 0; i < monsters.length; i++)
			if (monsters[i] == null)
				return i;
		return -1;
	}

	/** Moves the monster of slot i from one group to the first free slot of the other. */
	private static boolean move(final Monster[] from, final int i, final Monster[] to) {
		// Nothing moves when the destination is full.
		int j = freeSlot(to);
		if (j < 0)
			return false;
		to[j] = from[i];
		from[i] = null;
		return true;
	}

	private static int count(final Monster[] monsters) {
		int count = 0;
		for (Monster m : monsters)
			if (m != null)
				count++;
		return count;
	}

	/** The in-game menu; false to go back to the title. */
	private boolean pauseMenu() {
		pauseMenuOpen = true;
		ItemData pages = box(160, 30, 70, 90, 0xFFFFFF);
		pages.setItems(new String[] { "队伍", "仓库", "地图", "存档", "标题" }, new int[] { 0, 1, 2, 3, 4 });
		int page = menu.runMenuForItem(pages);
		pauseMenuOpen = false;
		if (page == 0 || page == 1) {
			monsterListOpen = true;
			Monster[] group = page == 0 ? party : storage;
			// Without monsters the list is not shown and chosen is -1.
			int chosen = listMonsters(group, page == 0) ? menu.runMenuForItem(listBox) : -1;
			monsterListOpen = false;
			// Party values are -10 and below; the last party monster never leaves, since
			// count(party) must be above 1.
			if (page == 0 && chosen <= -10 && count(party) > 1)
				move(party, -chosen - 10, storage);
			else if (page == 1 && chosen >= 0)
				move(storage, chosen, party);
		} else if (page == 2) {
			showMap();
		} else if (page == 3) {
			// save reports false on any failure, which selects the failure message.
			showConfirm(-1, save() ? "进度已保存。" : "R存档失败N");
		} else if (page == 4) {
			return false;
		}
		return true;
	}

	/** The visited cells and the hero's place, until a key. */
	private static void showMap() {
		// Drawing and waiting come before the key read, so the map shows for at least one frame.
		do {
			GameScreen.resetFrameTimer();
			GameScreen.graphics.setColor(0);
			GameScreen.graphics.fillRect(0, 0, screenWidth, screenHeight);
			tileMap.drawTiles(GameScreen.graphics);
			tileMap.drawPulse(GameScreen.graphics);
			screen.syncFrame();
			GameScreen.waitFrame();
			GameScreen.updateKeys();
		} while (!GameScreen.isLeftSoftPressed() && !GameScreen.isRightSoftPressed());
	}

	/** The shop releases a stored monster. */
	private static void shop() {
		shopListOpen = true;
		// Storage values are slot numbers, so chosen indexes storage directly.
		int chosen = listMonsters(storage, false) ? menu.runMenuForItem(listBox) : -1;
		shopListOpen = false;
		if (chosen >= 0) {
			String name = storage[chosen].name;
			storage[chosen].release();
			storage[chosen] = null;
			showConfirm(2, "放生了R" + name + "N。");
		} else if (count(storage) == 0) {
			showConfirm(2, "仓库里没有怪物。");
		}
	}

	/** The skill a wild monster uses, by its kind and rank. */
	private static int wildSkill(final Monster wild) {
		// e.g. typeId 13 gives 6 + 13 % 12 = 7 as pickSkill's first argument; any non-negative
		// typeId maps to 6 to 17.
		return Monster.pickSkill(6 + wild.typeId % 12, wild.rank);
	}

	/** attacker uses the skill on defender; status skills also leave their status. */
	private static String attack(final Monster attacker, final Monster defender, final int skill) {
		Effect effect = ItemTable.entries[skill];
		// e.g. attack 20 and tier 2 give 20 * 12 / 10 = 24, less defense 10 / 2 = 5, plus 0 to 3,
		// so 19 to 22; never below 1.
		int damage = Math.max(1, attacker.currentAttack * (10 + effect.tier) / 10 - defender.defense / 2
				+ GameScreen.randomRange(0, 3));
		defender.currentHp = Math.max(0, defender.currentHp - damage);
		// Type 3 leaves a status strength of damage / 4 + 1, e.g. 5 after 19 damage.
		if (effect.type == 1)
			defender.addStatus(1, 0, 3);
		else if (effect.type == 3)
			defender.addStatus(3, damage / 4 + 1, 2);
		else if (effect.type == 8) {
			// Type 8 raises the attacker's defense by the tier at once, on top of the status.
			attacker.defense += effect.tier;
			attacker.addStatus(8, effect.tier, 3);
		}
		// Skill 0 is the plain attack but still takes its tier and type from entries[0].
		return "R" + attacker.name + "N使出" + (skill == 0 ? "攻击" : "B" + effect.label + "N") + "，造成" + damage + "点伤害";
	}

	private static void drawBattle(final Monster fighter, final Monster wild) {
		Graphics g = GameScreen.graphics;
		g.setClip(0, 0, screenWidth, screenHeight);
		g.setColor(0x406030);
		g.fillRect(0, 25, screenWidth, screenHeight - 25);
		drawMenu();
		// The wild monster stands top right, the fighter lower left.
		drawFighter(g, wild, 150, 40);
		drawFighter(g, fighter, 20, 140);
	}

	private static void drawFighter(final Graphics g, final Monster m, final int x, final int y) {
		if (m.sprite != null)
			g.drawImage(m.sprite, x, y, Graphics.TOP | Graphics.LEFT);
		g.setColor(0xFFFFFF);
		g.drawString(m.name + " Lv" + m.level, x, y + 34, Graphics.TOP | Graphics.LEFT);
		g.setColor(0x000000);
		g.fillRect(x, y + 52, 60, 6);
		g.setColor(0x00CC00);
		// The bar scales 60 pixels by the HP share, e.g. 15 of 40 gives 22; max(1, ...) keeps a
		// zero maxHp from dividing by zero.
		g.fillRect(x, y + 52, 60 * m.currentHp / Math.max(1, m.maxHp), 6);
	}

	/** A wild monster: choose a fighter, then fight, capture or flee turn by turn. */
	private void battle() {
		Monster first = party[firstInParty()];
		// The wild level is the first monster's level -1 to +1, at least 1, with a type from 1 to
		// 9.
		Monster wild = new Monster(GameScreen.randomRange(1, 9), Math.max(1, first.level - 1
				+ GameScreen.randomRange(0, 2)), false);
		drawBattle(first, wild);
		showConfirm(-1, "野生的R" + wild.name + "N出现了！");
		fighterListOpen = true;
		// Listed with storage-style values, so chosen is a party slot number.
		listMonsters(party, false);
		int chosen = menu.runMenuForItem(listBox);
		fighterListOpen = false;
		Monster fighter = party[chosen >= 0 ? chosen : firstInParty()];
		while (true) {
			drawBattle(fighter, wild);
			ItemData actions = box(150, 120, 80, 110, 0xFFFFFF);
			int skills = 0;
			for (int s : fighter.skills)
				if (s > 0)
					skills++;
			// There are three more entries than skills: attack, capture and flee; values[0] stays
			// 0, the plain attack.
			String[] names = new String[skills + 3];
			int[] values = new int[skills + 3];
			names[0] = "攻击";
			int n = 1;
			for (int s : fighter.skills)
				if (s > 0) {
					names[n] = ItemTable.entries[s].label;
					values[n++] = s;
				}
			names[n] = "捕捉";
			values[n++] = -3;
			names[n] = "逃跑";
			values[n] = -2;
			actions.setItems(names, values);
			int action = menu.runMenuForItem(actions);
			// a cancel (-1) asks again
			if (action == -1)
				continue;
			// Fleeing works 70 in 100 times; a failed flee has a negative action, so only the wild
			// monster strikes this round.
			if (action == -2 && GameScreen.randomRange(0, 99) < 70) {
				showConfirm(-1, "逃跑成功。");
				return;
			}
			// The capture chance is 80 below half HP, else 30, e.g. 9 of 20 HP gives 18 < 20, so
			// 80; a miss or full storage still costs the round.
			if (action == -3 && GameScreen.randomRange(0, 99) < (wild.currentHp * 2 < wild.maxHp ? 80 : 30)) {
				int slot = freeSlot(storage);
				if (slot >= 0) {
					storage[slot] = wild;
					showConfirm(-1, "捕捉到了R" + wild.name + "N，送进了仓库。");
					return;
				}
				showConfirm(-1, "仓库满了。");
			}
			// Ties go to the fighter.
			boolean fighterFirst = fighter.speed >= wild.speed;
			for (int turn = 0; turn < 2; turn++) {
				// True on turn 0 if the fighter is first, on turn 1 otherwise; capture and flee
				// actions skip the fighter's blow.
				boolean fighterTurn = fighterFirst == (turn == 0);
				if (fighterTurn && action >= 0)
					showConfirm(-1, attack(fighter, wild, action));
				else if (!fighterTurn)
					showConfirm(-1, attack(wild, fighter, wildSkill(wild)));
				// Checked after each blow, so a fallen monster never strikes back.
				if (fallen(fighter, wild))
					return;
			}
			// Status effects tick once per round, after both blows, and can end the battle too.
			fighter.tickStatusEffects();
			wild.tickStatusEffects();
			if (fallen(fighter, wild))
				return;
		}
	}

	/** Shows the fighters, HP never below 0; true when one of them fell, which ends the battle. */
	private boolean fallen(final Monster fighter, final Monster wild) {
		fighter.currentHp = Math.max(0, fighter.currentHp);
		wild.currentHp = Math.max(0, wild.currentHp);
		drawBattle(fighter, wild);
		if (wild.currentHp <= 0) {
			showConfirm(-1, "R" + wild.name + "N倒下了！");
			// e.g. a bonus of 3 against a level 5 wild monster adds 3 * 5 / 2 = 7 points before
			// levelUp.
			fighter.expCounter += Monster.getExpBonus(fighter.rank % 4, wild.rank % 4) * wild.level / 2;
			fighter.levelUp(true);
			screen.setScreenMode(8, false);
			return true;
		}
		if (fighter.currentHp <= 0) {
			showConfirm(-1, "R" + fighter.name + "N倒下了，回去休息吧。");
			// The fallen fighter is restored to full HP as the battle ends.
			fighter.currentHp = fighter.maxHp;
			return true;
		}
		return false;
	}

	private static int firstInParty() {
		for (int i = 0; i < party.length; i++)
			if (party[i] != null)
				return i;
		return 0;
	}

	/**
	 * Each slot gets a presence flag, then three bytes, six ints and one int per skill;
	 * readMonsters must read the same fields in the same order.
	 */
	private static void writeMonsters(final DataOutputStream out, final Monster[] monsters) throws IOException {
		for (Monster m : monsters) {
			out.writeBoolean(m != null);
			if (m != null) {
				// writeByte keeps the low 8 bits and readByte reads them back signed, so only -128
				// to 127 round-trips.
				out.writeByte(m.typeId);
				out.writeByte(m.level);
				out.writeByte(m.gender);
				out.writeInt(m.expCounter);
				out.writeInt(m.currentHp);
				out.writeInt(m.maxHp);
				out.writeInt(m.attack);
				out.writeInt(m.defense);
				out.writeInt(m.speed);
				for (int s : m.skills)
					out.writeInt(s);
			}
		}
	}

	private static void readMonsters(final DataInputStream in, final Monster[] monsters) throws IOException {
		for (int i = 0; i < monsters.length; i++) {
			// Each slot is cleared first, so a slot saved empty ends empty.
			monsters[i] = null;
			if (in.readBoolean()) {
				// Built at level 1, then overwritten by the saved values; currentAttack restarts
				// at the saved base attack.
				Monster m = new Monster(in.readByte(), 1, true);
				m.level = in.readByte();
				m.gender = in.readByte();
				m.expCounter = in.readInt();
				m.currentHp = in.readInt();
				m.maxHp = in.readInt();
				m.attack = in.readInt();
				m.currentAttack = m.attack;
				m.defense = in.readInt();
				m.speed = in.readInt();
				for (int s = 0; s < m.skills.length; s++)
					m.skills[s] = in.readInt();
				monsters[i] = m;
			}
		}
	}

	/** Writes the hero, where he stands, the party and the storage as the store's one record. */
	static boolean save() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			Npc hero = Npc.npcList[0];
			out.writeUTF(heroName);
			out.writeInt(heroJob);
			out.writeInt(mapType);
			out.writeInt(tileMap.cursorX);
			out.writeInt(tileMap.cursorY);
			out.writeInt(hero.tileX);
			out.writeInt(hero.tileY);
			writeMonsters(out, party);
			writeMonsters(out, storage);
			// Order: name, job, map type, cell, tile, party, storage; load reads exactly this
			// order.
			byte[] data = bytes.toByteArray();
			RecordStore store = RecordStore.openStoreByName(SAVE_STORE, true);
			try {
				// The first save adds the record; later saves overwrite record 1, the one
				// savedGame reads.
				if (store.getNumRecords() == 0)
					store.addRecord(data, 0, data.length);
				else
					store.setRecord(1, data, 0, data.length);
			} finally {
				// Closed even when writing fails; the exception still reaches the outer catch.
				store.closeStore();
			}
			return true;
		} catch (Exception e) {
			System.out.println("Save failed; " + e);
			return false;
		}
	}

	/** The saved record, or null when there is none. */
	static byte[] savedGame() {
		// Looked up by name first and then opened with false, so checking for a save never creates
		// the store.
		for (String name : RecordStore.listStores())
			if (name.equals(SAVE_STORE)) {
				try {
					RecordStore store = RecordStore.openStoreByName(SAVE_STORE, false);
					try {
						return store.getNumRecords() > 0 ? store.readRecord(1) : null;
					} finally {
						store.closeStore();
					}
				} catch (Exception e) {
					// A read failure is printed and treated as no save.
					System.out.println("Load failed; " + e);
				}
			}
		return null;
	}

	/** Puts the saved hero back where he was saved. */
	private static boolean load() {
		byte[] data = savedGame();
		if (data == null)
			return false;
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
			heroName = in.readUTF();
			heroJob = in.readInt();
			// Position values wait in locals until both groups are read, then enterMap applies
			// them.
			int type = in.readInt();
			int cellX = in.readInt();
			int cellY = in.readInt();
			int tileX = in.readInt();
			int tileY = in.readInt();
			// Both groups are filled in place in the existing arrays.
			readMonsters(in, party);
			readMonsters(in, storage);
			enterMap(type, cellX, cellY, tileX, tileY);
			return true;
		} catch (IOException e) {
			// A short or malformed record lands here; fields already read, such as heroName, keep
			// their new values.
			System.out.println("Load failed; " + e);
			return false;
		}
	}
}
