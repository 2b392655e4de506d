/*
 * Public-field holder for a cached view's map type, level, tile position and view size.
 */
package com.velravik.map.cache;

import com.velravik.map.struct.MapType;

/**
 * 瓦片缓存辅助类
 *
 */
public class TileCacheHelper {

	public MapType pCacheMapType = MapType.NONE;
	public int pCacheLevel = 0;
	public int pCacheTileX = 0;
	public int pCacheTileY = 0;
	public int pCacheViewWidth = 0;
	public int pCacheViewHeight = 0;

	/**
	 * With its void return type, this is an ordinary method, not a constructor.
	 */
	public void TileCacheHelper() {
	}
}
