/*
 * Drives the game app from tests the way Android and a user would: start resets the game's static
 * state, builds and sets up AppActivity through Robolectric and waits for the title menu, and stop
 * tears the activity down. press looks up a keypad button's rectangle in the app's device
 * properties and taps its centre through touch and tap. find and snapshot inspect the view tree
 * and its pixels. The controller field is shared with tests that move the lifecycle by hand, and
 * every start must be followed by stop so the next test builds a fresh activity.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belbero.monsterepic.AppActivity;

import java.time.Duration;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Starts the app as Android does and drives it as a user would. */
final class Robo {
	/**
	 * Set by start and cleared by stop; tests use it to pause and resume the activity, and it is
	 * null whenever no app is running.
	 */
	static ActivityController<AppActivity> controller;

	/** A new app at its title menu. */
	static AppActivity start() {
		// Clearing titleMenu is what makes the wait below wait for this run's menu instead of
		// returning at once on a leftover one.
		GP.instance = null;
		MonsterGame.titleMenu = null;
		// what an earlier test's game left behind must not pass for this one's
		java.util.Arrays.fill(Npc.npcList, null);
		MonsterGame.party = new Monster[MonsterGame.party.length];
		MonsterGame.jobMenuOpen = MonsterGame.monsterListOpen = MonsterGame.shopListOpen = MonsterGame.fighterListOpen = false;
		MonsterGame.mapType = 0;
		controller = Robolectric.buildActivity(AppActivity.class).setup();
		// Waits for the menu and its entries, then 300 ms more for it to settle; runUntil does not
		// fail on timeout, so a later assertion is what reports it.
		runUntil(() -> MonsterGame.titleMenu != null && MonsterGame.titleMenu.names != null);
		run(300);
		return controller.get();
	}

	static void stop() {
		// The isDestroyed check lets stop run after a test that already ended the activity; the
		// final run gives threads time to react to the destroy.
		if (controller != null && !controller.get().isDestroyed())
			controller.pause().stop().destroy();
		controller = null;
		run(100);
	}

	/** Runs the main looper and lets the other threads work for about ms milliseconds. */
	static void run(int ms) {
		// Each 20 ms step idles the main looper's clock and also sleeps in real time, so posted UI
		// work runs and background threads get wall-clock time. ms is rounded up to a multiple of
		// 20: 30 gives two steps, 0 gives none.
		for (int t = 0; t < ms; t += 20) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	static void runUntil(BooleanSupplier condition) {
		// Gives up silently after 500 checks, about 10 seconds of steps, so callers must assert
		// afterwards.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++)
			run(20);
	}

	static View content(Activity activity) {
		// The activity's single content child is the app's root view, which receives the touches
		// and snapshots.
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	static void touch(Activity activity, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are the same and meta state is 0; coordinates are in the root
		// view's pixels.
		content(activity).dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	static void tap(Activity activity, float x, float y) {
		touch(activity, MotionEvent.ACTION_DOWN, x, y);
		// The pauses let the down be handled before the up and give the game time to react after
		// the release.
		run(60);
		touch(activity, MotionEvent.ACTION_UP, x, y);
		run(200);
	}

	/** Taps the keypad button of that name (button.NAME in the app's device properties). */
	static void press(Activity activity, String button) {
		try {
			Properties device = new Properties();
			device.load(activity.getResources().openRawResource(com.belbero.monsterepic.R.raw.device));
			// Each entry is x,y,width,height, and the tap lands at its centre: 10,20,30,40 gives
			// 25,40. A name with no entry makes getProperty return null and split throw
			// NullPointerException.
			String[] r = device.getProperty("button." + button).split(",");
			tap(activity, Integer.parseInt(r[0]) + Integer.parseInt(r[2]) / 2f,
					Integer.parseInt(r[1]) + Integer.parseInt(r[3]) / 2f);
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** What the view shows. */
	static Bitmap snapshot(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	static <T extends View> T find(View view, Class<T> type, String text) {
		// Depth-first, so the first match wins; when text is given the match is cast to TextView,
		// so type must be a TextView kind.
		if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString())))
			return type.cast(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type, text);
				if (found != null)
					return found;
			}
		return null;
	}
}
