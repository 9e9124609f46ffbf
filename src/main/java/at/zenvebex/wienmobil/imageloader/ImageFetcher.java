/*
 * Loads images into ImageViews. loadImage shows a cached drawable at once; otherwise it puts an
 * AsyncDrawable holding a new BitmapWorkerTask into the view and runs that task. The task calls
 * the subclass's processBitmap and hands the result back through applyDrawable. The view itself
 * links view and task, looked up with getBitmapWorkerTask. The pauseWork flag, guarded by
 * pauseWorkLock, and exitTasksEarly are read by running tasks, so setPauseWork and
 * setExitTasksEarly steer work already under way. Without initCache the cache stays null and every
 * load goes to processBitmap.
 */
package at.zenvebex.wienmobil.imageloader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;
import android.widget.RemoteViews;

/**
 * Loads images into {@link ImageView}s in the background, using a
 * {@link MemoryCache} and an optional fade-in transition.
 */
public abstract class ImageFetcher {

	
	private Bitmap loadingBitmap;
	private boolean fadeIn = true;
	/**
	 * Package-visible for BitmapWorkerTask, which skips loading and drops its result while this is
	 * true.
	 */
	boolean exitTasksEarly = false;
	protected boolean pauseWork = false;
	
	protected Resources resources;

	MemoryCache cache;
	private ImageCache config;

	/**
	 * Monitor for pauseWork: paused tasks wait on it, and setPauseWork notifies them when work
	 * resumes.
	 */
	final Object pauseWorkLock = new Object();

	protected ImageFetcher(Context context) {
		resources = context.getResources();
	}

	/**
	 * Static, so it cancels the task attached to any ImageView whose drawable is an AsyncDrawable,
	 * whichever fetcher started it.
	 */
	public static void cancelWork(ImageView imageView) {
		final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
		if (bitmapWorkerTask != null)
			bitmapWorkerTask.cancel(true);
	}

	void applyDrawable(ImageView imageView, Drawable drawable) {
		try {
			if (fadeIn) {
				// Fades from transparent to the new drawable over 200 ms, with the loading bitmap
				// set as the view's background behind it.
				TransitionDrawable td = new TransitionDrawable(new Drawable[] { new ColorDrawable(android.graphics.Color.TRANSPARENT),
						drawable });
				imageView.setBackgroundDrawable(new BitmapDrawable(resources, loadingBitmap));
				imageView.setImageDrawable(td);
				td.startTransition(200);
			} else
				imageView.setImageDrawable(drawable);
		} catch (Exception e) {
		}
	}

	/**
	 * Returns true when the caller should start a new task. That is the case when no task is
	 * attached, or when the attached task was for other data and has now been cancelled. It
	 * returns false when the same data is already loading. A task whose data is still null,
	 * because its background step has not begun, is cancelled even for equal data.
	 */
	public static boolean cancelPotentialWork(Object data, final ImageView imageView) {
		boolean cancelWork = true;
		final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

		if (bitmapWorkerTask != null) {
			final Object bitmapData = bitmapWorkerTask.data;
			// If bitmapData is not yet set or it differs from the new data
			if (bitmapData == null || !bitmapData.equals(data))
				bitmapWorkerTask.cancel(true);
			else
				cancelWork = false; // The same work is already in progress
		}
		return cancelWork;
	}

