/*
 * A placeholder bitmap drawable that stays in an ImageView while its BitmapWorkerTask runs, so
 * ImageFetcher can find the task from the view.
 */
package at.zenvebex.wienmobil.imageloader;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.WeakReference;

/**
 * Drawable holding a weak reference to its {@link BitmapWorkerTask}
 *
 */
class AsyncDrawable extends BitmapDrawable
{
	private final WeakReference taskReference;
	
	public AsyncDrawable(Resources res, Bitmap bitmap, BitmapWorkerTask bitmapWorkerTask)
	{
		super(res, bitmap);
		// The reference is weak, so the drawable does not keep the task alive. getBitmapWorkerTask
		// returns null once the task has been collected.
		taskReference = new WeakReference(bitmapWorkerTask);
	}
	
	public BitmapWorkerTask getBitmapWorkerTask()
	{
		return (BitmapWorkerTask) taskReference.get();
	}
}
