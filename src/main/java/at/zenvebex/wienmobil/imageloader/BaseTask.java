package at.zenvebex.wienmobil.imageloader;

import android.os.AsyncTask;

import java.util.concurrent.Executor;

/**
 * Base of the image loading tasks: they take the image data and return the loaded drawable, and
 * all run on one shared executor.
 */
abstract class BaseTask extends AsyncTask<Object, Void, Object> {

	/**
	 * Executor every image task is started on (ImageFetcher.loadImage).
	 */
	public static Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;
}
