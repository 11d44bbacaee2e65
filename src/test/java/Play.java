/*
 * Records a session of user inputs on the real AppActivity as a series of screenshots rather than
 * checking anything. play reads the script, clears target/play, starts the activity and alternates
 * perform and shot for each input. perform turns one input into a wait, tap, text entry, click,
 * virtual-device load, back key or keypad press; find waits for a view in whichever window is in
 * front, and shot saves that window, with any showing dialog, as a numbered PNG.
 */
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.belbero.monsterepic.AppActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Plays the app as a user would: ./play UP UP SELECT "text:阿明" "click:确定" "tap:100,200" wait:2000
 * (or -Dplay.file=FILE, one input a line). After each input it writes what the device shows to
 * target/play/NN-input.png. A key name taps that button of the virtual device (UP DOWN LEFT RIGHT
 * SELECT SOFT1 SOFT2 MENU SENSOR MUTE); BACK is the phone's back key; device:joystick (or
 * steering, link) adds the virtual device of src/test/resources/joystick.properties.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {
	private Activity activity;

	@Test
	public void play() throws Exception {
		// play.file wins over the play property; with neither, the script is empty and only the
		// start is shot.
		String script = System.getProperty("play.file") != null
				? new String(Files.readAllBytes(new File(System.getProperty("play.file")).toPath()), "UTF-8")
				: System.getProperty("play", "");
		File out = new File("target/play");
		out.mkdirs();
		// Old shots are removed so the folder holds only this run's.
		for (File old : out.listFiles())
			old.delete();
		activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		// 1.5 s of running before the first shot, 00-start.png.
		Robo.run(1500);
		shot(out, 0, "start");
		int n = 1;
		// A script with any newline holds one input per line, trimmed, so an input may contain
		// spaces; otherwise it splits on whitespace. Empty pieces are skipped.
		for (String input : script.trim().split(script.contains("\n") ? "\\s*\n\\s*" : "\\s+")) {
			if (input.isEmpty())
				continue;
			System.out.println("play: " + input);
			perform(input);
			shot(out, n++, input);
		}
		activity.finish();
		Robo.run(200);
	}

	private void perform(String input) throws Exception {
		if (input.startsWith("wait:")) {
			Robo.run(Integer.parseInt(input.substring(5)));
		} else if (input.startsWith("tap:")) {
			String[] xy = input.substring(4).split(",");
			Robo.tap(activity, Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
			Robo.run(400);
		} else if (input.startsWith("text:")) {
			EditText editor = find(EditText.class, null);
			editor.setText(input.substring(5));
			Robo.run(200);
		} else if (input.startsWith("click:")) {
			TextView target = find(TextView.class, input.substring(6));
			// A list row is clicked through its AdapterView, so the list's item listener gets the
			// choice with the row's position and id.
			if (target.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) target.getParent();
				int position = list.getPositionForView(target);
				list.performItemClick(target, position, list.getItemIdAtPosition(position));
			} else {
				target.performClick();
			}
			Robo.run(800);
		} else if (input.startsWith("device:")) {
			Properties properties = new Properties();
			// Loads NAME.properties from the test resources and builds the class named by
			// device.class, which must be a DefaultVirtualDevice, to take those properties.
			properties.load(Play.class.getResourceAsStream("/" + input.substring(7) + ".properties"));
			((org.briviro.plugin.virtualdevice.DefaultVirtualDevice) Class.forName(properties.getProperty("device.class"))
					.getDeclaredConstructor().newInstance()).loadProperties(properties);
			Robo.run(200);
		} else if (input.equals("BACK")) {
			// Back is sent to the activity as a down event and then an up event.
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			Robo.run(600);
		} else {
			Properties device = new Properties();
			// A key name is accepted only if the app's raw device resource defines button.NAME;
			// anything else is rejected before a press.
			device.load(activity.getResources().openRawResource(com.belbero.monsterepic.R.raw.device));
			if (!device.containsKey("button." + input))
				throw new IllegalArgumentException("Unknown input " + input);
			Robo.press(activity, input);
			Robo.run(400);
		}
	}

	private View root() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A showing dialog has its own window, so searches go there instead of the activity.
		return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
				: activity.getWindow().getDecorView();
	}

	/** Waits until the window or the dialog on show has it. */
	private <T extends View> T find(Class<T> type, String text) {
		Robo.runUntil(() -> Robo.find(root(), type, text) != null);
		T found = Robo.find(root(), type, text);
		// Still missing after the wait, the run stops with a message naming the text.
		if (found == null)
			throw new IllegalArgumentException("Nothing shows " + text);
		return found;
	}

	/** The activity's window, with a showing dialog drawn over its middle. */
	private void shot(File folder, int n, String input) throws Exception {
		View decor = activity.getWindow().getDecorView();
		// At least 1×1, since a bitmap can't be created with a zero side before layout.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		decor.draw(canvas);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			View dialogView = dialog.getWindow().getDecorView();
			// The dialog is drawn centred: a 480-wide window and a 300-wide dialog shift it right
			// by 90.
			canvas.translate((decor.getWidth() - dialogView.getWidth()) / 2f,
					(decor.getHeight() - dialogView.getHeight()) / 2f);
			dialogView.draw(canvas);
		}
		// Characters other than letters, digits and , : _ - become underscores, so input 7 "text:a
		// b" gives 07-text:a_b.png.
		String name = String.format("%02d-%s.png", n, input.replaceAll("[^A-Za-z0-9,:_-]", "_"));
		FileOutputStream stream = new FileOutputStream(new File(folder, name));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		stream.close();
	}
}
