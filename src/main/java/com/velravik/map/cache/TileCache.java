package com.velravik.map.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.velravik.map.common.DtisCommon;
import com.velravik.map.struct.MapType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 瓦片缓存
 *
 */
public class TileCache {

	private MapType pMapType;
	private int pMapLevel;
	private int pTileX;
	private int pTileY;
	private int pTileHX;
	private int pTileHY;

	private Context pContext = null;

	private volatile long timeStamp;
	private Handler mHandler = null;

	/**
	 * Workers add and remove while the UI thread reads, so each call on the list takes its lock,
	 * and GetTile holds it for its whole search.
	 */
	private List<TileCacheBase> tiles = Collections.synchronizedList(new ArrayList<TileCacheBase>());

	/**
	 * 初始化瓦片缓存
	 * 
	 * @param context
	 *            上下文
	 * @param handler
	 *            句柄
	 */
	public TileCache(Context context, Handler handler) {
		pContext = context;
		mHandler = handler;
	}

	/**
	 * 设置当前的瓦片缓存
	 * 
	 * @param mapType
	 *            地图类型
	 * @param level
	 *            地图等级
	 * @param x
	 *            地图X位置
	 * @param y
	 *            地图Y位置
	 * @param ImageViewWidth
	 *            地图控件宽
	 * @param ImageViewHeight
	 *            地图控件高
	 */
	public void SetTileCache(final MapType mapType, final int level,
			final float x, final float y, final int ImageViewWidth,
			final int ImageViewHeight) {
		// Each call stamps a new request. Workers stop once the stamp no longer matches the one
		// taken for them here, so only the latest view keeps loading.
		final long t = ++timeStamp;

		new Thread(new Runnable() {
			@Override
			public void run() {
				// One worker at a time sets the window and loads, so a stale one cannot change it
				// under the latest.
				synchronized (TileCache.this) {
					pMapType = mapType;
					pMapLevel = level;

					// The cast binds to x before the division, so the tile index is truncated
					// toward zero.
					pTileX = (int) x / DtisCommon.TileWidth;
					pTileY = (int) y / DtisCommon.TileHeight;

					// Half-width of the window in tiles, rounded up from 0.6 of the view. With a
					// 1000-pixel view and 256-pixel tiles, (600 + 255) / 256 = 3, giving 7 columns
					// from pTileX - 3 to pTileX + 3.
					pTileHX = (int) (ImageViewWidth * 0.6 + DtisCommon.TileWidth - 1)
							/ DtisCommon.TileWidth;
					pTileHY = (int) (ImageViewHeight * 0.6 + DtisCommon.TileHeight - 1)
							/ DtisCommon.TileHeight;

					ClearTile(t);
					AppendTiles(t);
				}
			}
		}).start();
	}

	/**
	 * 获得瓦片缓存的数量
	 * 
	 * @return 瓦片缓存的数量
	 */
	public int GetCount() {
		return tiles.size();
	}

	/**
	 * 清除瓦片缓存
	 */
	synchronized private void ClearTile(long t) {
		if (t != timeStamp) {
			return;
		}
		// Walks backwards so removing an entry does not skip the next one.
		for (int i = tiles.size() - 1; i >= 0; i--) {
			if (t != timeStamp) {
				return;
			}
			if (tiles.get(i) == null) {
				tiles.remove(i);
				continue;
			} else if (tiles.get(i).type == null) {
				tiles.remove(i);
				continue;
			} else {
				// Keeps tiles of the current type inside the window at the current level and one
				// level either side; the neighbor windows use the center doubled or halved.
				// Everything else is closed and removed.
				if (tiles.get(i).type == pMapType) {
					if (tiles.get(i).level == pMapLevel) {
						if (tiles.get(i).pos.X() < pTileX - pTileHX
								|| tiles.get(i).pos.X() > pTileX + pTileHX
								|| tiles.get(i).pos.Y() < pTileY - pTileHY
								|| tiles.get(i).pos.Y() > pTileY + pTileHY) {
							tiles.get(i).Close();
							tiles.set(i, null);
							tiles.remove(i);
						}
					} else if (tiles.get(i).level == pMapLevel + 1) {
						if (tiles.get(i).pos.X() < pTileX * 2 - pTileHX
								|| tiles.get(i).pos.X() > pTileX * 2 + pTileHX
								|| tiles.get(i).pos.Y() < pTileY * 2 - pTileHY
								|| tiles.get(i).pos.Y() > pTileY * 2 + pTileHY) {
							tiles.get(i).Close();
							tiles.set(i, null);
							tiles.remove(i);
						}
					} else if (tiles.get(i).level == pMapLevel - 1) {
						if (tiles.get(i).pos.X() < pTileX / 2 - pTileHX
								|| tiles.get(i).pos.X() > pTileX / 2 + pTileHX
								|| tiles.get(i).pos.Y() < pTileY / 2 - pTileHY
								|| tiles.get(i).pos.Y() > pTileY / 2 + pTileHY) {
							tiles.get(i).Close();
							tiles.set(i, null);
							tiles.remove(i);
						}
					} else {
						tiles.get(i).Close();
						tiles.set(i, null);
						tiles.remove(i);
					}
				} else {
					tiles.get(i).Close();
					tiles.set(i, null);
					tiles.remove(i);
				}
			}

		}
		System.gc();
	}

