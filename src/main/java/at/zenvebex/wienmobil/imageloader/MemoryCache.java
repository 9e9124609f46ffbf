package at.zenvebex.wienmobil.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Two-level image cache: loaded drawables in memory (an LruCache sized by the ImageCache's memory
 * share, counted in kilobytes) and their bitmaps as PNG files in the ImageCache's folder, keyed
 * by the image data's string form.
 */
class MemoryCache {

	private final LruCache<String, BitmapDrawable> memory;
	private final File diskDir;

	private MemoryCache(Context context, ImageCache config) {
		int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 * config.memCacheSizePercent);
		memory = new LruCache<String, BitmapDrawable>(maxKb) {
			@Override
			protected int sizeOf(String key, BitmapDrawable value) {
				Bitmap bitmap = value.getBitmap();
				return bitmap == null ? 1 : Math.max(1, bitmap.getRowBytes() * bitmap.getHeight() / 1024);
			}
		};
		diskDir = new File(context.getCacheDir(), config.folderName);
	}

	static MemoryCache initCache(Context context, ImageCache config) {
		return new MemoryCache(context, config);
	}

	/**
	 * Creates the disk folder; run off the UI thread by ImageHandler.
	 */
	void initDiskCache() {
		diskDir.mkdirs();
	}

	private File fileFor(String key) {
		return new File(diskDir, Integer.toHexString(key.hashCode()) + ".png");
	}

	BitmapDrawable get(String key) {
		return memory.get(key);
	}

	/**
	 * Reads the bitmap from the disk part; null when it is not stored there.
	 */
	Bitmap getBitmap(String key) {
		File file = fileFor(key);
		return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
	}

	void put(String key, BitmapDrawable drawable) {
		memory.put(key, drawable);
		File file = fileFor(key);
		if (diskDir.isDirectory() && !file.exists() && drawable.getBitmap() != null) {
			try {
				OutputStream out = new FileOutputStream(file);
				drawable.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
			} catch (Exception e) {
				file.delete();
			}
		}
	}

	/**
	 * Files are written completely in put, so there is nothing buffered to write out.
	 */
	void flush() {
	}

	/**
	 * Empties both parts.
	 */
	void clear() {
		memory.evictAll();
		File[] files = diskDir.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}

	/**
	 * The disk part holds no open files, so closing leaves it usable.
	 */
	void close() {
	}

	/**
	 * Drops the memory part; the files stay for the next cache on this folder.
	 */
	void destroy() {
		memory.evictAll();
	}
}
