/*
 * Downloads the first given URL into a target file on a background thread while a cancelable
 * progress dialog and a partial wake lock are held. onPreExecute acquires the lock and shows the
 * dialog, doInBackground streams the body into the file and publishes percentages, and either
 * onPostExecute or onCancelled passes the outcome to showResult. showResult releases the lock,
 * dismisses the dialog, informs the user and invokes the callback. downloadFile returns null for
 * success or cancellation and an error text otherwise.
 */
package at.zenvebex.wienmobil.fetch;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Task to download and save a (binary) file with progress support.
 */
public class DownloadTask extends AsyncTask<String, Integer, String> {
	
	private PowerManager.WakeLock wakeLock; 
	private Context context;
	private ProgressDialog progressDialog;
	private File target;
	private DownloadCallback callback;
	
	public DownloadTask(Context context, File target, DownloadCallback callback) {
		this.context = context;
		this.target = target;
		this.progressDialog = new ProgressDialog(this.context);
        this.progressDialog.setMessage("Downloading");
        this.progressDialog.setIndeterminate(true);
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        this.progressDialog.setCancelable(true);
        // Cancelling the dialog, for example with the back button, cancels this task through the
        // listener.
        this.progressDialog.setOnCancelListener(new DownloadCancelListener(this));
        this.callback = callback;
	}

    protected String downloadFile(String... url) {
        InputStream input = null;
        OutputStream output = null;
        HttpURLConnection connection = null;
        try {
            URL myurl = new URL(url[0]);
            connection = (HttpURLConnection) myurl.openConnection();
            connection.connect();

            // Any status other than 200 ends the download before a file is created, returning text
            // such as "Server returned HTTP 404 Not Found".
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                 return "Server returned HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage();

            // this will be useful to display download percentage
            // might be -1: server did not report the length
            int fileLength = connection.getContentLength();

            // download the file
            input = connection.getInputStream();
            // The folder under external storage may not exist yet on a new device.
            this.target.getParentFile().mkdirs();
            output = new FileOutputStream(this.target);

            byte data[] = new byte[4096];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                // allow canceling with back button
                if (isCancelled()) {
                    // Returns null just like a success; showResult tells the two apart through
                    // isCancelled and deletes the partial file.
                    input.close();
                    return null;
                }
                total += count;
                // publishing the progress....
                if (fileLength > 0) // only if total length is known
                    publishProgress(new Integer[] { (int) (total * 100 / fileLength) });
                output.write(data, 0, count);
            }
        } catch (Exception e) {
            // Every failure, including a missing or malformed URL, becomes the exception text that
            // showResult reports.
            return e.toString();
        } finally {
            // Close errors are ignored, and the connection is disconnected on every path.
            try {
                if (output != null)
                    output.close();

                if (input != null)
                    input.close();
            } catch (IOException ex) { }

            if (connection != null)
                connection.disconnect();
        }
        return null;
    }	
	
    protected void showResult(String s) {
        // The wake lock is created in onPreExecute, so this must only run after it.
        this.wakeLock.release();
        progressDialog.dismiss();
        if (s != null) {
            Toast.makeText(this.context, "Download error: " + s, Toast.LENGTH_LONG).show();
        	if (this.callback != null) {
        		this.callback.onFailure();
        	}
        } else if (this.isCancelled()) {
        	if (this.target.exists()) {
        		this.target.delete();
        	}
        	if (this.callback != null) {
        		this.callback.onFailure();
        	}
        } else {
        	if (this.callback != null) {
        		this.callback.onSuccess();
        	}
        	Toast.makeText(this.context, "File downloaded", Toast.LENGTH_SHORT).show();
        }
	}
	
	protected void updateProgress(Integer... progress) {
	    super.onProgressUpdate(progress);
        // The first progress update switches the dialog from indeterminate to a 0 to 100 bar.
        this.progressDialog.setIndeterminate(false);
        this.progressDialog.setMax(100);
        this.progressDialog.setProgress(progress[0]);
	}
	
	@Override
	protected String doInBackground(String... params) {
		return this.downloadFile(params);
	}
	
	@Override
	protected void onPostExecute(String s) {
		this.showResult(s);
	}

	// a cancelled task skips onPostExecute, so clean up here
	@Override
	protected void onCancelled() {
		this.showResult(null);
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
        // keep the CPU running during the download
        PowerManager pm = (PowerManager) this.context.getSystemService(Context.POWER_SERVICE);
        this.wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
        this.wakeLock.acquire();
        this.progressDialog.show();
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		this.updateProgress(values);
	}
}
