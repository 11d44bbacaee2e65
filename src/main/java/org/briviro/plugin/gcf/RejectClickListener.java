/*
 * Handles the reject button of the send-confirm dialog. It records a rejection under the
 * connection's monitor, wakes the waiting send so it throws InterruptedIOException, then dismisses
 * the dialog.
 */
package org.briviro.plugin.gcf;

import android.content.DialogInterface;

class RejectClickListener implements android.content.DialogInterface.OnClickListener {
	
	final ConfirmDialogTask owner;

	RejectClickListener(ConfirmDialogTask owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		synchronized (owner.connection) {
			// 2: rejected
			AndroidMessageConnection.confirmResult = 2;
			owner.connection.notify();
		}
		dialog.dismiss();
	}
}
