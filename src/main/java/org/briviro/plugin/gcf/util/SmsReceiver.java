/*
 * Forwards each received SMS broadcast to SmsReceiverService. It copies the incoming intent,
 * keeping its action and extras such as the PDUs, and points the copy at the service class.
 */
package org.briviro.plugin.gcf.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hears incoming SMS and hands each broadcast to SmsReceiverService, which passes the messages
 * on to the listener.
 */
public class SmsReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(final Context context, final Intent intent) {
		// A copy, so retargeting it below leaves the broadcast intent itself unchanged.
		Intent service = new Intent(intent);
		service.setClass(context, SmsReceiverService.class);
		SmsReceiverService.beginStartingService(context, service);
	}
}
