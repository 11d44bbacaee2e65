package org.briviro.plugin.gcf;

import android.app.AlertDialog;

import org.briviro.core.Platform;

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
		AlertDialog.Builder ab = new AlertDialog.Builder(Platform.getInstance().getEnvironment()
				.getActivity());
		ab.setTitle(R.string.poping_title);
		ab.setMessage(R.string.poping_msg);
		ab.setPositiveButton(R.string.poping_ok, new ConfirmClickListener(this));
		ab.setNegativeButton(R.string.poping_no, new RejectClickListener(this));
		ab.setCancelable(false);
		ab.create().show();
	}

}
