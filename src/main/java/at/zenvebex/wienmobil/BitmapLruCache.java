/*
 * Sizes the bitmaps held in an LruCache keyed by display-name strings. Each entry counts in
 * kilobytes, so the cacheSize passed at construction is read as a kilobyte budget.
 */
package at.zenvebex.wienmobil;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.util.LruCache;

class BitmapLruCache extends LruCache {

    final BaseMapActivity owner;

    BitmapLruCache(BaseMapActivity owner, int cacheSize) {
        super(cacheSize);
        this.owner = owner;
    }

    // Estimate memory consumption in kilobytes
    @TargetApi(12)
    protected int bitmapSize(String displayName, Bitmap value) {
        // Integer division truncates, so a 40,000-byte bitmap counts as 39 and one under 1,024
        // bytes counts as 0.
        return (Build.VERSION.SDK_INT >= 12) ? (value.getByteCount() / 1024) :
                value.getRowBytes() * value.getHeight() / 1024;
    }

    // Estimate memory consumption
    @Override
    protected int sizeOf(Object obj, Object obj1) {
        return bitmapSize((String) obj, (Bitmap) obj1);
    }
}
