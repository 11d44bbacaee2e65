/*
 * Callback that receives incoming SMS messages, one SmsMessage part per call.
 */
package org.briviro.plugin.gcf.util;

import android.telephony.SmsMessage;

public interface SmsListener {

	public void onSmsReceived(final SmsMessage part);
}
