/*
 * Process-wide singleton that holds each drawable resource after its first load; entries are never
 * removed.
 */
package com.zero.zerolib.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.Map;

/**
 * 常驻内存的图片资源，每个资源只加载一次
 */
public class InmemoryCache {

	private static InmemoryCache inmemoryCache = new InmemoryCache();
	private Map<Integer, Drawable> drawables = new HashMap<Integer, Drawable>();

	private InmemoryCache() {
	}

	public static InmemoryCache getInstance() {
		return inmemoryCache;
	}

	/**
	 * Synchronized so that concurrent first requests load an id only once; all callers share one
	 * Drawable object, so a state change on it reaches every user.
	 */
	public synchronized Drawable getDrawable(Context context, int resId) {
		Drawable drawable = drawables.get(resId);
		if (null == drawable) {
			drawable = context.getResources().getDrawable(resId, null);
			drawables.put(resId, drawable);
		}
		return drawable;
	}
}
