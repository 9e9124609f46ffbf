/*
 * Bridges a finished download to extraction. When the download reports success, it starts an
 * ArchiveExtractTask, which reads the zip named here and reports progress and errors through the
 * settings activity.
 */
package at.zenvebex.wienmobil;

import at.zenvebex.wienmobil.fetch.DownloadCallback;

import java.io.File;

class ArchiveExtractCallback implements DownloadCallback {

    final SettingsActivity activity;
    final File zipFile;

    ArchiveExtractCallback(SettingsActivity activity, File zipFile) {
        this.activity = activity;
        this.zipFile = zipFile;
    }

    @Override
    public void onSuccess() {
        ArchiveExtractTask extractTask = new ArchiveExtractTask(this);
        extractTask.execute();
    }

    @Override
    public void onFailure() {
    }
}
