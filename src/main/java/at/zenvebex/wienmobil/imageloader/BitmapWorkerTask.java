package at.zenvebex.wienmobil.imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import at.zenvebex.wienmobil.social.AppUtils;

import java.lang.ref.WeakReference;

/**
 * Background task to load bitmap and store it into
 * {@link ImageView}.
 * 
 * Uses {@link MemoryCache} as bitmap storage (limit).
 * 
 * 
 */
class BitmapWorkerTask extends BaseTask {
	
	/**
	 * reference {@link ImageView} for further application of the loaded
	 * {@link BitmapDrawable}
	 */
	private final WeakReference imageViewReference;
	final ImageFetcher imageFetcher;
	/**
	 * representation of image used for loading
	 */
	Object data;

	public BitmapWorkerTask(ImageFetcher imageFetcher, ImageView imageView) {
		super();
		this.imageFetcher = imageFetcher;
		imageViewReference = new WeakReference(imageView);
	}

	/**
	 * Gets the {@link ImageView} associated with this task
	 * 
	 * @return {@link ImageView} if still present and associated
	 */
	private ImageView getAttachedImageView() {
		// Returns the view only while its current drawable still refers to this task. A view
		// reused for other data yields null, and the result is discarded.
		if (imageViewReference != null) {
			final ImageView imageView = (ImageView) imageViewReference.get();
			final BitmapWorkerTask bitmapWorkerTask = imageFetcher.getBitmapWorkerTask(imageView);
			if (this == bitmapWorkerTask)
				return imageView;
		}
		return null;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return loadBitmap(params);
	}

	/**
	 * Display image given into {@link ImageView}, chosen by
	 * {@link #imageViewReference}
	 * 
	 * @param drawable
	 *            {@link BitmapDrawable} to set into {@link ImageView} after
	 *            previous <code>loadBitmap</code>
	 */
	protected void deliverBitmap(BitmapDrawable drawable) {
		// The result is already in the cache at this point. It is only kept off the view.
		if (isCancelled() || imageFetcher.exitTasksEarly)
			drawable = null;

		if (imageViewReference != null) {
			final ImageView imageView = getAttachedImageView();
			if (drawable != null && imageView != null)
				imageFetcher.applyDrawable(imageView, drawable);
		}
	}

	@Override
	protected void onPostExecute(Object data) {
		deliverBitmap((BitmapDrawable) data);
	}

	protected void handleCancelled(BitmapDrawable drawable) {
		super.onCancelled(drawable);
		synchronized (imageFetcher.pauseWorkLock) {
			// Wakes every task in the pause loop so that cancelled ones re-check isCancelled and
			// leave.
			imageFetcher.pauseWorkLock.notifyAll();
		}
	}

	@Override
	protected void onCancelled(Object data) {
		handleCancelled((BitmapDrawable) data);
	}

	/**
	 * Loads bitmap using {@link MemoryCache} or
	 * <code>processBitmap</code>. Generates a {@link BitmapDrawable} in
	 * order to be returned to the current {@link ImageView} in
	 * {@link #onPostExecute(Object)}.
	 * 
	 * @param params
	 *            image data, the first entry is used
	 * @return unique image representation
	 */
	protected BitmapDrawable loadBitmap(Object... params) {

		BitmapDrawable drawable = null;
		// Set on the background thread, so cancelPotentialWork sees null data until the task has
		// started.
		data = params[0];
		final String dataString = String.valueOf(data);

		synchronized (imageFetcher.pauseWorkLock) {
			while (imageFetcher.pauseWork && !isCancelled()) {
				try {
					// An interrupt is swallowed and the loop re-checks both conditions.
					imageFetcher.pauseWorkLock.wait();
				} catch (InterruptedException e) {
				}
			}
		}

		Bitmap bitmap = null;
		// Each check is repeated before the costly steps because cancellation, view reuse or exit
		// may have happened during the wait.
		if (imageFetcher.cache != null && !isCancelled() && getAttachedImageView() != null && !imageFetcher.exitTasksEarly)
			bitmap = imageFetcher.cache.getBitmap(dataString);
			
		if (bitmap == null) {
			if (!isCancelled() && getAttachedImageView() != null && !imageFetcher.exitTasksEarly)
				bitmap = imageFetcher.processBitmap(params[0]);
		}

		// If the bitmap was processed, add the processed
		// bitmap to the cache for future use.
		if (bitmap != null) {
			if (AppUtils.hasHoneycomb()) {
				drawable = new BitmapDrawable(imageFetcher.resources, bitmap);
			} else {
				drawable = new RecyclingBitmapDrawable(imageFetcher.resources, bitmap);
			}
			if (imageFetcher.cache != null)
				imageFetcher.cache.put(dataString, drawable);
		}

		// Null when loading was skipped or failed. deliverBitmap ignores null.
		return drawable;
	}
}
