/*
 * Tests the virtual device layer that draws a skin around the game screen and turns touches,
 * hardware keys, tilt and menu actions into game key codes. Each test builds AppActivity, waits
 * for the game's first screen, then makes the probe canvas current so every key it receives is
 * appended to keys in order. Some tests load other device descriptions from test resources, after
 * which touches follow that layout. Static state such as scaleSmooth, active, sensorEnabled and
 * the auto-fire thread is reset or ended so later tests start clean.
 */
package org.briviro.plugin.virtualdevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.ui.Display;
import app.ui.GameCanvas;
import app.ui.Graphics;

import com.belbero.monsterepic.AppActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VirtualDeviceTest {
	private ActivityController<AppActivity> controller;
	private AppActivity activity;
	/**
	 * Filled from the probe's key callbacks, which may come from other threads such as auto-fire.
	 */
	private final List<String> keys = new ArrayList<String>();

	/** The current canvas, writing down the keys that reach it. */
	private final GameCanvas probe = new GameCanvas() {
		@Override
		protected void paint(Graphics g) {
			g.setColor(0x0000FF);
			g.fillRect(0, 0, 240, 320);
		}

		@Override
		protected void onKeyPressed(int k) {
			keys.add("press " + k);
		}

		@Override
		protected void onKeyReleased(int k) {
			keys.add("release " + k);
		}

		@Override
		protected void onKeyRepeated(int k) {
			keys.add("repeat " + k);
		}
	};

	@Before
	public void start() {
		controller = Robolectric.buildActivity(AppActivity.class).setup();
		activity = controller.get();
		// the game's thread shows its own screen first
		for (int i = 0; i < 100 && Display.getEventDispatcher().getDisplay().getCurrent() == null; i++)
			run(20);
		// Replacing the game's screen makes the probe the receiver of all keys; its repaint fills
		// the screen blue for pixel checks, and clearing keys drops anything sent during setup.
		Display.getEventDispatcher().getDisplay().setCurrent(probe);
		run(100);
		probe.requestRepaint();
		keys.clear();
	}

	@After
	public void stop() {
		if (!activity.isDestroyed())
			controller.pause().stop().destroy();
		// scaleSmooth is static, so a toggle in one test would otherwise carry into the next.
		DefaultVirtualDevice.scaleSmooth = false;
	}

	private static void run(int ms) {
		for (int t = 0; t < ms; t += 20) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	private View view() {
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	private void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		// No pause between down and up, unlike Robo.tap, so both are handled in one go.
		touch(MotionEvent.ACTION_UP, x, y);
	}

	private Bitmap shown() {
		Bitmap bitmap = Bitmap.createBitmap(view().getWidth(), view().getHeight(), Bitmap.Config.ARGB_8888);
		view().draw(new Canvas(bitmap));
		return bitmap;
	}

	private static DefaultVirtualDevice load(String name) throws Exception {
		Properties properties = new Properties();
		// The resource names the device class under device.class; it is built with its no-argument
		// constructor and then configured from the same properties.
		properties.load(VirtualDeviceTest.class.getResourceAsStream("/" + name));
		DefaultVirtualDevice device = (DefaultVirtualDevice) Class.forName(properties.getProperty("device.class"))
				.getDeclaredConstructor().newInstance();
		device.loadProperties(properties);
		return device;
	}

	@Test
	public void skinIsUnderTheScreenAndAPressedButtonShowsThePressedImage() {
		Bitmap shown = shown();
		// (2,2) lies on the skin, (100,100) on the screen and (131,373) on a button; pressing at
		// (160,384) shows that button's pressed image while the button below at (131,405) stays
		// unpressed.
		assertEquals(0xFF303030, shown.getPixel(2, 2));
		assertEquals(0xFF0000FF, shown.getPixel(100, 100));
		assertEquals(0xFF707070, shown.getPixel(131, 373));
		touch(MotionEvent.ACTION_DOWN, 160, 384);
		assertEquals(0xFFE0A000, shown().getPixel(131, 373));
		assertEquals(0xFF707070, shown().getPixel(131, 405));
		touch(MotionEvent.ACTION_UP, 160, 384);
		// The button under (160,384) sends -1 on down and again on up.
		assertEquals("[press -1, release -1]", keys.toString());
	}

	@Test
	@Config(qualifiers = "w240dp-h320dp")
	public void aSmallScreenGetsTheQvgaDeviceAndItsScaledScreen() {
		// A 240x320 dp screen gets the QVGA device and a scaled screen: 240 times 0.6875 is
		// exactly 165, the width, starting at x 37.
		assertEquals(37, DefaultVirtualDevice.screenRect.left);
		assertEquals(165, DefaultVirtualDevice.screenRect.width());
		assertEquals(0.6875f, DefaultVirtualDevice.scaleX, 0.001f);
	}

	@Test
	public void badValuesAreLoggedOrNameTheirKey() throws Exception {
		// The non-numeric screen.x must not be what stops loading; the three-number button
		// rectangle throws IllegalArgumentException whose message is button.UP.
		Properties properties = new Properties();
		properties.setProperty("screen.x", "left");
		properties.setProperty("button.UP", "1,2,3");
		try {
			new FullFeatureVirtualDevice().loadProperties(properties);
			throw new AssertionError("a rectangle of three numbers");
		} catch (IllegalArgumentException e) {
			assertEquals("button.UP", e.getMessage());
		}
	}

	@Test
	public void draggingFromOneButtonToAnotherMovesThePress() {
		touch(MotionEvent.ACTION_DOWN, 160, 384);
		// Moving from the button at y 384 to the one at 416 releases -1 and presses -5, so each
		// button gets its matching release.
		touch(MotionEvent.ACTION_MOVE, 160, 416);
		touch(MotionEvent.ACTION_UP, 160, 416);
		assertEquals("[press -1, release -1, press -5, release -5]", keys.toString());
	}

	@Test
	public void twoKeysLetGoTogetherAreBothReleased() {
		// A handler made here, outside the activity, still delivers to the current canvas: two
		// downs then two ups give press and release for each in order.
		KeyEventHandler keyboard = new KeyEventHandler();
		long now = SystemClock.uptimeMillis();
		for (int[] e : new int[][] { { KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP }, { KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN },
				{ KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP }, { KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN } })
			keyboard.onKeyEvent(new KeyEvent(now, now, e[0], e[1], 0));
		run(400);
		// The repeat thread never ends, and Robolectric's SystemClock.sleep moves the clock without
		// sleeping; a code past the key table ends it before it runs later tests' clocks on.
		keyboard.pendingKeyCode = DefaultVirtualDevice.keyDown.length;
		assertEquals("[press -1, press -2, release -1, release -2]", keys.toString());
	}

	@Test
	public void aButtonWithNoNameEqualsNoOther() {
		// The unnamed button's name is null; equals must still be false against a named one.
		InactiveButton unnamed = new InactiveButton(new FullFeatureVirtualDevice());
		InactiveButton named = new InactiveButton(new FullFeatureVirtualDevice());
		named.name = "UP";
		assertFalse(unnamed.equals(named));
	}

	@Test
	public void aHeldButtonRepeatsEveryRepeatDelay() throws Exception {
		// With a 100 ms delay, holding for 450 ms should give three to six repeats, the range
		// allowing for timing, and the release must come last; clearing active after the release
		// is what lets join return.
		AutoFireThread thread = new AutoFireThread();
		thread.setRepeatDelay(100);
		ScreenButtonVirtualDevice.active = true;
		thread.start();
		InactiveButton button = new InactiveButton(new FullFeatureVirtualDevice());
		button.keyCode = -2;
		thread.pressButton(button);
		run(450);
		thread.releaseButton(button);
		ScreenButtonVirtualDevice.active = false;
		// ended before the next test's device sets active again
		thread.join();
		long repeats = keys.stream().filter(k -> k.equals("repeat -2")).count();
		assertTrue(repeats >= 3 && repeats <= 6);
		assertEquals("release -2", keys.get(keys.size() - 1));
	}

	@Test
	public void joystickTurnsTouchesIntoOneDirectionAtATimeAndDrawsItsState() throws Exception {
		// Down at (160,130) presses -1; dragging to (200,170) releases it and presses -4; lifting
		// releases -4. The paint checks sample the drawn stick at the finger while held and at
		// (160,170) once released.
		JoyStickVirtualDevice device = (JoyStickVirtualDevice) load("joystick.properties");
		touch(MotionEvent.ACTION_DOWN, 160, 130);
		touch(MotionEvent.ACTION_MOVE, 200, 170);
		Bitmap pressed = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
		device.joyStick.paint(new Canvas(pressed), null);
		assertEquals(0xFFFF7878, pressed.getPixel(200, 170));
		assertEquals(0xFFE0A000, pressed.getPixel(160, 215));
		touch(MotionEvent.ACTION_UP, 200, 170);
		assertEquals("[press -1, release -1, press -4, release -4]", keys.toString());
		Bitmap idle = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
		device.joyStick.paint(new Canvas(idle), null);
		assertEquals(0xFFC82828, idle.getPixel(160, 170));
	}

	@Test
	public void steeringWheelAndHandBrakePressTheirKeys() throws Exception {
		// Dragging from (110,170) to (210,170) presses -3 then moves the press to -4; taps at
		// (80,60) and (80,110) press and release -1 and -2.
		load("steering.properties");
		touch(MotionEvent.ACTION_DOWN, 110, 170);
		touch(MotionEvent.ACTION_MOVE, 210, 170);
		touch(MotionEvent.ACTION_UP, 210, 170);
		tap(80, 60);
		tap(80, 110);
		// the auto-fire thread may wake while the wheel is held and send a repeat in between
		assertEquals("[press -3, release -3, press -4, release -4, press -1, release -1, press -2, release -2]",
				keys.stream().filter(k -> !k.startsWith("repeat ")).collect(Collectors.toList()).toString());
	}

	@Test
	public void tiltPastTheThresholdsAfterTenReadingsPressesADirectionUntilLevel() throws Exception {
		// After ten level readings, x of -3 stays inside the threshold 4 and sends nothing; -6
		// presses -4, a level reading releases it, and y 6 presses -2, which stays held. Tapping
		// (34,448) turns the sensor off and releases that held key.
		load("link.properties");
		assertEquals(4, FullFeatureVirtualDevice.horizonThreshold);
		Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		for (int i = 0; i < 10; i++)
			activity.onSensorChanged(SensorEventBuilder.newBuilder(sensor, new float[] { 0, 0, 0 }).build());
		activity.onSensorChanged(SensorEventBuilder.newBuilder(sensor, new float[] { -3, 0, 0 }).build());
		assertTrue(keys.isEmpty());
		activity.onSensorChanged(SensorEventBuilder.newBuilder(sensor, new float[] { -6, 0, 0 }).build());
		activity.onSensorChanged(SensorEventBuilder.newBuilder(sensor, new float[] { 0, 0, 0 }).build());
		activity.onSensorChanged(SensorEventBuilder.newBuilder(sensor, new float[] { 0, 6, 0 }).build());
		assertEquals("[press -4, release -4, press -2]", keys.toString());
		tap(34, 448);
		assertFalse(FullFeatureVirtualDevice.sensorEnabled);
		assertEquals("[press -4, release -4, press -2, release -2]", keys.toString());
	}

	@Test
	public void muteButtonSilencesTheGameAndUnmutesItAgain() {
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		// The button at (286,448) flips mute on the music stream with each tap.
		tap(286, 448);
		assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
		tap(286, 448);
		assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void smoothScalingToggles() {
		DefaultVirtualDevice device = new FullFeatureVirtualDevice();
		// The default command is a toggle whose label resource flips between enable and disable
		// smooth scale as it flips scaleSmooth.
		ToggleKeyAction smooth = (ToggleKeyAction) device.defaultCommand;
		assertEquals(com.belbero.monsterepic.R.string.enable_smooth_scale, smooth.getResourceId());
		smooth.execute();
		assertTrue(DefaultVirtualDevice.scaleSmooth);
		assertEquals(com.belbero.monsterepic.R.string.disable_smooth_scale, smooth.getResourceId());
		smooth.execute();
		assertFalse(DefaultVirtualDevice.scaleSmooth);
	}

	@Test
	public void linkButtonOpensItsPageThroughTheHost() throws Exception {
		load("link.properties");
		// With no activity able to view the link, the tap starts nothing; once a resolver is
		// registered for that intent, the same tap starts a view of the page.
		tap(120, 120);
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("http://localhost/more"));
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new android.content.pm.ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(view, browser);
		tap(120, 120);
		assertEquals(Uri.parse("http://localhost/more"), shadowOf(activity).getNextStartedActivity().getData());
	}

	@Test
	public void destroyTurnsTheSensorOffAndEndsAutoFireUntilTheNextHost() throws Exception {
		load("link.properties");
		assertTrue(FullFeatureVirtualDevice.sensorEnabled);
		// Destroying turns the sensor off and lets the static auto-fire thread end within about a
		// second; start then builds a new host, and holding (160,448) for 700 ms must give repeats
		// of -2, so a new auto-fire thread is running.
		controller.pause().stop().destroy();
		assertFalse(FullFeatureVirtualDevice.sensorEnabled);
		for (int i = 0; i < 50 && WTKPropVirtualDevice.autoFireThread.isAlive(); i++)
			run(20);
		assertFalse(WTKPropVirtualDevice.autoFireThread.isAlive());
		start();
		touch(MotionEvent.ACTION_DOWN, 160, 448);
		run(700);
		touch(MotionEvent.ACTION_UP, 160, 448);
		assertTrue(keys.contains("repeat -2"));
	}
}
