/*
 * Runs in the background after a download. If the downloaded file exists, each zip entry is
 * unpacked into the GraphHopper directory, and then a mobile GraphHopper instance with car, foot
 * and bike encodings is loaded from there and handed to the exporter. An unpacking error is
 * logged, the listed GraphHopper files are deleted and loading is skipped. The result is always
 * null, and onPostExecute resets the exporter's offline state without checking what happened.
 */
package at.zenvebex.wienmobil;

import android.graphics.Path;
import android.util.Log;

import at.zenvebex.wienmobil.database.StoragePaths;
import at.zenvebex.wienmobil.social.BackgroundTask;

import com.graphhopper.GraphHopper;
import com.graphhopper.routing.util.EncodingManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks the downloaded archive and loads the routing data from it
 */
class MapArchiveLoadTask extends BackgroundTask<Void, Void, Path> {

	final DownloadReadyListener owner;

	MapArchiveLoadTask(DownloadReadyListener owner) {
		this.owner = owner;
	}

	@Override
	protected Path runInBackground(Void... params) {

		if (owner.file.exists()) {

			try {

				InputStream fileInput = new FileInputStream(owner.file);
				ZipInputStream zipInput = new ZipInputStream(fileInput);
				try {

				ZipEntry zipEntry = null;
				File baseDir = new File(StoragePaths.viennaGraphHopperDir);

				while ((zipEntry = zipInput.getNextEntry()) != null) {

					// Entry names are joined to the directory string as they are, and isInsideDir
					// then drops any entry whose resolved path is not under that directory, such
					// as a name that climbs out with "..".
					File target = new File(StoragePaths.viennaGraphHopperDir
							+ zipEntry.getName());

					if (!isInsideDir(baseDir, target))
						continue;

					OutputStream output = new FileOutputStream(target);
					try {
					byte[] buffer = new byte[1024];
					int len = 0;

					// read returns -1 at the end of the current entry, so this loop copies one
					// entry and the outer loop moves on to the next.
					while ((len = zipInput.read(buffer)) > 0) {
						output.write(buffer, 0, len);
					}

					output.flush();
					} finally {
						output.close();
					}
				}

				} finally {
					// The zip stream is closed before the file stream it wraps, both on success
					// and on error.
					zipInput.close();
					fileInput.close();
				}

			} catch (Exception expection) {
				Log.e("MapArchiveLoadTask", "Unpacking the map archive failed", expection);
				// partly unpacked files would count as present, so the next routing downloads again
				for (String fileName : StoragePaths.graphHopperFileNames) {
					new File(StoragePaths.viennaGraphHopperDir + fileName).delete();
				}
				return null;
			}

			// Runs only when unpacking finished without an error.
			GraphHopper graphHopper = new GraphHopper().forMobile();

			graphHopper.disableCHShortcuts();
			graphHopper.setEncodingManager(new EncodingManager("CAR,FOOT,BIKE"));
			graphHopper.load(StoragePaths.viennaGraphHopperDir);

			owner.exporter.offlineDataHolder = graphHopper;

		}

		return null;
	}

	/**
	 * Compares canonical paths, which resolve ".." and symbolic links. The separator added to the
	 * base keeps a sibling whose name merely starts with the base name from matching by prefix.
	 * Canonicalizing can throw IOException, which the caller's catch treats as an unpacking
	 * failure.
	 */
	private static boolean isInsideDir(File base, File target) throws IOException {
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		if (!basePath.endsWith(File.separator))
			basePath = basePath + File.separator;
		return targetPath.startsWith(basePath);
	}

	@Override
	protected void onPostExecute(Path result) {
		owner.exporter.resetOfflineState();
	}

}
