/*
 * Lets a cache measure an entry's size and request a full clear.
 */
package com.zero.zerolib.cache;

/**
 * 
 * 项目名称：javalibary
 *  缓存条目
 */
public interface ILruCache<K, V> {

	int sizeOf(K key, V value);  //计算该对象的大小
	
	void clearCache();
}
