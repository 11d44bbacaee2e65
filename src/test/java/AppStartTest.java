/*
 * Starts the whole app under Robolectric and checks the game it brings up: its first screen is
 * current and has drawn something, and the title menu is loaded. A second test puts a MIDlet entry
 * into the app manager that names no class, and checks that the activity shows the no-MIDlet text.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.belbero.monsterepic.AppActivity;

import org.briviro.plugin.virtualdevice.DefaultVirtualDevice;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

	@Before
	public void freshGame() {
		// Sends Android log output to the console during the test.
		org.robolectric.shadows.ShadowLog.stream = System.out;
		// Clears the game's static instance so each test starts a new game instead of reusing one
		// from a test before.
		GP.instance = null;
	}

	/**
	 * Samples every 8th pixel in both directions, so a 240x320 screen takes 30 x 40 = 1200 reads.
	 * Any pixel that is not 0 counts as drawn.
	 */
	private static boolean drawn() {
		Bitmap screen = DefaultVirtualDevice.screenImage;
		for (int y = 0; y < screen.getHeight(); y += 8)
			for (int x = 0; x < screen.getWidth(); x += 8)
				if (screen.getPixel(x, y) != 0)
					return true;
		return false;
	}

	@org.junit.After
	public void tearDown() {
		// Stops the app that Robo.start brought up, so later tests begin without it.
		Robo.stop();
	}

	@Test
	public void appStartsTheGameAndDrawsItsFirstScreen() throws Exception {
		AppActivity activity = Robo.start();
		// notification channels (the ticker) need 26
		assertEquals(26, activity.getApplicationInfo().minSdkVersion);
		assertTrue(GP.display.getCurrent() instanceof GameScreen);
		assertTrue(drawn());
		assertEquals("新游戏", MonsterGame.titleMenu.names[0]);
	}

	@Test
	public void aMidletThatIsNotThereShowsNoMidletFound() throws Exception {
		// Reaches the app manager's private attributes by reflection, because the test has to swap
		// in a manifest of its own.
		java.lang.reflect.Field field = org.briviro.core.AppManager.class.getDeclaredField("attributes");
		field.setAccessible(true);
		Object kept = field.get(org.briviro.core.AppManager.getInstance());
		java.util.jar.Attributes attributes = new java.util.jar.Attributes();
		// MIDlet-1 names a class that does not exist, so starting the MIDlet cannot find it.
		attributes.putValue("MIDlet-1", "Gone, , NoSuchMidlet");
		field.set(org.briviro.core.AppManager.getInstance(), attributes);
		try {
			// Built directly rather than through Robo.start.
			AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
			android.widget.TextView shown = (android.widget.TextView) Robo.content(activity);
			assertEquals(activity.getString(com.belbero.monsterepic.R.string.no_midlet_found), shown.getText().toString());
		} finally {
			// Puts the real attributes back even if the assertion fails, since the app manager is
			// a singleton that later tests share.
			field.set(org.briviro.core.AppManager.getInstance(), kept);
		}
	}
}
