package org.briviro.plugin.gcf.util;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;
import android.telephony.SmsMessage;
import android.util.Log;

import org.briviro.core.Engine;

/**
 * This service plays the role of a "worker thread", passing incoming
 * messages on to the registered listener without blocking the main thread.
 */
public class SmsReceiverService extends Service {

	public static final String LOG_TAG = "SMSRecv";
	private static final String ACTION_SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";
	public static final String MESSAGE_SENT_ACTION = "com.android.mms.transaction.MESSAGE_SENT";

	private Context appContext;
	private ServiceHandler handler;
	private Looper looper;
	private int resultCode;
	private static final Object lock = new Object();

	// Used to keep the device awake while the SmsReceiverService is running.
	// It's static since there's only one instance of this service.
	private static PowerManager.WakeLock wakeLock;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		// Start up the thread running the service. Note that
		// we create a separate thread because the service normally
		// runs in the process's main thread, which we don't want to
		// block. We also make it background priority so CPU-intensive
		// work will not disrupt the UI.
		HandlerThread thread = new HandlerThread(LOG_TAG,
				Process.THREAD_PRIORITY_BACKGROUND);

		thread.start();

		appContext = getApplicationContext();

		looper = thread.getLooper();

		handler = new ServiceHandler(this, looper);
	}

	@Override
	public void onDestroy() {
		Log.v(LOG_TAG, "SMSReceiverService: onDestroy()");

		// Stops the worker looper; messages still queued are discarded.
		looper.quit();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Log.v(LOG_TAG, "SMSReceiverService: onStart()");

		// A null intent leaves the result code at 0.
		resultCode = intent != null ? intent.getIntExtra("result",
				0) : 0;

		// Hand the intent over to the worker thread.
		Message msg = handler.obtainMessage();
		msg.arg1 = startId;
		msg.obj = intent;
		handler.sendMessage(msg);
	}

	public static void beginStartingService(Context context, Intent intent) {
		synchronized (lock) {
			Log.v(LOG_TAG,
					"SMSReceiverService: beginStartingService()");
			// The wake lock is created once and shared by every start. It is not reference
			// counted, so a single release frees it however many acquires came before.
			if (wakeLock == null) {
				// Create a new wake lock if we haven't made one yet.
				PowerManager pm = (PowerManager) context
						.getSystemService(Context.POWER_SERVICE);

				wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
						LOG_TAG);

				wakeLock.setReferenceCounted(false);
			}
			// Acquire a wake lock before starting the service.
			wakeLock.acquire();

			// Without both a listener and a host there is nothing to deliver to, and the lock is
			// dropped. Only a process with no host is ended; a running app keeps running.
			if (Engine.getInstance().getSmsListener() != null
					&& Engine.getInstance().getHost() != null) {
				context.startService(intent);
			} else {
				wakeLock.release();
				if (Engine.getInstance().getHost() == null) {
					System.exit(0);
					Process.killProcess(Process.myPid());
				}
			}
		}

	}

	/**
	 * Called on the worker thread after each intent. stopSelfResult is true only for the latest
	 * startId, so the lock stays held while later starts are still queued.
	 */
	public static void finishStartingService(Service service, int startId) {
		synchronized (lock) {
			Log.v(LOG_TAG, "SMSReceiverService: finishStartingService()");
			if (wakeLock != null) {
				if (service.stopSelfResult(startId)) {
					wakeLock.release();
				}
			}
		}
	}

	/**
	 * Each PDU part goes to the listener on its own; parts are not joined. Does nothing without
	 * extras or without a listener.
	 */
	final void interceptSms(Intent intent) {
		Log.v(LOG_TAG, "SMSReceiver: Intercept SMS");
		Bundle bundle = intent.getExtras();
		SmsListener listener = Engine.getInstance().getSmsListener();
		if (bundle != null && listener != null) {
			final SmsMessage[] messages = extractMessages(intent);
			if (messages != null) {
				for (SmsMessage part : messages) {
					listener.onSmsReceived(part);
				}
			}
		}
	}

	/**
	 * Returns one SmsMessage per PDU, in the given order, or null when "pdus" is absent or empty.
	 * Each element must be a byte array, or a ClassCastException is thrown.
	 */
	public final static SmsMessage[] extractMessages(Intent intent) {

		// Extract PDUs.
		Object[] messages = (Object[]) intent.getSerializableExtra("pdus");

		if (messages == null) {
			return null;
		}

		byte[][] pdus;
		if (messages.length == 0) {
			return null;
		} else if (messages.length == 1) {
			pdus = new byte[1][];
			pdus[0] = (byte[]) messages[0];
		} else {
			pdus = new byte[messages.length][];
			for (int i = 0; i < messages.length; i++) {
				pdus[i] = (byte[]) messages[i];
			}
		}

		// Create the SMS messages from all returned PDUs.
		byte[][] bodyStream = new byte[pdus.length][];
		int partNum = pdus.length;

		SmsMessage[] msgs = new SmsMessage[partNum];
		for (int j = 0; j < partNum; j++) {
			bodyStream[j] = pdus[j];
			msgs[j] = SmsMessage.createFromPdu(bodyStream[j]);
		}

		return msgs;
	}
}
