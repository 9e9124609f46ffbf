package at.zenvebex.wienmobil;

import at.zenvebex.wienmobil.fetch.DownloadCallback;

import java.io.File;

class DownloadReadyListener implements DownloadCallback {

	final BaseMapActivity exporter;
	final File file;

	DownloadReadyListener(BaseMapActivity exporter, File inputFile) {
		this.exporter = exporter;
		this.file = inputFile;
	}

	@Override
	public void onFailure() {
		// The next offline route request may start the download again.
		exporter.resetOfflineState();
	}

	@Override
	public void onSuccess() {
		// Each success starts a new MapArchiveLoadTask.
		new MapArchiveLoadTask(this).execute(new Void[0]);
	}

}
