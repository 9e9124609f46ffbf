/*
 * Cancels the owning download task, interrupting its thread, whenever the progress dialog it
 * listens to is cancelled.
 */
package at.zenvebex.wienmobil.fetch;

import android.content.DialogInterface;

class DownloadCancelListener implements DialogInterface.OnCancelListener {

	final DownloadTask owner;

	DownloadCancelListener(DownloadTask owner) {
		this.owner = owner;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		this.owner.cancel(true);
	}
}
