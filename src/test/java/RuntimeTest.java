/*
 * Checks the app's UI layer under Robolectric. Probe, a GameCanvas that paints one colour and
 * records size, key and pointer events, shows where the canvas sits on screen and which regions
 * repaint. Forms, choice groups, text fields, alerts, tickers, callSerially, the option menu
 * dialog and the activity lifecycle are each driven through Robo and read back through views,
 * pixels, shadows and logs. Every test begins with Robo.start, which the tests rely on before
 * using GP.display. tearDown stops the app and any key repeat thread left running.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.ui.Choice;
import app.ui.ChoiceGroup;
import app.ui.Command;
import app.ui.Display;
import app.ui.Displayable;
import app.ui.Form;
import app.ui.GameCanvas;
import app.ui.Graphics;
import app.ui.Layout;
import app.ui.TextField;
import app.ui.TextField2;
import app.ui.Ticker;

import com.belbero.monsterepic.AppActivity;
import com.belbero.monsterepic.R;

import java.util.ArrayList;
import java.util.List;

import org.briviro.core.AppManager;
import org.briviro.plugin.virtualdevice.DefaultVirtualDevice;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RuntimeTest {
	/** A canvas that paints one colour and writes down what reaches it. */
	static class Probe extends GameCanvas {
		/**
		 * Given without alpha, yet the screen reads back 0xFFFF0000, so full alpha is added on the
		 * way to the screen.
		 */
		int color = 0xFF0000;
		final List<String> events = new ArrayList<String>();

		@Override
		protected void paint(Graphics g) {
			g.setColor(color);
			g.fillRect(0, 0, 240, 320);
		}

		@Override
		protected void sizeChanged(int w, int h) {
			events.add("size " + w + "x" + h);
		}

		@Override
		protected void onKeyPressed(int k) {
			events.add("press " + k);
		}

		@Override
		protected void onKeyReleased(int k) {
			events.add("release " + k);
		}

		@Override
		protected void onKeyRepeated(int k) {
			events.add("repeat " + k);
		}

		@Override
		protected void onPointerPressed(int x, int y) {
			events.add("pointer " + x + "," + y);
		}
	}

	@After
	public void tearDown() {
		Robo.stop();
		// Key repeat threads outlive the activity; stopping them keeps them from sending keys into
		// the next test.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getClass().getSimpleName().equals("KeyRepeatThread"))
				t.stop();
	}

	@Test
	public void canvasIsDrawnAtTheScreenPlaceAndFlushRegionShowsOnlyItsPart() {
		AppActivity activity = Robo.start();
		Probe probe = new Probe();
		GP.display.setCurrent(probe);
		Robo.run(100);
		// setCurrent and a short run must attach the canvas and report its 240x320 size.
		assertTrue(probe.isShown());
		assertTrue(probe.events.contains("size 240x320"));
		probe.requestRepaint();
		Bitmap shown = Robo.snapshot(Robo.content(activity));
		// The screen starts at (40,8) inside the skin, as the touch test also shows: (41,9) is
		// inside, (39,9) is not, and (279,327) is the last pixel of the 240-wide, 320-high area.
		assertEquals(0xFFFF0000, shown.getPixel(41, 9));
		assertEquals(0xFFFF0000, shown.getPixel(279, 327));
		assertNotEquals(0xFFFF0000, shown.getPixel(39, 9));
		probe.color = 0x0000FF;
		// Only the 10x10 corner is flushed: (41,9), canvas point (1,1), turns blue, while
		// (100,100), canvas point (60,92), keeps the red from before.
		probe.requestRepaint(0, 0, 10, 10);
		shown = Robo.snapshot(Robo.content(activity));
		assertEquals(0xFF0000FF, shown.getPixel(41, 9));
		assertEquals(0xFFFF0000, shown.getPixel(100, 100));
	}

	@Test
	public void formShowsItsItemsAndEachCommandIsAButtonForTheListener() {
		AppActivity activity = Robo.start();
		Form form = new Form("", "说明", null, Layout.LAYOUT_DEFAULT);
		TextField2 field = new TextField2("名字", "abc", 8, 0);
		form.append(field);
		Command ok = new Command("OK", 4, 0);
		form.addCommand(ok);
		Command[] chosen = new Command[1];
		form.setCommandListener((c, d) -> chosen[0] = c);
		GP.display.setCurrent(form);
		Robo.run(100);
		assertSame(form, field.getOwner());
		// Appending ties the field to the form, and its initial text appears in an EditText;
		// insertAt with index 1 puts X after the first character, so abc becomes aXbc.
		assertEquals("abc", Robo.find(Robo.content(activity), EditText.class, null).getText().toString());
		field.insertAt("X", 1);
		assertEquals("aXbc", field.getText());
		assertTrue(Robo.find(Robo.content(activity), TextView.class, "名字") != null);
		// Each added command becomes a Button labelled with its name; clicking it calls the
		// listener with that command.
		Robo.find(Robo.content(activity), Button.class, "OK").performClick();
		assertSame(ok, chosen[0]);
	}

	@Test
	public void choiceListsFireTheirSelectCommandOrKeepTheirChecks() {
		Robo.start();
		ChoiceGroup implicit = new ChoiceGroup("选", Choice.IMPLICIT, new String[] { "a", "b" }, null);
		Command[] fired = new Command[1];
		implicit.setCommandListener((c, d) -> fired[0] = c);
		GP.display.setCurrent(implicit);
		Robo.run(100);
		// what Android calls when the list's selection moves to a row
		implicit.onItemSelected(implicit.getView(), null, 1, 1);
		// An IMPLICIT list reports a selection through the shared static selectCommand rather than
		// a command of its own.
		assertSame(ChoiceGroup.selectCommand, fired[0]);

		ChoiceGroup exclusive = new ChoiceGroup("单选", Choice.EXCLUSIVE);
		exclusive.append("x", null);
		// append returns the new item's index, so the second item is 1; in an EXCLUSIVE group
		// selecting 1 clears 0.
		assertEquals(1, exclusive.append("y", null));
		exclusive.setSelected(1, true);
		assertTrue(exclusive.isSelected(1));
		assertFalse(exclusive.isSelected(0));
		assertEquals(1, exclusive.getSelectedIndex());

		ChoiceGroup multiple = new ChoiceGroup("多选", Choice.MULTIPLE, new String[] { "p", "q", "r" }, null);
		// MULTIPLE keeps independent flags, and getSelectedFlags fills the caller's array.
		multiple.setSelectedFlags(new boolean[] { true, false, true });
		boolean[] flags = new boolean[3];
		multiple.getSelectedFlags(flags);
		assertTrue(flags[0] && !flags[1] && flags[2]);

		// a tap ends in performItemClick
		fired[0] = null;
		// This listener keeps the first command and clears it on a second call, so the assertion
		// also proves one click fires exactly once.
		implicit.setCommandListener((c, d) -> fired[0] = fired[0] == null ? c : null);
		implicit.getView().performItemClick(null, 0, 0);
		assertSame(ChoiceGroup.selectCommand, fired[0]);
		// Clicking row 0 moves the exclusive selection from 1 to 0; in the multiple group each
		// click flips one row, so p,q,r go from true,false,true to true,true,false.
		exclusive.getView().performItemClick(null, 0, 0);
		assertEquals(0, exclusive.getSelectedIndex());
		multiple.getView().performItemClick(null, 1, 1);
		multiple.getView().performItemClick(null, 2, 2);
		multiple.getSelectedFlags(flags);
		assertTrue(flags[0] && flags[1] && !flags[2]);
	}

	@Test
	public void textBoxKeepsItsFirstTextButCutsLaterTextToItsLength() {
		Robo.start();
		// The maximum of 5 is not applied to the constructor's eleven characters, but setString
		// cuts abcdefgh to its first five.
		TextField box = new TextField("t", "hello world", 5, 0);
		assertEquals("hello world", box.getString());
		box.setString("abcdefgh");
		assertEquals("abcde", box.getString());
	}

	@Test
	public void alertShowsForItsTimeoutThenTheNextScreenOrStaysForever() {
		Robo.start();
		Display display = GP.display;
		Displayable game = display.getCurrent();
		Form alert = new Form("", "错误", null, Layout.LAYOUT_DEFAULT);
		// The alert shows at once and gives way to game once its default timeout ends within the
		// 2.1 seconds run so far; with FOREVER it is still current after 2.5 seconds.
		display.setCurrentAlert(alert, game);
		Robo.run(100);
		assertSame(alert, display.getCurrent());
		Robo.run(2000);
		assertSame(game, display.getCurrent());
		alert.setTimeout(Form.FOREVER);
		display.setCurrentAlert(alert, game);
		Robo.run(2500);
		assertSame(alert, display.getCurrent());
	}

	@Test
	public void formShowsItsConstructorsTitleNotItsText() {
		AppActivity activity = Robo.start();
		Form profile = new Form("Profile");
		profile.append(new TextField2("名字", "abc", 8, 0));
		GP.display.setCurrent(profile);
		Robo.run(100);
		assertEquals("Profile", ((TextView) ((android.view.ViewGroup) Robo.content(activity)).getChildAt(0)).getText().toString());
		GP.display.setCurrent(new Form("", "说明", null, Layout.LAYOUT_DEFAULT));
		Robo.run(100);
		assertEquals("", ((TextView) ((android.view.ViewGroup) Robo.content(activity)).getChildAt(0)).getText().toString());
	}

	@Test
	public void tickerIsANotificationUntilItIsRemoved() {
		AppActivity activity = Robo.start();
		NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		Form form = new Form("f");
		form.setTicker(new Ticker("新消息"));
		// The ticker is posted as a notification under Displayable.TICKER_ID with its text as
		// tickerText; setting null cancels it.
		assertEquals("新消息", shadowOf(manager).getNotification(Displayable.TICKER_ID).tickerText.toString());
		form.setTicker(null);
		assertNull(shadowOf(manager).getNotification(Displayable.TICKER_ID));
	}

	@Test
	public void callSeriallyRunsOnTheUiThreadInOrder() {
		Robo.start();
		List<String> ran = new ArrayList<String>();
		// callSerially only queues, so nothing has run yet; idling the main looper runs both in
		// call order on the main looper.
		GP.display.callSerially(() -> ran.add("1 " + (android.os.Looper.myLooper() == android.os.Looper.getMainLooper())));
		GP.display.callSerially(() -> ran.add("2"));
		assertTrue(ran.isEmpty());
		Robo.run(40);
		assertEquals("[1 true, 2]", ran.toString());
	}

	@Test
	public void touchesOnTheScreenArePointerEventsInScreenPixelsAndOthersAreNot() {
		AppActivity activity = Robo.start();
		Probe probe = new Probe();
		GP.display.setCurrent(probe);
		Robo.run(100);
		// (70,58) lies on the screen and becomes canvas point (30,50) after subtracting the offset
		// (40,8); (20,20) lies outside it and produces no pointer event.
		Robo.touch(activity, MotionEvent.ACTION_DOWN, 70, 58);
		Robo.touch(activity, MotionEvent.ACTION_DOWN, 20, 20);
		assertEquals("[size 240x320, pointer 30,50]", probe.events.toString());
	}

	@Test
	@Config(qualifiers = "qwerty")
	public void hardwareKeysPressAtOnceRepeatWhileHeldAndReleaseAfterKeyUp() {
		AppActivity activity = Robo.start();
		Probe probe = new Probe();
		GP.display.setCurrent(probe);
		Robo.run(100);
		// Under the qwerty configuration DPAD_UP maps to -1; a down with repeat count 1 is
		// reported as a repeat, and the release arrives later, so the test waits for it.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
		assertEquals("press -1", probe.events.get(probe.events.size() - 1));
		activity.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP, 1));
		assertEquals("repeat -1", probe.events.get(probe.events.size() - 1));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP));
		Robo.runUntil(() -> probe.events.contains("release -1"));
		assertTrue(probe.events.contains("release -1"));
	}

	@Test
	public void keysAndGameActionsFollowTheDeviceMapping() {
		Robo.start();
		Probe probe = new Probe();
		// Game actions map to the device's negative key codes and back, UP to -1 and FIRE to -5;
		// number key 4 also reads as LEFT, star has no action (0), -6 is named SOFT1, and an
		// unknown action throws IllegalArgumentException.
		assertEquals(-1, probe.toKeyCode(GameCanvas.UP));
		assertEquals(-5, probe.toKeyCode(GameCanvas.FIRE));
		assertEquals(GameCanvas.UP, probe.toGameAction(-1));
		assertEquals(GameCanvas.LEFT, probe.toGameAction(GameCanvas.KEY_NUM4));
		assertEquals(0, probe.toGameAction(GameCanvas.KEY_STAR));
		assertEquals("SOFT1", probe.getKeyName(-6));
		try {
			probe.toKeyCode(99);
			throw new AssertionError("no key for a bad action");
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void optionDialogOffersTheNamedCommandsAboutAndExit() {
		AppActivity activity = Robo.start();
		// MENU opens a list of four entries: sensor toggle, hide device, about, and at index 3 the
		// entry that leads to the exit dialog.
		Robo.press(activity, "MENU");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListView items = dialog.getListView();
		assertEquals(4, items.getCount());
		assertEquals(activity.getString(R.string.enable_sensor), items.getItemAtPosition(0));
		assertEquals(activity.getString(R.string.hide_vd), items.getItemAtPosition(1));
		assertEquals(activity.getString(R.string.about), items.getItemAtPosition(2));
		// Choosing hide makes the pixel at (5,400) differ from 0xFF303030, and the next menu
		// offers show in that place.
		items.performItemClick(null, 1, 1);
		Robo.run(50);
		assertFalse(Robo.snapshot(Robo.content(activity)).getPixel(5, 400) == 0xFF303030);

		Robo.press(activity, "MENU");
		items = ShadowAlertDialog.getLatestAlertDialog().getListView();
		assertEquals(activity.getString(R.string.show_vd), items.getItemAtPosition(1));
		items.performItemClick(null, 2, 2);
		Robo.run(50);
		assertEquals(activity.getString(R.string.about_dialog),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		Robo.press(activity, "MENU");
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 3, 3);
		Robo.run(50);
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.exit_dialog), shadowOf(exit).getMessage().toString());
		// Confirming the exit dialog with its positive button finishes the activity.
		exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Robo.run(50);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void lifecycleReachesTheMidletOnceEachWay() {
		AppActivity activity = Robo.start();
		// The game's thread is found by a MonsterGame.run frame on its stack; pausing and resuming
		// must neither start a second one nor replace it.
		Thread game = gameThreads().get(0);
		Robo.controller.pause();
		Robo.controller.resume();
		Robo.run(100);
		assertEquals(List.of(game), gameThreads());
		// Descriptor properties are readable through GP.instance, and the comm connector
		// permission is not granted.
		assertEquals("Belbero", GP.instance.loadProperty("MIDlet-Vendor"));
		assertFalse(AppManager.getInstance().checkPermission("javax.microedition.io.Connector.comm"));
		Robo.stop();
		// Stopping must destroy the MIDlet exactly once, counted in the AppManager log, finish the
		// activity and let the game thread end.
		assertEquals(1, ShadowLog.getLogsForTag("AppManager").stream().filter(l -> l.msg.equals("MIDlet destroyed")).count());
		assertTrue(activity.isFinishing());
		Robo.runUntil(() -> !game.isAlive());
		assertFalse(game.isAlive());
	}

	/**
	 * Scans every live thread's stack; a thread is added once per matching frame, so a run nested
	 * inside run would list it twice.
	 */
	private static List<Thread> gameThreads() {
		List<Thread> found = new ArrayList<Thread>();
		for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet())
			for (StackTraceElement frame : e.getValue())
				if (frame.getClassName().equals("MonsterGame") && frame.getMethodName().equals("run"))
					found.add(e.getKey());
		return found;
	}
}
