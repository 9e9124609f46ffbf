package at.zenvebex.wienmobil.imageloader;

import android.os.AsyncTask;

/**
 * Runs the fetcher's cache work off the UI thread: 1 sets up the disk cache after initCache,
 * 2 flushes it (onPause), 3 closes it (onResume).
 */
class ImageHandler extends AsyncTask<Integer, Void, Void> {

	private final ImageFetcher fetcher;

	ImageHandler(ImageFetcher fetcher) {
		this.fetcher = fetcher;
	}

	@Override
	protected Void doInBackground(Integer... params) {
		switch (params[0]) {
			case 1:
				if (fetcher.cache != null)
					fetcher.cache.initDiskCache();
				break;
			case 2:
				fetcher.flushCache();
				break;
			case 3:
				fetcher.closeCache();
				break;
		}
		return null;
	}
}
