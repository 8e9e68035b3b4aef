/*
 * Keeps a single process-wide LRU memory cache of bitmaps keyed by URL, created lazily by
 * getInstance.
 */
package cn.com.ralrirex.anaf.model.net;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 图片内存缓存（url -> Bitmap），可在多个线程中使用
 */
public class BitmapCache {

	private static BitmapCache instance;

	private final LruCache<String, Bitmap> cache;

	private BitmapCache() {
		// The limit is one eighth of the maximum heap in bytes, for example 32 MB for a 256 MB
		// heap. sizeOf also counts in bytes, so the units match.
		cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
	}

	/**
	 * synchronized so two threads cannot each create an instance.
	 */
	public static synchronized BitmapCache getInstance() {
		if (instance == null) {
			instance = new BitmapCache();
		}
		return instance;
	}

	public Bitmap get(String url) {
		// The null checks here and in put keep null keys and values away from LruCache, which
		// rejects them.
		return url == null ? null : cache.get(url);
	}

	public void put(String url, Bitmap bitmap) {
		if (url != null && bitmap != null) {
			cache.put(url, bitmap);
		}
	}

	public void removeAll() {
		cache.evictAll();
	}
}
