/*
 * Starts a MapExtractTask once the map download succeeds. It passes itself, so the task can read
 * the zip, the target file and the settings activity stored here.
 */
package at.zenvebex.wienmobil;

import at.zenvebex.wienmobil.fetch.DownloadCallback;

import java.io.File;

class MapUnzipCallback implements DownloadCallback {

    final SettingsActivity activity;
    final File zipFile;
    final File targetFile;

    MapUnzipCallback(SettingsActivity activity, File zipFile, File targetFile) {
        this.activity = activity;
        this.zipFile = zipFile;
        this.targetFile = targetFile;
    }

    @Override
    public void onSuccess() {
        MapExtractTask extractTask = new MapExtractTask(this);
        extractTask.execute();
    }

    @Override
    public void onFailure() {
    }
}