	/**
	 * 添加当前视图及相邻等级的瓦片缓存
	 */
	private void AppendTiles(long t) {
		if (t != timeStamp) {
			return;
		}
		int minx = pTileX - pTileHX;
		int maxx = pTileX + pTileHX;
		int miny = pTileY - pTileHY;
		int maxy = pTileY + pTileHY;
		// Loads the current level first, then one finer, then one coarser, matching what ClearTile
		// keeps.
		for (int i = minx; i <= maxx; i++) {
			for (int j = miny; j <= maxy; j++) {
				if (t != timeStamp) {
					return;
				}
				AddTile(pMapType, pMapLevel, i, j);
			}
		}

		if (pMapLevel + 1 <= DtisCommon.MaxTileLevel) {
			minx = pTileX * 2 - pTileHX;
			maxx = pTileX * 2 + pTileHX;
			miny = pTileY * 2 - pTileHY;
			maxy = pTileY * 2 + pTileHY;
			for (int i = minx; i <= maxx; i++) {
				for (int j = miny; j <= maxy; j++) {
					if (t != timeStamp) {
						return;
					}
					AddTile(pMapType, pMapLevel + 1, i, j);
				}
			}
		}

		if (pMapLevel - 1 >= DtisCommon.MinTileLevel) {
			minx = pTileX / 2 - pTileHX;
			maxx = pTileX / 2 + pTileHX;
			miny = pTileY / 2 - pTileHY;
			maxy = pTileY / 2 + pTileHY;
			for (int i = minx; i <= maxx; i++) {
				for (int j = miny; j <= maxy; j++) {
					if (t != timeStamp) {
						return;
					}
					AddTile(pMapType, pMapLevel - 1, i, j);
				}
			}
		}
	}

	/**
	 * 添加一个瓦片缓存
	 * 
	 * @param type
	 *            地图类型
	 * @param level
	 *            地图等级
	 * @param x
	 *            瓦片X序号
	 * @param y
	 *            瓦片Y序号
	 */
	private void AddTile(MapType type, int level, int x, int y) {
		if (x < 0 || y < 0 || level < 0) {
			return;
		}
		// Level n has 2^n rows and 2^n * MinLevelTileNumber columns; for example, level 3 has 8
		// rows.
		int maxx = (int) (Math.pow(2, level))
				* DtisCommon.MinLevelTileNumber;
		int maxy = (int) (Math.pow(2, level));
		if (x >= maxx || y >= maxy) {
			return;
		}

		try {
			boolean find = false;
			// Linear search so a tile already cached is not loaded twice. A new TileCacheBase
			// starts loading as soon as it is created.
			for (int i = 0; i < tiles.size(); i++) {
				if (tiles.get(i).pos.X() == x && tiles.get(i).pos.Y() == y
						&& tiles.get(i).level == level
						&& tiles.get(i).type == type) {
					find = true;
					break;
				}
			}
			if (!find) {
				tiles.add(new TileCacheBase(pContext, mHandler, type, level, x,
						y));
			}
		} catch (Exception err) {
			System.out.println("向缓存类表增加瓦片出错：" + err.getMessage());
			err = null;
		}
	}

	/**
	 * 获得瓦片缓存
	 * 
	 * @param type
	 *            地图类型
	 * @param level
	 *            地图等级
	 * @param x
	 *            瓦片X序号
	 * @param y
	 *            瓦片Y序号
	 * @return 地图瓦片缓存
	 */
	public Bitmap GetTile(MapType type, int level, int x, int y) {
		// Returns null both when no entry matches and when the entry has not loaded yet.
		if (x < 0 || y < 0 || level < 0) {
			return null;
		}
		int maxx = (int) (Math.pow(2, level))
				* DtisCommon.MinLevelTileNumber;
		int maxy = (int) (Math.pow(2, level));

		if (x >= maxx || y >= maxy) {
			return null;
		}

		try {
			synchronized (tiles) {
				for (int i = 0; i < tiles.size(); i++) {
					if (tiles.get(i).pos.X() == x && tiles.get(i).pos.Y() == y
							&& tiles.get(i).level == level
							&& tiles.get(i).type == type) {
						if (tiles.get(i).tileBitmap == null) {
							return null;
						} else {
							return tiles.get(i).tileBitmap;
						}
					}
				}
			}
		} catch (Exception err) {
			// 这里由于是子线程调用图片缓存，有可能会释放掉图片缓存
			System.out.println("因缓存瓦片删除获取瓦片出错：" + err.getMessage());
			err = null;
		}
		return null;
	}
}
