package org.briviro.plugin.gcf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.util.Log;

import java.io.InterruptedIOException;
import java.util.ArrayList;

import messaging.BinaryMessage;
import messaging.MessageAddress;
import messaging.MessageConnection;
import messaging.MessageListener;
import messaging.TextMessage;

import org.briviro.core.Engine;
import org.briviro.plugin.gcf.util.PduMessage;
import org.briviro.plugin.gcf.util.SmsInfo;
import org.briviro.plugin.gcf.util.SmsListener;

/**
 * Sends SMS and reports incoming ones to the listener. It is also the receiver for the "SMS_SENT"
 * broadcast that gives the result of each send.
 */
public class AndroidMessageConnection extends BroadcastReceiver implements
		MessageConnection, SmsListener {

	public static final String LOG_TAG = "WMA";
	private static final int SENT_FAIL = 2;
	private volatile int sentStatus = NOT_SENT;
	private static final int NOT_SENT = 0;
	private static final int SENT_OK = 1;

	private static final int REJECT = 2;
	private static final int CONFIRM = 1;
	private static final int NOT_DECIDE = 0;
	public static boolean confirmRequired = false;
	public static int confirmResult = NOT_DECIDE;

	private MessageListener messageListener;
	private SmsMessage receivedMessage;
	private String address;
	private PendingIntent sentIntent;

	public AndroidMessageConnection(String address) {
		Engine.getInstance().addSmsListener(this);
		this.address = address;
	}

	private void sendTextMessages(String address, String text,
			PendingIntent sentIntent) {
		SmsManager smsManager = SmsManager.getDefault();
		ArrayList<String> divideMessages = smsManager.divideMessage(text);

		// Every part uses the same sentIntent, so the first part's result ends the wait in send.
		for (String msg : divideMessages) {
			smsManager.sendTextMessage(address, null, msg, sentIntent, null);
		}
	}

	private void sendBinaryMessage(String address, short port, byte[] data,
			PendingIntent sentIntent) {
		SmsManager smsManager = SmsManager.getDefault();
		smsManager.sendDataMessage(address, null, port, data, sentIntent, null);
	}

	@Override
	public void setListener(MessageListener listener) {
		this.messageListener = listener;
	}

	@Override
	public void send(MessageAddress msg) throws InterruptedIOException {
		// confirmResult is static, so all connections share it. It is reset before the dialog is
		// posted so an earlier answer is not reused.
		if (AndroidMessageConnection.confirmRequired) {
			synchronized (this) {
				// Show a confirm dialog and wait until the user decides.
				confirmResult = NOT_DECIDE;
				final ConfirmDialogTask confirmDialogTask = new ConfirmDialogTask(
						this);
				Engine.getInstance().getHost().getHandler().post(confirmDialogTask);
				// wait(200) releases the lock so the click listeners, which synchronize on this
				// connection, can set the result. The timeout rechecks the result even if a notify
				// is missed.
				while (confirmResult == NOT_DECIDE) {
					try {
						this.wait(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if (confirmResult != CONFIRM) {
					throw new InterruptedIOException();
				}
			}
		}

		Activity activity = Engine.getInstance().getHost().getActivity();
		// Reset before sending so a result left from a previous send is not taken as this one's.
		sentStatus = NOT_SENT;
		sentIntent = PendingIntent.getBroadcast(activity, 0, new Intent(
				"SMS_SENT"), 0);
		activity.registerReceiver(this, new IntentFilter("SMS_SENT"));

		if (msg != null && msg.getAddress().startsWith("sms://")) {
			msg.setAddress(msg.getAddress().substring(6));
		} else {
			Log.w(LOG_TAG, "Send invalid sms " + msg.getAddress() + " .");
		}

		if (msg instanceof PduMessage) {
			TextMessage tm = (TextMessage) msg;
			sendTextMessages(tm.getAddress(), tm.getText(), sentIntent);
		} else if (msg instanceof SmsInfo) {
			BinaryMessage bm = (BinaryMessage) msg;

			String address = bm.getAddress();
			// The port follows the first ':'. For example, "123:5000" gives number 123 and port
			// 5000, and an address without ':' gives port 0. A port above 32767 makes parseShort
			// throw NumberFormatException.
			int index = address.indexOf(":");
			short port = 0;
			if (index != -1) {
				port = Short.parseShort(address.substring(index + 1));
				address = address.substring(0, index);
			}
			sendBinaryMessage(address, port, bm.getBytes(), sentIntent);
		}

		synchronized (this) {
			// Polls every 100 ms until onReceive records a result. This loop has no time limit;
			// an interrupt ends it as a failed send.
			while (sentStatus == NOT_SENT) {
				try {
					this.wait(100);
				} catch (InterruptedException e) {
					sentStatus = SENT_FAIL;
				}
			}
		}
		// Each send registers the receiver again, so it is unregistered once its result came.
		activity.unregisterReceiver(this);

		if (sentStatus == SENT_FAIL) {
			throw new InterruptedIOException();
		}
	}

	@Override
	public void close() {
		// A closed connection hears no more incoming SMS.
		if (Engine.getInstance().getSmsListener() == this)
			Engine.getInstance().addSmsListener(null);
	}

	@Override
	public int enqueue(MessageAddress msg) {
		return 1;
	}

	@Override
	public MessageAddress newMessage(String type, String address) {
		MessageAddress msg;
		if (type.equals("text")) {
			msg = new PduMessage();
		} else if (type.equals("binary")) {
			msg = new SmsInfo();
		} else {
			throw new java.lang.IllegalArgumentException(type);
		}
		if (address != null) {
			msg.setAddress(address);
		}
		// The connection's own address, when set, overrides the address argument.
		if (this.address != null) {
			msg.setAddress(this.address);
		}
		return msg;
	}

	@Override
	public MessageAddress newMessageTo(String type) {
		return newMessage(type, null);
	}

	@Override
	public MessageAddress newEmptyMessage() {
		PduMessage msg = null;
		// Returns null until a message arrives, and afterwards only the latest one.
		if (receivedMessage != null) {
			msg = new PduMessage();
			msg.setAddress(receivedMessage.getDisplayOriginatingAddress());
			msg.setText(receivedMessage.getDisplayMessageBody());
		}
		return msg;
	}

	@Override
	public void onSmsReceived(SmsMessage message) {
		receivedMessage = message;
		if (messageListener != null) {
			messageListener.onMessage(this);
		}
	}

	/**
	 * Receives the result of a sent sms (the PendingIntent passed on sending).
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("SMS_SENT")) {
			// Any result code other than RESULT_OK is recorded as a failure, which makes send
			// throw InterruptedIOException.
			if (getResultCode() == android.app.Activity.RESULT_OK) {
				sentStatus = SENT_OK;
			} else {
				sentStatus = SENT_FAIL;
			}
		}
	}
}
