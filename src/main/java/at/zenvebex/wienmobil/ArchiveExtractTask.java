/*
 * Unpacks a downloaded routing archive in the background while a spinner dialog is shown.
 * onPreExecute creates the dialog on the UI thread. doInBackground hands off to extractArchive,
 * which copies the archive's entries into the routing directory. onPostExecute then closes the
 * dialog and shows a toast if an error was recorded. The error field is the only state passed from
 * the background step to the UI step; it is set before doInBackground returns.
 */
package at.zenvebex.wienmobil;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import at.zenvebex.wienmobil.database.StoragePaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

class ArchiveExtractTask extends AsyncTask<Void, Void, Void> {

    final ArchiveExtractCallback owner;
    private ProgressDialog progressDialog;
    private String error;

    ArchiveExtractTask(ArchiveExtractCallback owner) {
        this.owner = owner;
    }

    /**
     * A missing zip is skipped. An exception stops the remaining entries and removes the routing
     * files, so the next choice downloads them again, and is shown when the dialog closes.
     */
    protected Void extractArchive(Void... params) {
        // When the zip does not exist, successful stays false and nothing is read. error stays
        // null, so the task ends without a message.
        boolean successful = this.owner.zipFile.exists();
        try {
            if (successful) {
                InputStream inputStream = new FileInputStream(owner.zipFile);
                ZipInputStream zis = new ZipInputStream(inputStream);
                try {
                ZipEntry entry;

                while ((entry = zis.getNextEntry()) != null) {
                    // entries that would escape the target directory are skipped
                    if (entry.getName().contains("..")) {
                        continue;
                    }
                    // The entry name is appended directly to the directory string, so entries are
                    // written flat under it. An entry in a subfolder that does not exist makes
                    // FileOutputStream throw, which sends control to the catch.
                    OutputStream outputStream = new FileOutputStream(StoragePaths.viennaGraphHopperDir + entry.getName());
                    try {
                    byte[] buffer = new byte[1024];
                    int read;
                    // read returns -1 at the end of the current entry, not of the whole archive,
                    // so the outer loop continues with the next entry.
                    while ((read = zis.read(buffer)) > 0) {
                        outputStream.write(buffer, 0, read);
                    }
                    outputStream.flush();
                    } finally {
                        outputStream.close();
                    }
                }
                } finally {
                    // Closing the ZipInputStream also closes the FileInputStream it wraps, so the
                    // second close has nothing left to release.
                    zis.close();
                    inputStream.close();
                }
            }
        } catch (Exception e) {
            // Only the names listed in graphHopperFileNames are deleted; any other entry already
            // written stays on disk.
            for (String fileName : StoragePaths.graphHopperFileNames) {
                new File(StoragePaths.viennaGraphHopperDir + fileName).delete();
            }
            error = e.toString();
        }
        return null;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return extractArchive(params);
    }

    protected void finishExtract(Void result) {
        super.onPostExecute(result);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (error != null) {
            // The toast takes its context from the settings activity's activity field, so that
            // field must still be set when the task finishes.
            Toast.makeText(owner.activity.activity, "Unzip error: " + error, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        finishExtract(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog is built here because onPreExecute runs on the UI thread just before
        // doInBackground starts.
        progressDialog = new ProgressDialog(owner.activity.activity);
        progressDialog.setMessage("Processing");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    }
}
