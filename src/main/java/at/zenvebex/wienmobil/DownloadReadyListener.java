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

	}

	@Override
	public void onSuccess() {
		// Each success starts a new MapArchiveLoadTask. onFailure does nothing.
		new MapArchiveLoadTask(this).execute(new Void[0]);
	}

}
