/*
 * Handles the positive button of the send-confirm dialog. Under the connection's monitor, it
 * records a confirm and wakes the waiting send. Other buttons are ignored here.
 */
package org.briviro.plugin.gcf;

import android.content.DialogInterface;

class ConfirmClickListener implements android.content.DialogInterface.OnClickListener {
	
	final ConfirmDialogTask owner;

	ConfirmClickListener(ConfirmDialogTask owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			synchronized (owner.connection) {
				// 1: confirmed
				AndroidMessageConnection.confirmResult = 1;
				owner.connection.notify();
			}
		}
	}
}
