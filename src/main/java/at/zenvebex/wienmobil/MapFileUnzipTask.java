/*
 * Extracts the offline map from the downloaded zip in the background, then replaces the activity's
 * base tile overlay with one rendered from StoragePaths.viennaMapPath. onPreExecute shows a
 * progress dialog, doInBackground runs unzipMap off the UI thread and stores any exception text in
 * error, and onPostExecute calls onUnzipped, which closes the dialog and reports that text on the
 * UI thread. The overlay is swapped whether or not extraction succeeded.
 */
package at.zenvebex.wienmobil;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import at.zenvebex.wienmobil.database.StoragePaths;
import at.zenvebex.wienmobil.mapext.DatabaseTileProvider;
import at.zenvebex.wienmobil.mapext.OsmRenderTheme;

import com.google.android.gms.maps.model.TileOverlayOptions;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

class MapFileUnzipTask extends AsyncTask {
    final MapFileDownloader downloader;
    private ProgressDialog dialog;
    /**
     * Stays null unless unzipMap catches an exception; onUnzipped reads it after the background
     * work ends.
     */
    private String error;
    
    MapFileUnzipTask(final MapFileDownloader downloader) {
        this.downloader = downloader;
    }
    
    /**
     * Copies only the first entry named "vienna.map". If the zip is missing or lacks that entry,
     * nothing is written. An exception ends extraction and removes the partly written map, so the
     * next choice downloads it again; it is shown, and the overlay is still replaced afterwards.
     */
    protected Void unzipMap(final Void... params) {
        final boolean exists = this.downloader.zipFile.exists();
        try {
            if (exists) {
                final InputStream inputStream = new FileInputStream(this.downloader.zipFile);
                final ZipInputStream zipInputStream = new ZipInputStream(inputStream);
                try {
                while (true) {
                    final ZipEntry nextEntry = zipInputStream.getNextEntry();
                    if (nextEntry == null) {
                        break;
                    }
                    if (nextEntry.getName().equals("vienna.map")) {
                        // Opening the output truncates any existing map file before the copy
                        // starts.
                        final OutputStream outputStream = new FileOutputStream(this.downloader.mapFile);
                        try {
                        // Copies in 1024-byte chunks. ZipInputStream.read returns -1 at the end of
                        // the current entry, so this loop stops at the entry boundary, not at the
                        // end of the archive.
                        final byte[] buffer = new byte[1024];
                        while (true) {
                            final int read = zipInputStream.read(buffer);
                            if (read <= 0) {
                                break;
                            }
                            outputStream.write(buffer, 0, read);
                        }
                        outputStream.flush();
                        } finally {
                        outputStream.close();
                        }
                        // Leaves the entry loop after the first match, so later entries are never
                        // read.
                        break;
                    }
                }
                } finally {
                zipInputStream.close();
                inputStream.close();
                }
            }
        }
        catch (Exception ex) {
            this.downloader.mapFile.delete();
            this.error = ex.toString();
        }
        return null;
    }
    
    /**
     * Runs on the UI thread after unzipMap returns; result is always null.
     */
    protected void onUnzipped(final Void result) {
        super.onPostExecute(result);
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
        if (this.error != null) {
            Toast.makeText(this.downloader.activity, "Unzip error: " + this.error, Toast.LENGTH_LONG).show();
        }
        // The old overlay is removed first, so the new one does not stack on top of it.
        this.downloader.activity.removeBaseTileOverlay();
        final DatabaseTileProvider tileProvider = new DatabaseTileProvider(StoragePaths.viennaMapPath, OsmRenderTheme.OSMARENDER);
        this.downloader.activity.baseTileOverlay = this.downloader.activity.googleMap.addTileOverlay(new TileOverlayOptions().tileProvider(tileProvider));
        // Z-index 0 is below the 10 that the route listeners in this package give their polylines.
        this.downloader.activity.baseTileOverlay.setZIndex(0.0f);
    }
    
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        (this.dialog = new ProgressDialog(this.downloader.activity)).setMessage((CharSequence)"Processing");
        // Style 0 is ProgressDialog.STYLE_SPINNER, an indeterminate spinner.
        this.dialog.setProgressStyle(0);
        this.dialog.show();
    }

    @Override
    protected Object doInBackground(final Object[] params) {
        // The task is raw-typed, so the arguments arrive as Object[]. MapFileDownloader calls
        // execute(new Void[0]), so the array really is a Void[] and the cast succeeds.
        return this.unzipMap((Void[])params);
    }

    @Override
    protected void onPostExecute(final Object o) {
        this.onUnzipped((Void)o);
    }
}
