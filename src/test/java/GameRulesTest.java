/*
 * Tests the game's rules and drawing helpers directly: monster stats, status effects, level-ups
 * and learned skills; tile walkability; text markup colours; region and pixel drawing; monster
 * sprites read from a stream that returns short reads; and the name dialog's character modes. Most
 * of this is static game state, so tearDown stops the app and clears the NPC list.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.ui.Command;
import app.ui.Display;
import app.ui.Displayable;
import app.ui.Font;
import app.ui.Form;
import app.ui.GameCanvas;
import app.ui.Graphics;
import app.ui.Image;
import app.ui.TextField2;

import com.tornenia.util.GraphicsUtil;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.briviro.core.ResourceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameRulesTest {

	@After
	public void tearDown() {
		Robo.stop();
		// Npc.spawn fills this static array. Left in place, those people would block tiles in
		// later tests.
		java.util.Arrays.fill(Npc.npcList, null);
	}

	@Test
	public void statsGrowByTypeAndLevelAndStayUnder1000() {
		// The stats below are the ones expected for this constructor's arguments.
		Monster m = new Monster(1, 3, true);
		assertEquals(57, m.maxHp);
		assertEquals(23, m.attack);
		assertEquals(0, m.rank);
		assertEquals(5, new Monster(30, 1, true).rank);
		assertEquals(10, m.totalGrowth());
		Monster wild = new Monster(1, 1, false);
		// A wild monster's maxHp must be under the base value of 55 and at least 75% of it: 55 *
		// 75 / 100 is 41 in integer arithmetic.
		assertTrue(wild.maxHp < 55 && wild.maxHp >= 55 * 75 / 100);
		m.skills = new int[] { 44, 42, 0, 0 };
		// With skills 44 and 42, gains of 1 each come back as [2, 1, 4, 1].
		int[] gains = Monster.applyPassiveBonuses(m, new int[] { 1, 1, 1, 1 });
		assertEquals("[2, 1, 4, 1]", java.util.Arrays.toString(gains));
		assertTrue(m.hasSkill(0));
		m.maxHp = 5000;
		m.skills = new int[] { 7, 7, 3, 7 };
		// 5000 is clamped to 999, and repeated skills are zeroed after their first slot: {7, 7, 3,
		// 7} becomes {7, 0, 3, 0}.
		m.clampStats();
		assertEquals(999, m.maxHp);
		assertEquals("[7, 0, 3, 0]", java.util.Arrays.toString(m.skills));
		assertEquals(1500, Monster.getExpBonus(1, 0));
		assertEquals(500, Monster.getExpBonus(0, 1));
		assertEquals(1000, Monster.getExpBonus(4, 5));
		// Two calls with the same level give different answers: 99 gives no skill, and 6 gives one
		// of four skills, the pick varying from call to call.
		assertEquals(0, Monster.pickSkill(99, 1));
		int skill = Monster.pickSkill(6, 1);
		assertTrue(java.util.Arrays.asList(1, 21, 2, 41).contains(skill));
	}

	@Test
	public void statusEffectsTickDownAndActByType() {
		Monster m = new Monster(1, 10, true);
		int hp = m.currentHp;
		// After one tick, HP has fallen by maxHp / 50. After the second tick, slot 9 of
		// statusEffects is 0.
		m.addStatus(1, 0, 1);
		m.tickStatusEffects();
		assertEquals(hp - m.maxHp / 50, m.currentHp);
		m.tickStatusEffects();
		assertEquals(0, m.statusEffects[9]);
		m.currentHp = 3;
		// With 3 HP left, a tick of this status takes 5, leaving -2, so HP can go below zero.
		m.addStatus(3, 5, 2);
		m.tickStatusEffects();
		assertEquals(-2, m.currentHp);
		// Adding status 3 again must not fill a second slot.
		m.addStatus(3, 1, 4);
		int slots = 0;
		for (int s : m.statusEffects)
			if (s == 3)
				slots++;
		assertEquals(1, slots);
		int speed = m.speed;
		m.speed += 4;
		// The speed raised by 4 must be back at its old value after one tick with this status.
		m.addStatus(5, 4, 0);
		m.tickStatusEffects();
		assertEquals(speed, m.speed);
	}

	@Test
	public void levelUpNeedsItsExperienceAndStopsAtEighty() {
		Monster m = new Monster(1, 10, true);
		// At level 10 the test uses 10 * 8 + 999 = 1079 experience, and levelUp returns false with
		// the level still 10.
		m.expCounter = 10 * 8 + 999;
		assertFalse(m.levelUp(true));
		assertEquals(10, m.level);
		m.level = 80;
		m.expCounter = 5000;
		// At level 80 there is no level-up, and 5000 experience is cut to 80 * 8 + 999 = 1639.
		assertFalse(m.levelUp(true));
		assertEquals(80 * 8 + 999, m.expCounter);
		// Level 10 teaches type 1 a skill and level 11 teaches none. Type 0 learns nothing at
		// level 10.
		assertEquals(Monster.skillEffectTable[1][1], ItemTable.getLearnedSkill(1, 10));
		assertEquals(0, ItemTable.getLearnedSkill(1, 11));
		assertEquals(0, ItemTable.getLearnedSkill(0, 10));
	}

	@Test
	public void walkabilityFollowsTheTileLimitsCellEdgesAndPeople() {
		TileMap map = new TileMap(MonsterGame.mapWidth, MonsterGame.mapHeight);
		MonsterGame.tileMap = map;
		map.loadMapType(MonsterGame.OUTDOOR);
		assertTrue(map.isWalkable(2, 4));
		assertFalse(map.isWalkable(0, 4));
		assertFalse(map.isWalkable(3, -1));
		assertTrue(map.isWalkable(8, 4));
		// With cursorY at 1, (3, -1) is walkable and (3, 3) is not.
		map.cursorY = 1;
		assertTrue(map.isWalkable(3, -1));
		assertFalse(map.isWalkable(3, 3));
		map.cursorY = 0;
		// A person standing at (2, 4) makes that walkable tile blocked.
		Npc.spawn(2, 0, 0, 2, 4, false);
		assertFalse(map.isWalkable(2, 4));
		// kind 11 shows one sequence every way, like 12 and 13, and is drawn with their sprite
		Npc.spawn(11, 0, 0, 5, 5, false);
		// Drawing all people once must also work for kind 11.
		Npc.updateAll(Image.createImage(240, 320).getGraphics());
		// Loading a cave turns on darkMode 1 and changes which tiles are walkable.
		map.loadMapType(MonsterGame.CAVE);
		assertEquals(1, TileMap.darkMode);
		assertTrue(map.isWalkable(4, 7));
		assertFalse(map.isWalkable(0, 3));
		assertEquals(MonsterGame.DOOR, map.getTileValue(0, 0, 4, 7));
		assertEquals(-1, map.getTileValue(1, 0, 4, 7));
	}

	@Test
	public void textMarkupColoursAndRestoresTheText() {
		GameScreen screen = new GameScreen(240, 320);
		MonsterGame.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		ItemData box = new ItemData(20, 20, 200, 40);
		// The text marked R must show a pixel with strong red and little green or blue, and the
		// text marked N a pixel that is near black.
		new MenuRenderer(screen).drawText(box, "R红红N黑黑");
		boolean red = false;
		boolean black = false;
		for (int x = 20; x < 220; x++)
			for (int y = 20; y < 40; y++) {
				int p = GraphicsUtil.getPixel2(GameScreen.graphics, x, y);
				red |= (p >> 16 & 0xFF) > 200 && (p >> 8 & 0xFF) < 90 && (p & 0xFF) < 90;
				black |= (p >> 16 & 0xFF) < 60 && (p >> 8 & 0xFF) < 60 && (p & 0xFF) < 60;
			}
		assertTrue(red && black);
		// A point below the box must have exactly the colour asserted.
		assertEquals(0xFFF3E0C5, GraphicsUtil.getPixel2(GameScreen.graphics, 210, 45));
	}

	@Test
	public void drawUtilPlacesRegionsByTheirAnchorAndPixelsAtTheirPlace() {
		Image image = Image.createImage(20, 20);
		Graphics g = image.getGraphics();
		Image red = Image.fromRgb(new int[] { 0xFFFF0000, 0xFFFF0000, 0xFF00FF00 }, 3, 1, false);
		// Region x 1, width 2 of the 3x1 image is red then green. Anchored BOTTOM | RIGHT at (10,
		// 10), it covers x 8 to 9 on row 9, so (8, 9) is red and (9, 9) green.
		DrawUtil.drawImageRegion(g, red, 10, 10, 1, 0, 2, 1, Graphics.BOTTOM | Graphics.RIGHT, 0);
		assertEquals(0xFFFF0000, GraphicsUtil.getPixel2(g, 8, 9));
		assertEquals(0xFF00FF00, GraphicsUtil.getPixel2(g, 9, 9));
		// Offset 1 and scan length 2 draw a 2x1 block at (5, 6) from elements 1 and 2, so (5, 6)
		// is blue and (6, 6) green.
		DrawUtil.drawPixels(g, new int[] { 0xFFFF0000, 0xFF0000FF, 0xFF00FF00 }, 1, 2, 5, 6, 2, 1);
		assertEquals(0xFF0000FF, GraphicsUtil.getPixel2(g, 5, 6));
		assertEquals(0xFF00FF00, GraphicsUtil.getPixel2(g, 6, 6));
	}

	@Test
	public void aMonsterPictureIsReadWholeFromAStreamThatGivesItInParts() {
		ResourceManager whole = ResourceManager.resourceProvider;
		// Every read through this loader returns at most 8 bytes, so a sprite loader that reads
		// only once would get part of the image.
		ResourceManager.resourceProvider = new ResourceManager(new ClassLoader(getClass().getClassLoader()) {
			@Override
			public InputStream getResourceAsStream(String name) {
				return new FilterInputStream(super.getResourceAsStream(name)) {
					@Override
					public int read(byte[] b, int off, int len) throws IOException {
						return super.read(b, off, Math.min(len, 8));
					}
				};
			}
		});
		try {
			Image part = Monster.loadMonsterSprite(1);
			assertTrue(part != null && part.getWidth() > 0);
		} finally {
			// The real provider is restored even when loading fails, since it is static.
			ResourceManager.resourceProvider = whole;
		}
	}

	@Test
	public void nameInputRefusesCharactersItsModeDoesNotAllow() {
		Robo.start();
		Display display = GP.display;
		Displayable game = display.getCurrent();
		// Each row gives a mode, a string the mode accepts and one it refuses. Mode 1 takes 12 but
		// not 1a, mode 2 takes ab12 but not a_b, and mode 3 takes Chinese characters, letters and
		// digits but not !.
		String[][] cases = { { "1", "12", "1a" }, { "2", "ab12", "a_b" }, { "3", "阿明a1", "阿!" } };
		for (String[] c : cases) {
			InputDialog dialog = new InputDialog("英雄", "名字", "", 3, Integer.parseInt(c[0]), display, (app.ui.GameCanvas) game);
			display.setCurrent(dialog);
			Command ok = (Command) dialog.getCommands().get(0);
			((TextField2) dialog.getItem(0)).setString(c[1]);
			dialog.commandAction(ok, dialog);
			Robo.run(50);
			// An accepted string leaves the dialog current.
			assertSame(dialog, display.getCurrent());
			((TextField2) dialog.getItem(0)).setString(c[2]);
			dialog.commandAction(ok, dialog);
			Robo.run(50);
			// A refused string puts up a Form. After about two seconds the dialog is current
			// again.
			assertTrue("mode " + c[0] + " took " + c[2], display.getCurrent() instanceof Form);
			Robo.run(2100);
			assertSame(dialog, display.getCurrent());
		}
		// the field takes the dialog's length
		assertEquals(8, ((TextField2) new InputDialog("英雄", "名字", "", 8, 3, display, (GameCanvas) game).getItem(0)).getMaxSize());
	}
}
