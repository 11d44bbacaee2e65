/*
 * Hosts one MIDlet. onCreate registers the activity with Engine, builds the device view and the
 * virtual device, then creates the MIDlet class named in MIDlet-1 and keeps its lifecycle bridge.
 * Android lifecycle calls go on to that bridge and its event handler. Keys, trackball, touches,
 * flings and accelerometer readings go to EventDispatcher. show swaps the content view, on the UI
 * thread, between the shared device view and a layout built fresh for any other displayable.
 */
package org.briviro.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Properties;

import api.platform.io.ProtocolException2;
import app.lifecycle.AppController;
import app.rms.RecordStore;
import app.ui.Command;
import app.ui.CommandListener;
import app.ui.Displayable;

import org.briviro.app.LifecycleBridge;
import org.briviro.plugin.virtualdevice.DefaultVirtualDevice;
import org.briviro.ui.CommandItem;
import org.briviro.view.Adapter;

/**
 * The host: the activity that runs the MIDlet named by MIDlet-1. A canvas is shown in the device
 * view, under and around which the virtual device draws; any other screen as its own view with
 * a button per command.
 */
public class BriviroActivity extends Activity implements SensorEventListener {
	private static final String TAG = "Briviro";
	/**
	 * Bound to the main looper, so anything posted through it runs on the UI thread.
	 */
	private Handler handler;
	/**
	 * Created once in onCreate and shown again for every canvas.
	 */
	private View deviceView;
	private GestureDetector gestures;
	private LifecycleBridge bridge;
	private DefaultVirtualDevice virtualDevice;
	/**
	 * Given focus after each non-canvas screen is shown.
	 */
	private EditText editor;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered first, because code that runs later, such as Item.getView and AppManager,
		// reaches the host through Engine.
		Engine.getInstance().setHost(this);
		handler = new Handler(Looper.getMainLooper());
		RecordStore.initialize(this);
		EventDispatcher.clear();
		// The emulated display is sized from DeviceManager.device, not from the phone's own
		// screen.
		DisplayManager.display = new DisplayManager(DeviceManager.device.getScreenWidth(),
				DeviceManager.device.getScreenHeight());
		gestures = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				return EventDispatcher.dispatchFling(e1, e2, velocityX, velocityY);
			}
		});
		deviceView = new View(this) {
			private final Rect bounds = new Rect();

			@Override
			protected void onDraw(final Canvas canvas) {
				bounds.set(0, 0, getWidth(), getHeight());
				// Painting holds the lock on DefaultVirtualDevice.screenImage, so code that locks
				// the same object can't change it while a frame is drawn.
				synchronized (DefaultVirtualDevice.screenImage) {
					EventDispatcher.paint(canvas, bounds);
				}
			}

			@Override
			public boolean onTouchEvent(final MotionEvent event) {
				// Each event goes both to the fling detector and to EventDispatcher. Returning
				// true keeps the later events of the same gesture coming to this view.
				gestures.onTouchEvent(event);
				EventDispatcher.dispatchTouch(event);
				return true;
			}
		};
		deviceView.setFocusable(true);
		setContentView(deviceView);
		loadVirtualDevice();
		startMidlet();
	}

	/** The properties for this screen size name the virtual device's class. */
	private void loadVirtualDevice() {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Width is the shorter side and height the longer, so the same file is picked in either
		// orientation.
		int width = Math.min(metrics.widthPixels, metrics.heightPixels);
		int height = Math.max(metrics.widthPixels, metrics.heightPixels);
		int id = com.belbero.monsterepic.R.raw.device;
		// For example, 720x1280 picks device_fwvga, 480x800 device_wvga, 320x480 device_hvga and
		// 240x320 device_qvga. A short side of 320 to 479 with a long side under 480 keeps the
		// plain device file.
		if (width >= 480)
			id = height >= 854 ? com.belbero.monsterepic.R.raw.device_fwvga : com.belbero.monsterepic.R.raw.device_wvga;
		else if (width >= 320 && height >= 480)
			id = com.belbero.monsterepic.R.raw.device_hvga;
		else if (width < 320)
			id = com.belbero.monsterepic.R.raw.device_qvga;
		try {
			Properties properties = new Properties();
			InputStream in = getResources().openRawResource(id);
			try {
				properties.load(in);
			} finally {
				in.close();
			}
			// Any failure, from a missing property to a class that is not a DefaultVirtualDevice,
			// is logged and leaves virtualDevice null, which onDestroy checks.
			virtualDevice = (DefaultVirtualDevice) Class.forName(properties.getProperty("device.class"))
					.newInstance();
			virtualDevice.loadProperties(properties);
		} catch (Exception e) {
			Log.e(TAG, "Can't load the virtual device", e);
		}
	}

	/** MIDlet-1 is "name, icon, class". */
	private void startMidlet() {
		String midlet = AppManager.getInstance().getProperty(null, "MIDlet-1");
		try {
			// For "Game, /icon.png, app.Main" the third part, trimmed, is the class. A missing
			// attribute or fewer than three parts also ends in the catch.
			AppController controller = (AppController) Class.forName(midlet.split(",")[2].trim()).newInstance();
			bridge = controller.getBridge();
		} catch (Exception e) {
			Log.e(TAG, "No MIDlet in " + midlet, e);
			TextView message = new TextView(this);
			message.setText(R.string.no_midlet_found);
			// With no MIDlet, bridge stays null and the lifecycle methods below skip it.
			setContentView(message);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (bridge != null) {
			// The bridge is started before its event handler gets showNotify.
			bridge.start();
			if (bridge.getEventHandler() != null)
				bridge.getEventHandler().showNotify();
		}
		SensorManager sensors = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (accelerometer != null)
			sensors.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
	}

	@Override
	protected void onPause() {
		((SensorManager) getSystemService(Context.SENSOR_SERVICE)).unregisterListener(this);
		if (bridge != null) {
			if (bridge.getEventHandler() != null)
				bridge.getEventHandler().hideNotify();
			bridge.stop();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (bridge != null)
			bridge.terminate(true);
		if (virtualDevice != null)
			virtualDevice.onDestroy();
		super.onDestroy();
	}

	public Activity getActivity() {
		return this;
	}

	public Handler getHandler() {
		return handler;
	}

	public NotificationManager getNotificationManager() {
		return (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public ConnectivityManager getConnectivityManager() {
		return (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/** The text field gets the focus when its screen is shown. */
	public void registerEditor(final EditText editor) {
		this.editor = editor;
	}

	/** Draws the device view again; any thread may call it. */
	public void repaintDevice() {
		// Uses postInvalidate, so MIDlet threads can call it.
		deviceView.postInvalidate();
	}

	/** Shows a displayable on the UI thread. */
	public void show(final Displayable displayable) {
		// Off the UI thread the call posts itself again and returns, so the view work below always
		// runs on the main looper.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			handler.post(new Runnable() {
				public void run() {
					show(displayable);
				}
			});
			return;
		}
		// Canvases share deviceView, and the event handler is told the display size each time one
		// is shown.
		if (displayable.getType() == Displayable.CANVAS || displayable.getType() == Displayable.GAMECANVAS) {
			setContentView(deviceView);
			deviceView.requestFocus();
			Adapter eventHandler = bridge == null ? null : bridge.getEventHandler();
			if (eventHandler != null)
				eventHandler.sizeChanged(DisplayManager.display.getWidth(), DisplayManager.display.getHeight());
			return;
		}
		LinearLayout screen = new LinearLayout(this);
		screen.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(this);
		title.setText(displayable.getTitle());
		screen.addView(title);
		View content = displayable.getView();
		// A view can have only one parent, so it is taken out of the layout an earlier show built
		// before it is added again.
		if (content.getParent() != null)
			((ViewGroup) content.getParent()).removeView(content);
		// A height of 0 with weight 1 makes the content take all the space left between the title
		// and the buttons.
		screen.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		LinearLayout buttons = new LinearLayout(this);
		for (Object item : displayable.getCommands()) {
			final Command command = (Command) item;
			Button button = new Button(this);
			button.setText(command.getLabel());
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The listener is read at click time, so one set after the screen was built
					// still receives the command.
					CommandListener listener = displayable.getCommandListener();
					if (listener != null)
						listener.commandAction(command, displayable);
				}
			});
			buttons.addView(button);
		}
		screen.addView(buttons);
		setContentView(screen);
		if (editor != null)
			editor.requestFocus();
	}

	/**
	 * Offers the commands Options.set named, then About and Exit; Exit asks first.
	 */
	public void showOptionDialog() {
		runOnUiThread(new Runnable() {
			public void run() {
				// titles holds the commands first, then About at index count and Exit at count +
				// 1.
				final ArrayList<CommandItem> commands = CommandManager.getOptionCommands();
				final int count = commands.size();
				String[] titles = new String[count + 2];
				for (int i = 0; i < count; i++)
					titles[i] = getString(commands.get(i).getResourceId());
				titles[count] = getString(R.string.about);
				titles[count + 1] = getString(R.string.exit);
				new AlertDialog.Builder(BriviroActivity.this).setItems(titles, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// With two commands, which 0 and 1 run them, 2 shows About and 3 asks
						// before exiting.
						if (which < count)
							commands.get(which).execute();
						else if (which == count)
							new AlertDialog.Builder(BriviroActivity.this).setMessage(R.string.about_dialog)
									.setNegativeButton(R.string.cancel, null).show();
						else
							new AlertDialog.Builder(BriviroActivity.this).setMessage(R.string.exit_dialog)
									.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface d, int w) {
											AppManager.getInstance().exit();
										}
									}).setNegativeButton(R.string.no, null).show();
					}
				}).setNegativeButton(R.string.cancel, null).show();
			}
		});
	}

	/** Throws ProtocolException2 when nothing on the phone opens the URL. */
	public void openUrl(final String url) throws ProtocolException2 {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// Checking first means the caller gets ProtocolException2 instead of startActivity
		// failing.
		if (intent.resolveActivity(getPackageManager()) == null)
			throw new ProtocolException2(url);
		startActivity(intent);
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// EventDispatcher sees the key first; only keys it leaves unhandled reach Android's
		// default handling, such as Back.
		return EventDispatcher.dispatchKey(event) || super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(final int keyCode, final KeyEvent event) {
		return EventDispatcher.dispatchKey(event) || super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onTrackballEvent(final MotionEvent event) {
		return EventDispatcher.dispatchTrackball(event) || super.onTrackballEvent(event);
	}

	public void onSensorChanged(final SensorEvent event) {
		EventDispatcher.dispatchSensor(event);
	}

	/** Accuracy does not change what the listeners are told. */
	public void onAccuracyChanged(final Sensor sensor, final int accuracy) {
	}
}
