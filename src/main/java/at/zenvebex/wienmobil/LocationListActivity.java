package at.zenvebex.wienmobil;

import android.os.Bundle;

import at.zenvebex.wienmobil.imageloader.ImageCache;
import at.zenvebex.wienmobil.imageloader.ImageLoader;

/**
 * Distance-sorted list whose rows can show images. The image loader is set up in onCreate, so a
 * subclass can hand it to its adapter right after super.onCreate.
 */
public abstract class LocationListActivity extends BaseSensorListActivity {

	ImageLoader imageLoader;

	/**
	 * Image loading is paused while disabled, for example while the list flings.
	 */
	void setImagesEnabled(boolean enabled) {
		imageLoader.setPauseWork(!enabled);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		int size = getResources().getDimensionPixelSize(R.dimen.event_image_thumbnail_size);

		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, "event_thumbs");
		cacheParams.setMemCacheSizePercent(0.25f);

		imageLoader = new ImageLoader(this, size);
		imageLoader.setLoadingImage(android.R.color.transparent);
		imageLoader.initCache(this, cacheParams);
	}

	@Override
	protected void onPause() {
		super.onPause();
		imageLoader.setPauseWork(false);
		imageLoader.setExitTasksEarly(true);
		imageLoader.flushCache();
	}

	@Override
	protected void onResume() {
		super.onResume();
		imageLoader.setExitTasksEarly(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		imageLoader.closeCache();
	}
}