	/**
	 * Returns null for a null view, for a drawable that is not an AsyncDrawable, or once the weak
	 * task reference has been cleared.
	 */
	static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
		if (imageView != null) {
			final Drawable drawable = imageView.getDrawable();
			if (drawable instanceof AsyncDrawable)
				return ((AsyncDrawable) drawable).getBitmapWorkerTask();
		}
		return null;
	}

	/**
	 * process Bitmap before cached for later usage
	 * 
	 * @param data
	 * @return Bitmap
	 */
	protected abstract Bitmap processBitmap(Object data);

	public void flushCache() {
		if (cache != null)
			cache.flush();
	}

	/**
	 * Builds the memory cache from the given parameters, then starts an ImageHandler with 1 as its
	 * argument.
	 */
	public void initCache(Context context, ImageCache imageCacheParams) {
		config = imageCacheParams;
		cache = MemoryCache.initCache(context, config);
		new ImageHandler(this).execute(1);
	}
	
	
	public void initCache(android.support.v4.app.FragmentActivity fragmentActivity, ImageCache imageCacheParams) {
		config = imageCacheParams;
		cache = MemoryCache.initCache(fragmentActivity, config);
		new ImageHandler(this).execute(1);
	}

		
	/**
	 * Load an image specified by the data parameter into an ImageView.
	 * If the image is found in the memory cache, it is set immediately,
	 * otherwise a {@link BitmapWorkerTask} will be created to asynchronously
	 * load the bitmap.
	 */
	public void loadImage(Object data, ImageView imageView) {
		// Null data does nothing, and the view keeps its current drawable.
		if (data != null) {	
			BitmapDrawable value = null;
			if(cache != null){
				value =  cache.get(String.valueOf(data));
			}
			
			try {

				if (value != null) {
					imageView.setImageDrawable(value);
				} else if (cancelPotentialWork(data, imageView)) {
					final BitmapWorkerTask task = new BitmapWorkerTask(this, imageView);
					final AsyncDrawable asyncDrawable = new AsyncDrawable(resources, loadingBitmap, task);
					// The AsyncDrawable must be in the view before the task runs. Otherwise the
					// task's getAttachedImageView would not find itself on the view, and the
					// loaded result would be dropped.
					imageView.setImageDrawable(asyncDrawable);
					// Runs on BaseTask.executor with data as the only parameter; the task turns it
					// into its cache key with String.valueOf.
					task.executeOnExecutor(BaseTask.executor, data);
				}
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Reads the cache only and starts no background load. Nothing is set if the cache is null or
	 * holds neither a drawable nor a bitmap for this key.
	 */
	public void loadImageIntoRemoteViews(Object data, RemoteViews rv, int imageViewId) {	
		if (data != null && cache != null){	
			BitmapDrawable bitmapDrawable = null;		
			bitmapDrawable =  cache.get(String.valueOf(data));
			
			if(bitmapDrawable != null){
				rv.setImageViewBitmap(imageViewId, bitmapDrawable.getBitmap());				
			}
			else{
				//no drawable cached, retrieve Bitmap directly
				Bitmap icon = cache.getBitmap(String.valueOf(data));
				
				if(icon != null){
					rv.setImageViewBitmap(imageViewId, icon);
				}
			}	
		}
	}
	
	

	public void setFadeIn(boolean fadeIn) {
		this.fadeIn = fadeIn;
	}


	protected void clearCache() {
		if (cache != null)
			cache.clear();
	}

	public void setLoadingImage(int resId) {
		try {
			loadingBitmap = BitmapFactory.decodeResource(resources, resId);
		} catch (Exception e) {
		}
	}

	/**
	 * Also lifts any pause, so tasks waiting on pauseWorkLock wake up and, seeing exitTasksEarly,
	 * skip their load.
	 */
	public void setExitTasksEarly(boolean exitTasksEarly) {
		this.exitTasksEarly = exitTasksEarly;
		setPauseWork(false);
	}


	public void closeCache() {
		if (cache != null)
			cache.close();
	}

	/**
	 * Setting false wakes every task waiting in its load loop. Setting true only affects tasks
	 * that check the flag afterwards.
	 */
	public void setPauseWork(boolean pauseWork) {
		synchronized (pauseWorkLock) {
			this.pauseWork = pauseWork;
			if (!this.pauseWork)
				pauseWorkLock.notifyAll();
		}
	}
	
	protected void destroyCache(){
		if(cache != null){
			cache.destroy();
			// Set to null after destroy so later calls skip the cache instead of using a destroyed
			// one.
			cache = null;
		}
		
	}
	
	/**
	 * Hands work to an ImageHandler as initCache does, here with argument 2; onResume passes 3.
	 */
	public void onPause() {
		new ImageHandler(this).execute(2);
	}

	public void onResume() {
		new ImageHandler(this).execute(3);
	}
	
	protected MemoryCache getCache(){
		return this.cache;
	}

}
