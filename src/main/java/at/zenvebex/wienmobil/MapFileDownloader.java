/*
 * Download callback that keeps the activity plus the zip and map file paths for MapFileUnzipTask,
 * which reads these fields. A successful download starts that task; a failure changes nothing.
 */
package at.zenvebex.wienmobil;

import at.zenvebex.wienmobil.fetch.DownloadCallback;

import java.io.File;

class MapFileDownloader implements DownloadCallback {
    final BaseMapActivity activity;
    final File zipFile;
    final File mapFile;
    
    MapFileDownloader(final BaseMapActivity activity, final File zipFile, final File mapFile) {
        this.activity = activity;
        this.zipFile = zipFile;
        this.mapFile = mapFile;
    }
    
    @Override
    public void onSuccess() {
        new MapFileUnzipTask(this).execute(new Void[0]);
    }
    
    @Override
    public void onFailure() {
    }
}
