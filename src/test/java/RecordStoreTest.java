/*
 * Exercises the record store against a Robolectric activity: creating and naming stores, writing,
 * reading, changing and deleting records with listener callbacks, filtered and sorted
 * enumerations, deletion and persistence across a second host, and a full save-and-continue round
 * trip through the game's own menus. Every test first hands RecordStore a fresh activity through
 * initialize, which all the open, list and delete calls rely on. The game test drives the app
 * through Robo, whose stop runs after every test. Expected failures are checked with try blocks
 * that throw AssertionError when the named exception does not come.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.rms.InvalidRecordIdException;
import app.rms.RecordEnumeration;
import app.rms.RecordListener;
import app.rms.RecordStore;
import app.rms.RecordStoreException;
import app.rms.RecordStoreNotFoundException;
import app.rms.RecordStoreNotOpenException;

import com.belbero.monsterepic.AppActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecordStoreTest {

	/**
	 * Runs before each test so the static store calls have a host;
	 * storesAreDeletedByNameAndOutliveTheApp calls initialize again partway through to act as a
	 * new launch.
	 */
	@Before
	public void host() {
		RecordStore.initialize(Robolectric.buildActivity(Activity.class).setup().get());
	}

	@After
	public void tearDown() {
		// For tests that never called Robo.start the controller is null, so stop only idles the
		// looper for about 100 ms.
		Robo.stop();
	}

	/**
	 * Uses the platform default charset, as new String(byte[]) does in the assertions, so text
	 * round-trips either way.
	 */
	private static byte[] bytes(String text) {
		return text.getBytes();
	}

	@Test
	public void storesAreCreatedOnlyWhenAskedAndOpenedByName() throws Exception {
		try {
			// With create false the store must already exist, so a missing name has to throw
			// RecordStoreNotFoundException rather than return a new store.
			RecordStore.openStoreByName("missing", false);
			throw new AssertionError("a missing store opened");
		} catch (RecordStoreNotFoundException expected) {
		}
		try {
			RecordStore.openStoreNamed("missing", "vendor", "suite");
			throw new AssertionError("openStoreNamed never creates");
		} catch (RecordStoreNotFoundException expected) {
		}
		// A store created this way starts empty and is listed by listStores until it is deleted.
		RecordStore store = RecordStore.openStoreAuth("scores", true, RecordStore.AUTHMODE_ANY, true);
		assertEquals("scores", store.getName());
		assertEquals(0, store.getNumRecords());
		assertTrue(Arrays.asList(RecordStore.listStores()).contains("scores"));
		store.closeStore();
	}

	@Test
	public void recordsAreWrittenReadAndRefusedByTheRules() throws Exception {
		RecordStore store = RecordStore.openStoreByName("rules", true);
		List<String> heard = new ArrayList<String>();
		store.addRecordListener(new RecordListener() {
			public void recordAdded(RecordStore s, int id) {
				heard.add("added " + id);
			}

			public void recordChanged(RecordStore s, int id) {
				heard.add("changed " + id);
			}

			public void recordDeleted(RecordStore s, int id) {
				heard.add("deleted " + id);
			}
		});
		int version = store.getVersion();
		int size = store.getSize();
		// addRecord stores only the slice it is given: offset 2, length 3 of xxabcxx keeps abc.
		// Ids start at 1 and rise by one per add, so the second record gets 2.
		assertEquals(1, store.addRecord(bytes("xxabcxx"), 2, 3));
		assertEquals(2, store.addRecord(bytes("de"), 0, 2));
		// Only "greater than" is checked for version and size, so the step each change adds is
		// free to vary.
		assertTrue(store.getVersion() > version);
		assertTrue(store.getSize() > size);
		assertTrue(store.getSizeAvailable() > 0);
		assertTrue(store.getLastModified() > 0);
		byte[] buffer = new byte[6];
		// getRecord copies into the buffer from offset 1 and returns the count copied: 3 bytes
		// land at indexes 1 to 3 of the six-byte buffer, leaving index 0 and 4 to 5 as zeros.
		assertEquals(3, store.getRecord(1, buffer, 1));
		assertEquals("abc", new String(buffer, 1, 3));
		// setRecord replaces record 1 whole, so its size grows from 3 to 7 rather than overwriting
		// in place.
		store.setRecord(1, bytes("changed"), 0, 7);
		assertEquals("changed", new String(store.readRecord(1)));
		assertEquals(7, store.getRecordSize(1));
		store.deleteRecord(2);
		assertEquals(1, store.getNumRecords());
		// Ids are never reused: after adding 1 and 2 and deleting 2, the next id is still 3.
		assertEquals(3, store.getNextRecordId());
		// The listener was added before any record, so it heard all four changes with their ids in
		// the order they happened.
		assertEquals("[added 1, added 2, changed 1, deleted 2]", heard.toString());
		// A deleted or never-used id makes delete and set throw InvalidRecordIdException, while
		// readRecord of a deleted id throws RecordStoreNotFoundException; the test pins each
		// exception type.
		try {
			store.deleteRecord(2);
			throw new AssertionError("deleted twice");
		} catch (InvalidRecordIdException expected) {
		}
		try {
			store.setRecord(7, bytes("x"), 0, 1);
			throw new AssertionError("set an unknown id");
		} catch (InvalidRecordIdException expected) {
		}
		try {
			store.readRecord(2);
			throw new AssertionError("read a deleted id");
		} catch (RecordStoreNotFoundException expected) {
		}
		store.closeStore();
		// After closeStore, reads and adds throw RecordStoreNotOpenException but getNumRecords
		// throws RecordStoreNotFoundException, so callers catching one type will miss the other.
		try {
			store.readRecord(1);
			throw new AssertionError("read a closed store");
		} catch (RecordStoreNotOpenException expected) {
		}
		try {
			store.addRecord(bytes("x"), 0, 1);
			throw new AssertionError("added to a closed store");
		} catch (RecordStoreNotOpenException expected) {
		}
		try {
			store.getNumRecords();
			throw new AssertionError("counted a closed store");
		} catch (RecordStoreNotFoundException expected) {
		}
	}

	@Test
	public void enumerationFiltersOrdersMovesAndFollowsTheStore() throws Exception {
		RecordStore store = RecordStore.openStoreByName("enum", true);
		// The records get ids in insertion order: 1 pear, 2 apple, 3 fig, 4 plum.
		for (String s : new String[] { "pear", "apple", "fig", "plum" })
			store.addRecord(bytes(s), 0, s.length());
		// The filter keeps names starting with p or a, so fig is dropped; the comparator orders by
		// String.compareTo reduced to -1, 0 or 1 by signum; false means the enumeration does not
		// follow later store changes on its own.
		RecordEnumeration e = store.enumerateRecords(r -> new String(r).startsWith("p") || new String(r).startsWith("a"),
				(a, b) -> Integer.signum(new String(a).compareTo(new String(b))), false);
		assertEquals(3, e.getNumRecords());
		// Sorted order is apple (2), pear (1), plum (4): nextRecord returns apple, nextRecordId
		// then gives pear's id 1, and nextRecord returns plum, leaving nothing after it.
		assertEquals("apple", new String(e.nextRecord()));
		assertEquals(1, e.nextRecordId());
		assertEquals("plum", new String(e.nextRecord()));
		assertFalse(e.hasNextElement());
		// Stepping back from the end returns 1, pear's id.
		assertEquals(1, e.previousRecordId());
		e.reset();
		// After reset, previousRecordId yields the last element, plum with id 4.
		assertEquals(4, e.previousRecordId());
		// peach becomes id 5 and passes the p filter, but the count stays 3 until rebuild because
		// this enumeration was made with keepUpdated false.
		store.addRecord(bytes("peach"), 0, 5);
		assertEquals(3, e.getNumRecords());
		e.rebuild();
		assertEquals(4, e.getNumRecords());
		// With keepUpdated on, deleting pear (id 1) shows at once, dropping the count from 4 to 3
		// without a rebuild.
		e.setKeepUpdated(true);
		store.deleteRecord(1);
		assertEquals(3, e.getNumRecords());
		assertTrue(e.isKeptUpdated());
		// A destroyed enumeration refuses further use with RecordStoreNotOpenException.
		e.destroy();
		try {
			e.nextRecordId();
			throw new AssertionError("used a destroyed enumeration");
		} catch (RecordStoreNotOpenException expected) {
		}
		store.closeStore();
	}

	@Test
	public void storesAreDeletedByNameAndOutliveTheApp() throws Exception {
		RecordStore store = RecordStore.openStoreByName("kept", true);
		store.addRecord(bytes("saved"), 0, 5);
		// Deleting while a handle is still open must fail with RecordStoreException.
		try {
			RecordStore.deleteStore("kept");
			throw new AssertionError("deleted an open store");
		} catch (RecordStoreException expected) {
		}
		store.closeStore();
		// Re-initialising with a new activity acts as a new launch; the record written before it
		// must still read back, so stores last beyond the activity that made them.
		RecordStore.initialize(Robolectric.buildActivity(Activity.class).setup().get());
		RecordStore again = RecordStore.openStoreByName("kept", false);
		assertEquals("saved", new String(again.readRecord(1)));
		again.closeStore();
		// Once the last handle is closed, deletion succeeds and the name leaves listStores;
		// deleting the same name again throws RecordStoreNotFoundException.
		RecordStore.deleteStore("kept");
		assertFalse(Arrays.asList(RecordStore.listStores()).contains("kept"));
		try {
			RecordStore.deleteStore("kept");
			throw new AssertionError("deleted a missing store");
		} catch (RecordStoreNotFoundException expected) {
		}
	}

	@Test
	public void theGameSavesFromItsMenuAndContinuesWhereTheHeroWas() throws Exception {
		// Robo.start resets the game's statics and waits at the title menu; before any save its
		// second entry carries a leading '!'.
		AppActivity activity = Robo.start();
		assertEquals("!继续", MonsterGame.titleMenu.names[1]);
		// The first SELECT leads to a name prompt: the test waits for an EditText to appear, types
		// the hero's name and confirms with the button labelled in the form.
		Robo.press(activity, "SELECT");
		Robo.runUntil(() -> Robo.find(Robo.content(activity), android.widget.EditText.class, null) != null);
		Robo.find(Robo.content(activity), android.widget.EditText.class, null).setText("阿明");
		Robo.find(Robo.content(activity), android.widget.Button.class, "确定").performClick();
		Robo.run(300);
		Robo.press(activity, "SELECT");
		// Waits until the party's first member and the first NPC exist; that NPC's tileX is
		// tracked as the hero's position.
		Robo.runUntil(() -> MonsterGame.party[0] != null && Npc.npcList[0] != null);
		Robo.run(300);
		Robo.press(activity, "SELECT");
		// One RIGHT step puts it on tile 4, the position the save must remember; the later LEFT
		// moves it back to 3.
		Robo.press(activity, "RIGHT");
		Robo.run(200);
		int savedX = Npc.npcList[0].tileX;
		assertEquals(4, savedX);
		// SOFT1 opens the in-game menu; three DOWNs and SELECT choose the fourth entry, which must
		// save, and the wait ends once savedGame returns non-null.
		Robo.press(activity, "SOFT1");
		for (int i = 0; i < 3; i++)
			Robo.press(activity, "DOWN");
		Robo.press(activity, "SELECT");
		Robo.runUntil(() -> MonsterGame.savedGame() != null);
		// Moving away after saving makes the final check meaningful: the hero must come back to 4,
		// not stay on 3.
		Robo.press(activity, "SELECT");
		Robo.press(activity, "LEFT");
		Robo.run(200);
		assertEquals(3, Npc.npcList[0].tileX);
		// Four DOWNs choose the fifth menu entry, which returns to the title; the wait ends when
		// the second title entry reads without its leading '!', as it does once a save exists.
		Robo.press(activity, "SOFT1");
		for (int i = 0; i < 4; i++)
			Robo.press(activity, "DOWN");
		Robo.press(activity, "SELECT");
		Robo.runUntil(() -> "继续".equals(MonsterGame.titleMenu.names[1]));
		Robo.run(200);
		// DOWN then SELECT picks that entry; the hero must reappear on the saved tile and the
		// typed name must be restored as well.
		Robo.press(activity, "DOWN");
		Robo.press(activity, "SELECT");
		Robo.runUntil(() -> Npc.npcList[0] != null && Npc.npcList[0].tileX == savedX);
		assertEquals(savedX, Npc.npcList[0].tileX);
		assertEquals("阿明", MonsterGame.heroName);
	}
}
