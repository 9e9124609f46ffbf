/*
 * Pulls the single map file out of a downloaded zip in the background while a spinner dialog is
 * shown. onPreExecute creates the dialog on the UI thread. doInBackground calls unzipMap, which
 * copies the entry named vienna.map to the callback's target file. onPostExecute then closes the
 * dialog and shows a toast if unzipMap recorded an error. The error field carries a failure from
 * the background step to the UI step.
 */
package at.zenvebex.wienmobil;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

class MapExtractTask extends AsyncTask<Void, Void, Void> {

    final MapUnzipCallback owner;
    private ProgressDialog progressDialog;
    private String error;

    MapExtractTask(MapUnzipCallback owner) {
        this.owner = owner;
    }

    /**
     * A missing zip ends the task quietly. An exception removes the partly written map, so the
     * next choice downloads it again, and is shown when the dialog closes.
     */
    protected Void unzipMap(Void... params) {
        boolean successful = this.owner.zipFile.exists();
        try {
            if (successful) {
                InputStream inputStream = new FileInputStream(owner.zipFile);
                ZipInputStream zis = new ZipInputStream(inputStream);
                try {
                ZipEntry entry;
                // only the map file is taken from the archive
                while ((entry = zis.getNextEntry()) != null) {
                    if (entry.getName().equals("vienna.map")) {
                        // FileOutputStream truncates an existing target, so an older map is
                        // overwritten only once a matching entry is found.
                        OutputStream outputStream = new FileOutputStream(owner.targetFile);
                        try {
                        byte[] buffer = new byte[1024];
                        int read;
                        // read returns -1 once the vienna.map entry is exhausted, which ends the
                        // copy before the break.
                        while ((read = zis.read(buffer)) > 0) {
                            outputStream.write(buffer, 0, read);
                        }
                        outputStream.flush();
                        } finally {
                            outputStream.close();
                        }
                        // The loop stops at the first match. A zip without vienna.map leaves the
                        // target untouched and reports no error.
                        break;
                    }
                }
                } finally {
                    zis.close();
                    inputStream.close();
                }
            }
        } catch (Exception e) {
            // Deleting in the catch also removes an older map at the same path if the failure came
            // before or during the overwrite.
            owner.targetFile.delete();
            error = e.toString();
        }
        return null;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return unzipMap(params);
    }

    protected void finishUnzip(Void result) {
        super.onPostExecute(result);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (error != null) {
            // The toast needs the settings activity's activity field to be non-null when the task
            // finishes.
            Toast.makeText(owner.activity.activity, "Unzip error: " + error, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        finishUnzip(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(owner.activity.activity);
        progressDialog.setMessage("Processing");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    }
}
