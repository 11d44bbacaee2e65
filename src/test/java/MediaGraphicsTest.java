/*
 * Checks the platform's MIDP-style adapters directly, mostly without the game: MidpPlayer over a
 * shadowed Android MediaPlayer, DirectGraphicsAdapter and GraphicsUtil drawing into small
 * in-memory Images, DeviceControl key state, and Gauge and Form ownership. Drawing tests start
 * from white(), which paints the whole image and returns its Graphics, then read single pixels
 * back with GraphicsUtil.getPixel2 as opaque ARGB ints. Failure cases run in loops that expect an
 * exception and turn any quiet success into an AssertionError. Only the key-state and gauge tests
 * start the app through Robo, and tearDown stops it after every test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;

import app.midp.ui.impl.CanvasImpl;
import app.ui.Display;
import app.ui.Form;
import app.ui.Gauge;
import app.ui.Graphics;
import app.ui.Image;

import com.tornenia.system.DeviceControl;
import com.tornenia.util.GraphicsUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.media.Player;

import org.briviro.plugin.device.midp.DirectGraphicsAdapter;
import org.briviro.plugin.device.midp.MidpPlayer;
import org.briviro.plugin.device.midp.MidpVolumeControl;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaGraphicsTest {
	/**
	 * Opaque ARGB colours; a 2×2 source of R B / G Y lets each transform be read off from which
	 * corner each colour lands in.
	 */
	private static final int R = 0xFFFF0000, B = 0xFF0000FF, G = 0xFF00FF00, Y = 0xFFFFFF00;

	@After
	public void tearDown() {
		Robo.stop();
	}

	@Test
	public void playerMovesThroughItsStatesAndTellsItsListeners() throws Exception {
		// The shadow needs media info registered for this source, here a 1000 ms clip, before
		// MediaPlayer can be given it.
		String sound = MediaGraphicsTest.class.getResource("/beep.wav").getPath();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sound), new ShadowMediaPlayer.MediaInfo(1000, 0));
		MediaPlayer media = new MediaPlayer();
		media.setDataSource(sound);
		MidpPlayer player = new MidpPlayer(media);
		List<String> heard = new ArrayList<String>();
		player.addPlayerListener((p, event, data) -> heard.add(event));
		// States follow the MIDP Player constants: 100 unrealized, 200 realized, 300 prefetched,
		// 400 started, 0 closed.
		assertEquals(100, player.getState());
		player.realize();
		assertEquals(200, player.getState());
		player.setLoopCount(2);
		player.start();
		assertEquals(400, player.getState());
		// With loop count 2 the 1000 ms clip plays twice: at 1500 ms only started has been heard,
		// and by 2500 ms endOfMedia has arrived and the player is back at 300.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertEquals("[started]", heard.toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals("[started, endOfMedia]", heard.toString());
		assertEquals(300, player.getState());
		// A media time past the end comes back clamped to the 1000 ms length.
		assertEquals(1000, player.setMediaTime(8000));
		MidpVolumeControl volume = (MidpVolumeControl) player.getControl("javax.microedition.media.control.VolumeControl");
		// The full and the short control name give the same VolumeControl.
		assertSame(volume, player.getControl("VolumeControl"));
		// Levels are clamped to 0..100, and level 40 reaches the MediaPlayer as volume 0.4; mute
		// sets it to 0.
		assertEquals(100, volume.setLevel(150));
		volume.setLevel(40);
		assertEquals(0.4f, shadowOf(media).getLeftVolume(), 0.001f);
		volume.setMute(true);
		assertEquals(0f, shadowOf(media).getRightVolume(), 0.001f);
		// A second start and then close add started, stopped and closed, so close stops a playing
		// player first.
		player.start();
		player.close();
		assertEquals(0, player.getState());
		assertEquals("[started, endOfMedia, started, stopped, closed]", heard.toString());
	}

	/**
	 * Fills the whole image with white and hands back its Graphics, so every pixel not drawn later
	 * reads 0xFFFFFFFF.
	 */
	private static Graphics white(Image image) {
		Graphics g = image.getGraphics();
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		return g;
	}

	@Test
	public void directGraphicsDrawsPolygonsTrianglesAndPixels() {
		Image image = Image.createImage(20, 20);
		Graphics g = white(image);
		DirectGraphicsAdapter dg = new DirectGraphicsAdapter(g);
		// Four corner points make a square outline: edge pixels turn black, the inside stays
		// white.
		dg.drawPolygon(new int[] { 2, 17, 17, 2 }, 0, new int[] { 2, 2, 17, 17 }, 0, 4, 0xFF000000);
		assertEquals(0xFF000000, GraphicsUtil.getPixel2(g, 10, 2));
		assertEquals(0xFF000000, GraphicsUtil.getPixel2(g, 2, 10));
		assertEquals(0xFFFFFFFF, GraphicsUtil.getPixel2(g, 10, 10));
		dg.drawTriangle(4, 4, 15, 4, 4, 15, R);
		assertEquals(R, GraphicsUtil.getPixel2(g, 10, 4));
		// The hypotenuse from (15,4) to (4,15) is checked pixel by pixel; the inside point (6,6)
		// is still white after drawTriangle.
		for (int k = 0; k <= 11; k++)
			assertEquals(R, GraphicsUtil.getPixel2(g, 15 - k, 4 + k));
		assertEquals(0xFFFFFFFF, GraphicsUtil.getPixel2(g, 6, 6));
		// fillTriangle draws in its own ARGB colour and leaves the colour set on the Graphics
		// before it unchanged.
		g.setColor(0x00FF00);
		dg.fillTriangle(4, 4, 15, 4, 4, 15, B);
		assertEquals(B, GraphicsUtil.getPixel2(g, 6, 6));
		assertEquals(0x00FF00, g.getColor());
		g = white(image);
		g.setColor(0x00FF00);
		g.drawLine(3, 3, 16, 16);
		assertEquals(0xFF00FF00, GraphicsUtil.getPixel2(g, 3, 3));
		assertEquals(0xFF00FF00, GraphicsUtil.getPixel2(g, 16, 16));
		// Half-transparent blue over white blends: red and green drop from 0xFF to 0x7F while blue
		// stays 0xFF.
		dg.fillTriangle(0, 0, 19, 0, 0, 19, 0x800000FF);
		assertEquals(0xFF7F7FFF, GraphicsUtil.getPixel2(g, 1, 10));
		// setColor ignores the alpha byte, so this fill is opaque red.
		g.setColor(0x80FF0000);
		g.fillRect(0, 0, 1, 1);
		assertEquals(R, GraphicsUtil.getPixel2(g, 0, 0));

		g = white(image);
		DirectGraphicsAdapter filled = new DirectGraphicsAdapter(g);
		// A concave pentagon whose fourth point (10,8) cuts a notch up from the bottom edge:
		// (10,15) lies in the notch and stays white.
		filled.fillPolygon(new int[] { 2, 18, 18, 10, 2 }, 0, new int[] { 2, 2, 18, 8, 18 }, 0, 5, R);
		assertEquals(R, GraphicsUtil.getPixel2(g, 10, 4));
		assertEquals(R, GraphicsUtil.getPixel2(g, 3, 12));
		assertEquals(R, GraphicsUtil.getPixel2(g, 17, 12));
		assertEquals(0xFFFFFFFF, GraphicsUtil.getPixel2(g, 10, 15));

		// Format 565 widens each field: 0xF800 becomes red 0xF8 on row 0 and 0x001F blue 0xF8 on
		// row 1; format 444 turns 0x0FFF into 0xF0 per channel.
		filled.drawPixels(new short[] { (short) 0xF800, (short) 0xF800, 0x001F, 0x001F }, false, 0, 2, 0, 0, 2, 2, 0, 565);
		assertEquals(0xFFF80000, GraphicsUtil.getPixel2(g, 1, 0));
		assertEquals(0xFF0000F8, GraphicsUtil.getPixel2(g, 0, 1));
		filled.drawPixels(new short[] { 0x0FFF }, false, 0, 1, 5, 5, 1, 1, 0, 444);
		assertEquals(0xFFF0F0F0, GraphicsUtil.getPixel2(g, 5, 5));
		int[] pixels = { 0xAB123456 };
		filled.getPixels(pixels, 0, 1, 0, 0, 1, 1, 888);
		assertEquals(0x00123456, pixels[0]);
		// Each bad call must throw: format 999 is unknown, a 2×2 draw from a one-element array
		// runs out of data, and getPixels refuses format 1.
		for (Runnable bad : new Runnable[] {
				() -> filled.drawPixels(new short[] { 1 }, false, 0, 1, 0, 0, 1, 1, 0, 999),
				() -> filled.drawPixels(new short[] { 1 }, false, 0, 1, 0, 0, 2, 2, 0, 565),
				() -> filled.getPixels(new int[1], 0, 1, 0, 0, 1, 1, 1) }) {
			try {
				bad.run();
				throw new AssertionError("bad arguments drawn");
			} catch (IllegalArgumentException | ArrayIndexOutOfBoundsException expected) {
			}
		}

		// nPoints points from the offsets, closed back to the first; pixels flipped as asked
		g = white(image);
		DirectGraphicsAdapter part = new DirectGraphicsAdapter(g);
		// Offsets of 1 skip the leading zeros: the three points (2,2), (17,2), (17,17) close back
		// to (2,2), so the diagonal through (10,10) is drawn but the bottom edge at y 17 is not.
		part.drawPolygon(new int[] { 0, 2, 17, 17, 2 }, 1, new int[] { 0, 2, 2, 17, 17 }, 1, 3, B);
		assertEquals(B, GraphicsUtil.getPixel2(g, 10, 10));
		assertEquals(0xFFFFFFFF, GraphicsUtil.getPixel2(g, 10, 17));
		// Manipulation 8192 mirrors the row horizontally, which puts 0x001F at x 5 and 0xF800 at x
		// 6.
		part.drawPixels(new short[] { (short) 0xF800, 0x001F }, false, 0, 2, 5, 12, 2, 1, 8192, 565);
		assertEquals(0xFF0000F8, GraphicsUtil.getPixel2(g, 5, 12));
		assertEquals(0xFFF80000, GraphicsUtil.getPixel2(g, 6, 12));
	}

	@Test
	public void drawImageRegionTurnsAndAnchorsByTheRules() {
		// Each expected row lists the drawn pixels top-left, top-right, bottom-left, bottom-right
		// for transforms 0 to 7 in MIDP Sprite numbering; anchor 20 is TOP|LEFT.
		Image source = Image.fromRgb(new int[] { R, B, G, Y }, 2, 2, false);
		int[][] expected = { { R, B, G, Y }, { G, Y, R, B }, { B, R, Y, G }, { Y, G, B, R }, { R, G, B, Y },
				{ G, R, Y, B }, { B, Y, R, G }, { Y, B, G, R } };
		for (int transform = 0; transform < 8; transform++) {
			Graphics g = white(Image.createImage(10, 10));
			GraphicsUtil.drawImageRegion(g, source, 0, 0, 2, 2, transform, 4, 4, 2, 2, 20, 0);
			int[] got = { GraphicsUtil.getPixel2(g, 4, 4), GraphicsUtil.getPixel2(g, 5, 4), GraphicsUtil.getPixel2(g, 4, 5),
					GraphicsUtil.getPixel2(g, 5, 5) };
			assertEquals("transform " + transform, java.util.Arrays.toString(expected[transform]), java.util.Arrays.toString(got));
		}
		Graphics g = white(Image.createImage(10, 10));
		// Anchors place the region relative to the given point; BOTTOM|RIGHT and HCENTER|VCENTER
		// are checked by the corner colours they leave.
		GraphicsUtil.drawImageRegion(g, source, 0, 0, 2, 2, 0, 7, 7, 2, 2, Graphics.BOTTOM | Graphics.RIGHT, 0);
		assertEquals(R, GraphicsUtil.getPixel2(g, 6, 6));
		GraphicsUtil.drawImageRegion(g, source, 0, 0, 2, 2, 0, 1, 1, 2, 2, Graphics.VCENTER | Graphics.HCENTER, 0);
		assertEquals(R, GraphicsUtil.getPixel2(g, 1, 1));
		assertEquals(Y, GraphicsUtil.getPixel2(g, 2, 2));
		// Rejected: BASELINE, both TOP and BOTTOM, TOP with no horizontal anchor, and transform 9,
		// which is outside 0..7.
		for (int[] bad : new int[][] { { 0, Graphics.BASELINE | Graphics.LEFT }, { 0, Graphics.TOP | Graphics.BOTTOM | Graphics.LEFT },
				{ 0, Graphics.TOP }, { 9, 20 } }) {
			try {
				GraphicsUtil.drawImageRegion(g, source, 0, 0, 2, 2, bad[0], 0, 0, 2, 2, bad[1], 0);
				throw new AssertionError("drawn with transform " + bad[0] + " anchor " + bad[1]);
			} catch (IllegalArgumentException expectedFailure) {
			}
		}
		// drawImage anchored TOP|LEFT at (2,8) puts the source's bottom-left G at (2,9).
		GraphicsUtil.drawImage(g, source, 0, 0, 2, 2, 0, 2, 8, 20);
		assertEquals(G, GraphicsUtil.getPixel2(g, 2, 9));
		GraphicsUtil.setPixel2(g, 0, 0, G);
		assertEquals(G, GraphicsUtil.getPixel2(g, 0, 0));
		// setPixelFromContext writes the current colour made opaque.
		g.setColor(0x123456);
		GraphicsUtil.setPixelFromContext(g, 0, 1);
		assertEquals(0xFF123456, GraphicsUtil.getPixel2(g, 0, 1));
	}

	@Test
	public void drawImageRegionDrawsOnlyItsRegionAndTurnsItUnsqueezed() {
		int D = 0xFF202020, C = 0xFF00FFFF, M = 0xFFFF00FF;
		// A 4×2 strip whose right half, R G / B Y, is the only part asked for; the dark left half
		// must not appear.
		Image strip = Image.fromRgb(new int[] { D, D, R, G, D, D, B, Y }, 4, 2, false);
		Graphics g = white(Image.createImage(10, 10));
		GraphicsUtil.drawImageRegion(g, strip, 2, 0, 2, 2, 0, 1, 1, 2, 2, 0, 0);
		assertEquals(java.util.Arrays.toString(new int[] { R, G, B, Y }), java.util.Arrays.toString(new int[] {
				GraphicsUtil.getPixel2(g, 1, 1), GraphicsUtil.getPixel2(g, 2, 1), GraphicsUtil.getPixel2(g, 1, 2), GraphicsUtil.getPixel2(g, 2, 2) }));
		Image wide = Image.fromRgb(new int[] { R, G, B, Y, C, M }, 3, 2, false);
		// Transforms 4 to 7 swap the axes, so the 3×2 region R G B / Y C M lands as a block 2 wide
		// and 3 tall, read row by row; transform 4 turns columns into rows, giving R Y / G C / B
		// M, with no pixel dropped or squeezed.
		int[][] expected = { { R, Y, G, C, B, M }, { Y, R, C, G, M, B }, { B, M, G, C, R, Y }, { M, B, C, G, Y, R } };
		for (int transform = 4; transform < 8; transform++) {
			g = white(Image.createImage(10, 10));
			GraphicsUtil.drawImageRegion(g, wide, 0, 0, 3, 2, transform, 4, 4, 3, 2, 20, 0);
			int[] got = new int[6];
			for (int k = 0; k < 6; k++)
				got[k] = GraphicsUtil.getPixel2(g, 4 + k % 2, 4 + k / 2);
			assertEquals("transform " + transform, java.util.Arrays.toString(expected[transform - 4]), java.util.Arrays.toString(got));
		}
	}

	@Test
	public void deviceControlKeyStateIsTheLastKeyOfATypeOneCanvas() {
		Robo.start();
		DeviceControl control = DeviceControl.getInstance();
		// Before any key the state is 0.
		assertEquals(0, control.queryState(DeviceControl.KEY_STATE));
		CanvasImpl canvas = new CanvasImpl() {
			@Override
			protected void paint(Graphics g) {
				g.fillRect(0, 0, 1, 1);
			}
		};
		GP.display.setCurrent(canvas);
		// Each press replaces the state with the value for that key alone: 53 gives 32, -1 gives
		// 131072, -3 gives 262144.
		Display.getEventDispatcher().onKeyPressed(53);
		assertEquals(32, control.queryState(DeviceControl.KEY_STATE));
		Display.getEventDispatcher().onKeyPressed(-1);
		assertEquals(131072, control.queryState(DeviceControl.KEY_STATE));
		Display.getEventDispatcher().onKeyPressed(-3);
		assertEquals(262144, control.queryState(DeviceControl.KEY_STATE));
	}

	@Test
	public void gaugeKeepsItsValuesAndFormsOwnTheirItems() {
		Robo.start();
		// Arguments are label, interactive, maximum and initial value; both values read back, and
		// so do later setters.
		Gauge gauge = new Gauge("体力", false, 50, 20);
		assertEquals(50, gauge.getMaxValue());
		assertEquals(20, gauge.getValue());
		gauge.setMaxValue(80);
		gauge.setValue(70);
		assertEquals(80, gauge.getMaxValue());
		assertEquals(70, gauge.getValue());
		Form alert = new Form("警告");
		alert.append(gauge);
		// Once appended to that form, the gauge refuses setLabel with IllegalStateException.
		try {
			gauge.setLabel("x");
			throw new AssertionError("a gauge in an alert changed");
		} catch (IllegalStateException expected) {
		}
		// setCurrentItem shows the form that owns the item.
		GP.display.setCurrentItem(gauge);
		assertSame(alert, GP.display.getCurrent());
		Form other = new Form("其他");
		// Appending to a second form throws, and the gauge keeps its first owner.
		try {
			other.append(gauge);
			throw new AssertionError("an item in two forms");
		} catch (IllegalStateException expected) {
		}
		assertSame(alert, gauge.getOwner());
		assertEquals(1, other.size());
	}
}
