/*
 * Drives the game end to end through the virtual keypad under Robolectric. Each test starts the
 * activity through Robo, presses buttons, waits on the game's static state (MonsterGame, Npc,
 * TileMap), then checks that state or single pixels of the rendered device screen. The helpers
 * build on one another: newGame goes from the title through name entry and job choice to a hero on
 * the map, walk and walkToCave move him tile by tile, and encounter paces on grass until a battle
 * opens. Because the game keeps its state in statics, tests may set fields such as party, storage
 * or heroJob directly before pressing keys.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;

import app.ui.Form;

import com.belbero.monsterepic.AppActivity;

import org.briviro.plugin.virtualdevice.DefaultVirtualDevice;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The game's jobs, played from its start through the keypad. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTest {
	/**
	 * Set by Robo.start in every test or in newGame; press, walk and encounter send their keys to
	 * it.
	 */
	private AppActivity activity;

	@After
	public void tearDown() {
		// Robo.stop runs after every test, failing ones included, so the next test begins with its
		// own Robo.start.
		Robo.stop();
	}

	/** Each press waits for the game to take it. */
	private void press(String... buttons) {
		// Pausing after each button lets the game take one key before the next arrives.
		for (String button : buttons) {
			Robo.press(activity, button);
			Robo.run(150);
		}
	}

	/** Steps the hero that way and waits until he stands on the next tile or cell. */
	private void walk(String... directions) {
		for (String direction : directions) {
			Npc hero = Npc.npcList[0];
			// Packs cell and tile into one number to tell whether anything moved: tile (3,4) in
			// cell (1,0) gives 10000 + 0 + 300 + 4 = 10304.
			int before = hero.tileX * 100 + hero.tileY + MonsterGame.tileMap.cursorX * 10000 + MonsterGame.tileMap.cursorY * 1000;
			Robo.press(activity, direction);
			// Done when npcList[0] holds a new hero object, or when the number changed and he
			// stands inside tiles 0..7 with homeX/homeY equal to the map cursor, so a step across
			// a cell edge counts only once home and cursor agree.
			Robo.runUntil(() -> Npc.npcList[0] != hero || hero.tileX * 100 + hero.tileY + MonsterGame.tileMap.cursorX * 10000
					+ MonsterGame.tileMap.cursorY * 1000 != before && hero.tileX >= 0 && hero.tileX <= 7 && hero.tileY >= 0
					&& hero.tileY <= 7 && hero.homeX == MonsterGame.tileMap.cursorX && hero.homeY == MonsterGame.tileMap.cursorY);
			Robo.run(100);
		}
	}

	private static int screenPixel(int x, int y) {
		// Every pixel check in these tests reads DefaultVirtualDevice.screenImage as an ARGB int.
		return DefaultVirtualDevice.screenImage.getPixel(x, y);
	}

	/** A new hero of that job, on the map, the villager out of the way. */
	private void newGame(int job) {
		activity = Robo.start();
		// SELECT on the title's first row, where the selection starts, opens the name form.
		press("SELECT");
		// The form is Android UI, so the test waits for its EditText and then fills and confirms
		// it directly rather than through keys.
		Robo.runUntil(() -> Robo.find(Robo.content(activity), EditText.class, null) != null);
		Robo.find(Robo.content(activity), EditText.class, null).setText("阿明");
		Robo.find(Robo.content(activity), Button.class, "确定").performClick();
		Robo.runUntil(() -> MonsterGame.jobMenuOpen);
		Robo.run(300);
		// The job menu starts on row 0, so job DOWN presses choose that row; newGame(0) takes the
		// first job.
		for (int i = 0; i < job; i++)
			press("DOWN");
		press("SELECT");
		// Waits until the hero, kind 0, occupies npcList[0]; after one more SELECT,
		// deactivate(false) takes npcList[1] off the map so the routes in these tests are clear of
		// it.
		Robo.runUntil(() -> Npc.npcList[0] != null && Npc.npcList[0].kind == 0);
		Robo.run(300);
		press("SELECT");
		Npc.npcList[1].deactivate(false);
		Robo.run(300);
	}

	/** From the start to the cave door's tile of cell (1,1). */
	private void walkToCave() {
		// A fixed route from the start cell to the door tile; the closing UP enters the door, and
		// the wait lasts until mapType becomes CAVE.
		walk("DOWN", "DOWN", "DOWN", "DOWN");
		walk("RIGHT", "RIGHT", "RIGHT", "RIGHT", "RIGHT");
		walk("DOWN", "DOWN", "DOWN", "DOWN", "RIGHT", "RIGHT", "RIGHT", "RIGHT");
		press("UP");
		Robo.runUntil(() -> MonsterGame.mapType == MonsterGame.CAVE);
		Robo.run(300);
	}

	@Test
	public void titleSkipsTheMissingSaveShowsHelpAndExits() {
		activity = Robo.start();
		// A leading '!' marks a row as disabled; here it is the second row.
		assertEquals("!继续", MonsterGame.titleMenu.names[1]);
		press("DOWN");
		// One DOWN from row 0 skips the disabled row 1 and lands on row 2.
		assertEquals(2, MonsterGame.titleMenu.selectedIndex);
		press("SELECT");
		assertTrue(MonsterGame.helpMenuOpen);
		press("DOWN", "SELECT");
		Robo.run(200);
		// The same pixel and colour that isDialogUp tests for.
		assertEquals(0xFFF3E0C5, screenPixel(21, 273));
		press("SELECT");
		Robo.run(300);
		press("DOWN", "DOWN");
		assertEquals(3, MonsterGame.titleMenu.selectedIndex);
		press("SELECT");
		// Row 3 ends the app: the activity finishes.
		Robo.runUntil(() -> activity.isFinishing());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theAppStartsAgainInTheSameProcessAfterExit() {
		activity = Robo.start();
		// UP from row 0 wraps to the last row, 3, which exits.
		press("UP", "SELECT");
		Robo.runUntil(() -> activity.isFinishing());
		assertTrue(activity.isFinishing());
		// After Robo.stop the test process and its statics live on; a fresh activity is built by
		// hand, and the test waits for MonsterGame.screen to be a new GameScreen that the display
		// shows.
		Robo.stop();
		GameScreen first = MonsterGame.screen;
		Robo.controller = Robolectric.buildActivity(AppActivity.class).setup();
		activity = Robo.controller.get();
		Robo.runUntil(() -> MonsterGame.screen != first && GP.display.getCurrent() == MonsterGame.screen);
		Robo.run(500);
		press("UP");
		// UP again wraps from row 0 to 3, so the title menu restarted with its first row selected.
		assertEquals(3, MonsterGame.titleMenu.selectedIndex);
	}

	@Test
	public void aMenuStepsOffDisabledRowsAndKeepsRunningWhenAllAreDisabled() {
		activity = Robo.start();
		// The menu reacts to edits of this live array, as the waits below show.
		String[] names = MonsterGame.titleMenu.names;
		names[0] = "!新游戏";
		// With rows 0 and 1 both disabled, the selection moves on by itself to row 2.
		Robo.runUntil(() -> MonsterGame.titleMenu.selectedIndex == 2);
		assertEquals(2, MonsterGame.titleMenu.selectedIndex);
		names[2] = "!帮助";
		names[3] = "!退出";
		// Now every row is disabled; the menu must keep running rather than stall, which
		// re-enabling row 3 and seeing the selection reach it proves.
		Robo.run(200);
		names[3] = "退出";
		Robo.runUntil(() -> MonsterGame.titleMenu.selectedIndex == 3);
		assertEquals(3, MonsterGame.titleMenu.selectedIndex);
	}

	@Test
	public void newGameTakesANameAJobAndGivesAFirstMonster() {
		activity = Robo.start();
		press("SELECT");
		// The first SELECT shows a form whose back button returns to the GameScreen title; the
		// real attempt follows.
		Robo.runUntil(() -> Robo.find(Robo.content(activity), Button.class, "返回") != null);
		Robo.find(Robo.content(activity), Button.class, "返回").performClick();
		Robo.runUntil(() -> GP.display.getCurrent() instanceof GameScreen);
		Robo.run(300);
		press("SELECT");
		Robo.runUntil(() -> Robo.find(Robo.content(activity), EditText.class, null) != null);
		// A name with '#' is refused: 100 ms later the Form is still current.
		Robo.find(Robo.content(activity), EditText.class, null).setText("a#");
		Robo.find(Robo.content(activity), Button.class, "确定").performClick();
		Robo.run(100);
		assertTrue(GP.display.getCurrent() instanceof Form);
		Robo.runUntil(() -> Robo.find(Robo.content(activity), EditText.class, null) != null);
		Robo.find(Robo.content(activity), EditText.class, null).setText("阿明");
		Robo.find(Robo.content(activity), Button.class, "确定").performClick();
		Robo.runUntil(() -> MonsterGame.jobMenuOpen);
		Robo.run(300);
		// DOWN picks job 1, which the asserts read back together with the first monster's name.
		press("DOWN", "SELECT");
		Robo.runUntil(() -> MonsterGame.party[0] != null && Npc.npcList[0] != null);
		assertEquals("阿明", MonsterGame.heroName);
		assertEquals(1, MonsterGame.heroJob);
		assertEquals("鹿角兔", MonsterGame.party[0].name);
	}

	@Test
	public void heroWalksWhereTheMapAllowsAndScrollsIntoTheNextCell() {
		newGame(0);
		assertTrue(Npc.showFollower);
		walk("LEFT", "LEFT");
		// Two LEFT steps move; the third LEFT is pressed rather than walked, because walk would
		// wait for a move that doesn't come, and tileX stays 1.
		press("LEFT");
		assertEquals(1, Npc.npcList[0].tileX);
		walk("RIGHT", "RIGHT", "RIGHT", "RIGHT", "RIGHT", "RIGHT", "RIGHT");
		// Seven RIGHT steps carry the hero over the cell edge: he ends on tile 0 of cell 1, with
		// homeX following the cursor.
		Robo.runUntil(() -> MonsterGame.tileMap.cursorX == 1);
		assertEquals(0, Npc.npcList[0].tileX);
		assertEquals(1, Npc.npcList[0].homeX);
		// SOFT1 opens the menu and its third row is chosen; the pixels are checked on that screen,
		// then SOFT1 leaves it.
		press("SOFT1", "DOWN", "DOWN", "SELECT");
		Robo.run(300);
		assertEquals(0xFFD2B48C, screenPixel(2, 22));
		assertEquals(0xFF2E8B22, screenPixel(46, 22));
		assertEquals(0xFF000000, screenPixel(2, 46));
		press("SOFT1");
	}

	@Test
	public void peopleTalkWithTheirPortraitOnAlternatingSides() throws Exception {
		newGame(0);
		// spawnFacing adds another person; the reflective write sets MenuRenderer.headState to 0
		// so the first dialog's portrait side is known.
		Npc.spawnFacing(1, 0, 0, 4, 6, 2, false);
		java.lang.reflect.Field side = MenuRenderer.class.getDeclaredField("headState");
		side.setAccessible(true);
		side.setInt(null, 0);
		walk("DOWN", "DOWN");
		press("RIGHT", "SELECT");
		Robo.run(300);
		// The first talk shows the portrait on the right; talking to the second person puts it on
		// the left, and the right side no longer shows that colour.
		assertEquals(0xFF2050E0, screenPixel(200, 240));
		press("SELECT");
		walk("LEFT");
		press("LEFT", "SELECT");
		Robo.run(300);
		assertEquals(0xFF20A020, screenPixel(30, 240));
		assertNotEquals(0xFF20A020, screenPixel(200, 240));
		press("SELECT", "SELECT");
	}

	@Test
	public void theCaveIsDarkUnlessThePriestLightsIt() {
		newGame(0);
		walkToCave();
		// With job 0, darkMode is 1 and pixel (20,60) is black; npcList[1] in the cave is of kind
		// 5.
		assertEquals(1, TileMap.darkMode);
		assertEquals(0xFF000000, screenPixel(20, 60));
		assertEquals(5, Npc.npcList[1].kind);
		press("DOWN");
		Robo.runUntil(() -> MonsterGame.mapType == MonsterGame.OUTDOOR);
		assertEquals(0, TileMap.darkMode);
		// Setting heroJob to 2 directly and re-entering switches darkMode to 2; (20,60) stays
		// black while (4*30-25, 6*30+25+5) = (95, 210) shows a non-black colour.
		MonsterGame.heroJob = 2;
		press("UP");
		Robo.runUntil(() -> MonsterGame.mapType == MonsterGame.CAVE);
		assertEquals(2, TileMap.darkMode);
		Robo.run(200);
		assertEquals(0xFF000000, screenPixel(20, 60));
		assertEquals(0xFF8B6B4A, screenPixel(4 * 30 - 25, 6 * 30 + 25 + 5));
	}

	@Test
	public void menuMovesMonstersBetweenPartyAndStorageAndGoesBackToTitle() {
		newGame(0);
		// A second monster in party slot 1; after SOFT1 and SELECT open the list, DOWN and SELECT
		// move it into storage[0] and empty the slot.
		Monster second = new Monster(2, 3, true);
		MonsterGame.party[1] = second;
		press("SOFT1", "SELECT");
		Robo.runUntil(() -> MonsterGame.monsterListOpen);
		assertTrue(MonsterGame.monsterListOpen);
		Robo.run(300);
		press("DOWN", "SELECT");
		Robo.run(200);
		assertSame(second, MonsterGame.storage[0]);
		assertNull(MonsterGame.party[1]);
		// The menu's second row opens the list again, and SELECT on its first entry brings the
		// stored monster back to party slot 1.
		press("SOFT1", "DOWN", "SELECT");
		Robo.runUntil(() -> MonsterGame.monsterListOpen);
		Robo.run(300);
		press("SELECT");
		Robo.run(200);
		assertSame(second, MonsterGame.party[1]);
		// The fifth menu row returns to the title: the wait is for title row 0 with the pause menu
		// closed, then the corner pixel is checked.
		press("SOFT1", "DOWN", "DOWN", "DOWN", "DOWN", "SELECT");
		Robo.runUntil(() -> MonsterGame.titleMenu.names != null && MonsterGame.titleMenu.selectedIndex == 0
				&& !MonsterGame.pauseMenuOpen);
		Robo.run(300);
		assertEquals(0xFF102040, screenPixel(5, 5));
	}

	@Test
	public void shopReleasesAStoredMonster() {
		newGame(0);
		Monster stored = new Monster(3, 2, true);
		// A monster placed straight into storage; the route and presses lead through a talk into
		// the shop list, where SELECT releases it.
		MonsterGame.storage[0] = stored;
		walk("DOWN", "DOWN", "LEFT");
		press("LEFT", "SELECT");
		Robo.run(300);
		press("SELECT");
		Robo.runUntil(() -> MonsterGame.shopListOpen);
		Robo.run(300);
		press("SELECT");
		Robo.run(300);
		// Releasing clears the storage slot and sets the monster's skills to null.
		assertNull(MonsterGame.storage[0]);
		assertNull(stored.skills);
		press("SELECT");
	}

	/** Walks on and off the tall grass of cell (1,0) until a wild monster comes. */
	private void encounter() {
		// At most 100 steps, alternating between tileY 4 and 5 while no fight list is open; each
		// step waits for one of those rows or the battle.
		for (int i = 0; i < 100 && !MonsterGame.fighterListOpen; i++) {
			Robo.press(activity, Npc.npcList[0].tileY == 4 ? "DOWN" : "UP");
			Robo.runUntil(() -> MonsterGame.fighterListOpen || Npc.npcList[0].tileY == 4 || Npc.npcList[0].tileY == 5);
			Robo.run(150);
			// A dialog, told by its pixel, is closed before the next step.
			if (isDialogUp())
				press("SELECT");
		}
		Robo.run(300);
		// Fails the test if 100 steps brought no battle.
		assertTrue(MonsterGame.fighterListOpen);
	}

	private static boolean isDialogUp() {
		// A dialog counts as showing when pixel (21,273) has this colour, the same one the help
		// test checks.
		return screenPixel(21, 273) == 0xFFF3E0C5;
	}

	@Test
	public void battlesAreWonCaughtOrFled() {
		newGame(0);
		Monster fighter = MonsterGame.party[0];
		// Stats of 999 make the first battle a quick win; SELECT is pressed, at most 10 times,
		// until the fighter reaches level 6, and expCounter must then be 0.
		fighter.attack = fighter.currentAttack = 999;
		fighter.speed = fighter.defense = 999;
		walk("RIGHT", "RIGHT", "RIGHT", "RIGHT", "RIGHT", "RIGHT", "RIGHT");
		assertEquals(1, MonsterGame.tileMap.cursorX);
		encounter();
		press("SELECT");
		Robo.run(200);
		for (int i = 0; i < 10 && fighter.level < 6; i++)
			press("SELECT");
		assertEquals(6, fighter.level);
		assertEquals(0, fighter.expCounter);
		// Up to five presses close any dialogs left after the win.
		for (int i = 0; i < 5 && isDialogUp(); i++)
			press("SELECT");

		// With attack 0 the wild monster survives, so DOWN, SELECT, SELECT is repeated, at most 30
		// times, until it lands in storage[0].
		fighter.attack = fighter.currentAttack = 0;
		encounter();
		press("SELECT");
		for (int i = 0; i < 30 && MonsterGame.storage[0] == null; i++)
			press("DOWN", "SELECT", "SELECT");
		assertTrue(MonsterGame.storage[0] != null);
		press("SELECT");

		encounter();
		press("SELECT");
		// The third fight is left with DOWN, DOWN, SELECT, SELECT, at most 20 times, until pixel
		// (5,100) stops being 0xFF406030.
		for (int i = 0; i < 20 && screenPixel(5, 100) == 0xFF406030; i++)
			press("DOWN", "DOWN", "SELECT", "SELECT");
		assertNotEquals(0xFF406030, screenPixel(5, 100));
	}

	@Test
	public void aWildMonsterComesWhenTheFirstPartySlotIsEmpty() {
		newGame(0);
		// SELECT on the first list row moves the starting monster out, leaving party[0] null and a
		// monster in slot 1; walking onto the grass must still start a battle.
		MonsterGame.party[1] = new Monster(2, 3, true);
		press("SOFT1", "SELECT");
		Robo.runUntil(() -> MonsterGame.monsterListOpen);
		Robo.run(300);
		press("SELECT");
		Robo.run(200);
		assertNull(MonsterGame.party[0]);
		walk("RIGHT", "RIGHT", "RIGHT", "RIGHT", "RIGHT", "RIGHT", "RIGHT");
		encounter();
	}

	@Test
	public void cancelInTheBattleMenuNeitherCatchesNorPassesTheTurn() {
		newGame(0);
		Monster fighter = MonsterGame.party[0];
		walk("RIGHT", "RIGHT", "RIGHT", "RIGHT", "RIGHT", "RIGHT", "RIGHT");
		encounter();
		press("SELECT");
		// SOFT1 in the battle menu must change nothing: no catch into storage and no turn that
		// lowers the fighter's HP.
		int hp = fighter.currentHp;
		press("SOFT1");
		Robo.run(300);
		assertNull(MonsterGame.storage[0]);
		assertEquals(hp, fighter.currentHp);
	}

	@Test
	public void aFighterDrainedToZeroFallsAsFromABlow() {
		newGame(0);
		Monster fighter = MonsterGame.party[0];
		// Attack 0 and defense 999 keep blows from deciding the fight, so the HP is brought to 0
		// by the status.
		fighter.attack = fighter.currentAttack = 0;
		fighter.defense = 999;
		walk("RIGHT", "RIGHT", "RIGHT", "RIGHT", "RIGHT", "RIGHT", "RIGHT");
		encounter();
		// given again each turn, in case the wild one's own drain replaced it
		for (int i = 0; i < 10 && fighter.currentHp > 0; i++) {
			fighter.addStatus(3, 999, 5);
			press("SELECT");
		}
		assertEquals(0, fighter.currentHp);
		// After the fall, one SELECT and a pause restore the fighter to full HP.
		press("SELECT");
		Robo.run(300);
		assertEquals(fighter.maxHp, fighter.currentHp);
	}
}
