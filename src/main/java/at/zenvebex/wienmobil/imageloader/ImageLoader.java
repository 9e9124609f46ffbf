package at.zenvebex.wienmobil.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import at.zenvebex.wienmobil.social.AppUtils;

/**
 * ImageFetcher for images given by URL: each is downloaded once into the app's image folder
 * (AppUtils.downloadImage) and decoded no smaller than the requested size.
 */
public class ImageLoader extends ImageFetcher {

	private final Context context;
	private final int imageSize;

	public ImageLoader(Context context, int imageSize) {
		super(context);
		this.context = context.getApplicationContext();
		this.imageSize = imageSize;
	}

	@Override
	protected Bitmap processBitmap(Object data) {
		String path = AppUtils.downloadImage(context, String.valueOf(data));
		if (path == null) {
			return null;
		}
		// Halve the size while both sides stay at least imageSize, e.g. 800x600 for 100 px loads
		// at 200x150.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		while (imageSize > 0 && options.outWidth / (sampleSize * 2) >= imageSize
				&& options.outHeight / (sampleSize * 2) >= imageSize) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}
}
