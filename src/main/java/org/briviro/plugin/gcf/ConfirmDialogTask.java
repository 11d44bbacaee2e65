/*
 * Posted to the host's handler, this task shows a confirm dialog over the host activity for an
 * outgoing SMS. Because the dialog is not cancelable, the decision comes from one of its two
 * buttons. Their listeners set the result that the blocked send loop polls for.
 */
package org.briviro.plugin.gcf;

import android.app.AlertDialog;

import org.briviro.core.Engine;

class ConfirmDialogTask implements Runnable {

	final AndroidMessageConnection connection;

	ConfirmDialogTask(AndroidMessageConnection connection) {
		this.connection = connection;
	}

	@Override
	public void run() {
		AlertDialog.Builder builder = new AlertDialog.Builder(Engine.getInstance().getHost()
				.getActivity());
		builder.setTitle(R.string.alert);
		builder.setMessage(R.string.smsnotify);
		builder.setPositiveButton(R.string.confirm, new ConfirmClickListener(this));
		builder.setNegativeButton(R.string.reject, new RejectClickListener(this));
		builder.setCancelable(false);
		builder.create().show();
	}

}
