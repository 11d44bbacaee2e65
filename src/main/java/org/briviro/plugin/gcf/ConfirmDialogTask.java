package org.briviro.plugin.gcf;

import android.app.AlertDialog;

import org.briviro.core.Engine;

/**
 * Runs on the platform handler. The dialog cannot be cancelled, so the sending thread waits until
 * a button sets confirmResult.
 */
class ConfirmDialogTask implements Runnable {

	final AndroidMessageConnection connection;

	ConfirmDialogTask(AndroidMessageConnection connection) {
		this.connection = connection;
	}

	@Override
	public void run() {
		AlertDialog.Builder ab = new AlertDialog.Builder(Engine.getInstance().getHost()
				.getActivity());
		ab.setTitle(R.string.alert);
		ab.setMessage(R.string.smsnotify);
		ab.setPositiveButton(R.string.confirm, new ConfirmClickListener(this));
		ab.setNegativeButton(R.string.reject, new RejectClickListener(this));
		ab.setCancelable(false);
		ab.create().show();
	}

}
