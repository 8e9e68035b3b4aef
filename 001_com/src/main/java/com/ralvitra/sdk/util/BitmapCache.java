package com.ralvitra.sdk.util;

import android.graphics.Bitmap;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.Hashtable;

/**
 * 用软引用按key缓存图片,被虚拟机回收的引用在下次添加时清除.
 * 
 */
public class BitmapCache {

	/**
	 * 带key的软引用缓存对象
	 * 
	 * 
	 */
	private class BtimapRef extends SoftReference<Bitmap> {
		private String key;

		public BtimapRef(Bitmap bmp, ReferenceQueue<Bitmap> q,
				String key) {
			super(bmp, q);
			this.key = key;
		}
	}

	private static BitmapCache cache = new BitmapCache();
	private Hashtable<String, BtimapRef> bitmapRefs;
	private ReferenceQueue<Bitmap> q;

	/**
	 * Singleton.
	 */
	private BitmapCache() {
		bitmapRefs = new Hashtable<String, BtimapRef>();
		q = new ReferenceQueue<Bitmap>();
	}

	/**
	 * 得到此类实例
	 * 
	 * @return 此类实例
	 */
	public static BitmapCache instance() {
		return cache;
	}

	/**
	 * 增加新的bitmap
	 * 
	 * @param bmp
	 *            待缓存的图片
	 * @param key
	 *            bitmap的缓存key
	 */
	public void addCacheBitmap(Bitmap bmp, String key) {
		cleanCache();// 清除被java虚拟机回收掉的对象
		BtimapRef ref = new BtimapRef(bmp, q, key);
		bitmapRefs.put(key, ref);
	}

	/**
	 * 得到cache中对应的bitmap
	 * 
	 * @param key
	 *            bitmap的缓存key
	 * @return 如果cache中有此bitmap，则返回之，否则返回null
	 */
	public Bitmap getBitmap(String key) {
		Bitmap bmp = null;
		if (bitmapRefs.containsKey(key)) {
			BtimapRef ref = bitmapRefs.get(key);
			bmp = (Bitmap) ref.get();
		}
		return bmp;
	}

	/**
	 * 清除cache中的垃圾
	 */
	private void cleanCache() {
		BtimapRef ref = null;
		while ((ref = (BtimapRef) q.poll()) != null) {
			// Only this reference's entry goes; a newer bitmap under the same key stays.
			bitmapRefs.remove(ref.key, ref);
		}
	}

	public void clearCache() {
		cleanCache();
		bitmapRefs.clear();
		System.gc();
		System.runFinalization();
	}
}
