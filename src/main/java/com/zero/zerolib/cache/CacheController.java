/*
 * Keeps one process-wide cache of bitmaps and other objects keyed by string, backed by an LruCache
 * that has this object as its listener. sizeOf measures values in kilobytes and counts non-bitmap
 * values as zero. Entries stored through putInto also record a cache type, so the clear methods
 * can recycle and drop one group or all of them. Removal and clearing work on the LruCache's
 * LinkedHashMap directly, under lock.
 */
package com.zero.zerolib.cache;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 
 * 项目名称：javalibary 缓存控制器
 */
public class CacheController implements ILruCache<String, Object> {

   

	private static CacheController cacheController = new CacheController();

	/**
	 * Eagerly created singleton. Instance initializers such as maxSize and lock run before this
	 * constructor body, so the LruCache starts at 30 * 1024 even though maxSize is declared below.
	 */
	private CacheController() {
		lruCache = new LruCache<String, Object>(maxSize);
		lruCache.setLruCacheListener(this);
	}

	public static CacheController getInstance() {
		return cacheController;
	}

	/**
	 * 最大内存
	 */
	private int maxSize = 30 * 1024;

	/**
	 * map
	 */
	private LruCache<String, Object> lruCache;

	/**
	 * 缓存类型：缩略图、大图、首屏；CACHE_TYPE_ALL 只用于清理全部
	 */
	public static final int CACHE_TYPE_ALL = 0;
	public static final int CACHE_TYPE_THUMB = 1;
	public static final int CACHE_TYPE_BIG = 2;
	public static final int CACHE_TYPE_TOP_SCREEN = 3;

	/**
	 * The cacheType each key was put with through putInto.
	 */
	private Map<String, Integer> cacheTypes = new HashMap<String, Integer>();


	public Bitmap getBitmapFromCache(String key) {
		// Null or empty keys return null without touching the cache; a BitmapDrawable value is
		// unwrapped to its Bitmap.
		if (TextUtils.isEmpty(key)) {
			return null;
		}
		Object value = lruCache.get(key);
		if (value instanceof Bitmap) {
			return (Bitmap) value;
		} else if (value instanceof BitmapDrawable) {
			return ((BitmapDrawable) value).getBitmap();
		} else {
			return null;
		}
	}

	
	public BitmapDrawable getDrawableFromCache(String key) {
		if (TextUtils.isEmpty(key)) {
			return null;
		}
		Object value = lruCache.get(key);
		// A plain Bitmap value yields null here.
		if (value instanceof BitmapDrawable) {
			return (BitmapDrawable) value;
		} else {
			return null;
		}
	}
    
	public Object getFromCache(String key) {
		if (TextUtils.isEmpty(key)) {
			return null;
		}
		return lruCache.get(key);
	}
	
	public void putIntoCache(String key, Object value) {
		lruCache.put(key, value);
	}

	public void putInto(String key, Bitmap value, int cacheType) {
		// Values stored through putIntoCache get no type, so only CACHE_TYPE_ALL clears them.
		synchronized (lock) {
			cacheTypes.put(key, cacheType);
		}
		putIntoCache(key, value);
	}

	public void removeCache(String key) {
		// Drops the entry without recycling its bitmap, unlike clearCache.
		synchronized (lock) {
			lruCache.getLinkedHashMap().remove(key);
			cacheTypes.remove(key);
		}
	}

	/**
	 * 设置最大内存
	 */
	public void setMaxMemorry(int max) {
		maxSize = max;
		lruCache.setMaxSize(max);
	}

	@Override
	public int sizeOf(String key, Object value) {
		Bitmap bitmap = null;
		if (value instanceof Bitmap) {
			bitmap = (Bitmap) value;
		} else if (value instanceof BitmapDrawable) {
			bitmap = ((BitmapDrawable) value).getBitmap();
		}
		if (bitmap != null) {
			// Kilobytes, rounded down: a 100x100 ARGB_8888 bitmap has 400 row bytes, so 400 * 100
			// / 1024 = 39.
			return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
		}
		return 0;
	}

	private Object lock = new Object();

	@Override
	public void clearCache() {
		clearCache(CACHE_TYPE_ALL);
	}

	public void clearCacheThumb() {
		clearCache(CACHE_TYPE_THUMB);
	}

	public void clearCacheBig() {
		clearCache(CACHE_TYPE_BIG);
	}

	public void clearCacheTopScreen() {
		clearCache(CACHE_TYPE_TOP_SCREEN);
	}

	/**
	 * Recycles and drops the entries put with cacheType, or every entry for CACHE_TYPE_ALL.
	 */
	private void clearCache(int cacheType) {
		LinkedHashMap<String, Object> map = lruCache.getLinkedHashMap();
		synchronized (lock) {
			Iterator<Map.Entry<String, Object>> it = map.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, Object> entry = it.next();
				Integer type = cacheTypes.get(entry.getKey());
				// With a specific type, untyped entries and entries of another type are kept.
				if (cacheType != CACHE_TYPE_ALL && (type == null || type != cacheType)) {
					continue;
				}
				// Bitmaps are recycled before removal, so anyone still holding one sees it
				// recycled. The image loader checks isRecycled and treats that as a miss.
				if (entry.getValue() instanceof Bitmap) {
					((Bitmap) entry.getValue()).recycle();
				} else if (entry.getValue() instanceof BitmapDrawable) {
					((BitmapDrawable) (entry.getValue())).getBitmap().recycle();
				}
				// Removing through the iterator keeps the loop valid while the map shrinks.
				it.remove();
				cacheTypes.remove(entry.getKey());
			}
		}
	}

	public int getCacheSize() {
		return lruCache == null ? 0 : lruCache.size();
	}
}
