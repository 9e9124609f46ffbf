package at.zenvebex.wienmobil.imageloader;

import android.content.Context;

/**
 * Settings of an image cache: the folder of its disk part (under the app's cache directory) and
 * the share of the app's memory that its memory part may use.
 */
public class ImageCache {

	final Context context;
	final String folderName;
	float memCacheSizePercent = 0.1f;

	public ImageCache(Context context, String folderName) {
		this.context = context;
		this.folderName = folderName;
	}

	/**
	 * Share of the maximum heap, e.g. 0.25f for a quarter.
	 */
	public void setMemCacheSizePercent(float percent) {
		memCacheSizePercent = percent;
	}

	/**
	 * The same settings under the name some screens use.
	 */
	public static class ImageCacheParams extends ImageCache {

		public ImageCacheParams(Context context, String folderName) {
			super(context, folderName);
		}
	}
}
