/*
 * Map that drops its oldest inserted entry once it holds more than maxCap entries.
 */
package com.fr.dp.cache;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * FIFO缓存替换策略
 * 先进先出，同样使用LinkedHashMap
 * 
 * @param <K> 键
 * @param <V> 值
 */
public class FIFOCache<K,V> extends LinkedHashMap<K,V> {
	private int maxCap;
	
	public FIFOCache(int maxCap) {
		/* super 构造函数（设置初始容量，加载因子，根据accessOrder设置是否用访问顺序 */
		super((int)(maxCap / 0.75 + 1), 0.75f, false);
		this.maxCap = maxCap;
	}
	
	@Override
	protected boolean removeEldestEntry(Map.Entry<K,V> eldest) {
		// Example with maxCap 2: putting a, b, c leaves size 3, so a is removed.
		if(this.size() > maxCap) {
			return true;
		} else {
			return false;
		}
	}
}
