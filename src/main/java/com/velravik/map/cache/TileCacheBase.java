/*
 * Holds one map tile's bitmap and fills it in the background. The constructor records the tile's
 * type, level and position, then queues a job on the shared thread pool. That job tries the local
 * tile file first, then the thematic database, and downloads the tile when the access mode allows
 * it and the network is up. Each source that yields a bitmap posts message 0 to the handler so a
 * view can redraw. Close recycles the bitmap.
 */
package com.velravik.map.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.velravik.map.common.DtisCommon;
import com.velravik.map.network.DtisDownloader;
import com.velravik.map.network.DtisDownloaderDoing;
import com.velravik.map.network.DtisNetwork;
import com.velravik.map.sqlite.DtisDataBase;
import com.velravik.map.struct.AccessMode;
import com.velravik.map.struct.MapType;
import com.velravik.map.struct.PointPixel;

/**
 * 瓦片缓存基类
 * 
 */
public class TileCacheBase {

	public PointPixel pos = new PointPixel(-1, -1);
	public int level = -1;
	public MapType type = MapType.NONE;
	public Bitmap tileBitmap;
	public boolean downloadErrorFlag;
	public int downloadTimes = 0;

	private Context pContext = null;
	private Handler mHandler = null;

	/**
	 * 获取瓦片缓存的基类
	 * 
	 * @param context
	 *            上下文
	 * @param handler
	 *            用于通信的句柄
	 * @param type
	 *            地图类型
	 * @param level
	 *            地图等级
	 * @param x
	 *            瓦片X序号
	 * @param y
	 *            瓦片Y序号
	 */
	public TileCacheBase(Context context, Handler handler, final MapType type,
			final int level, final int x, final int y) {
		pContext = context;
		tileBitmap = null;
		mHandler = handler;
		pos.setX(x);
		pos.setY(y);
		this.level = level;
		this.type = type;

		DtisCommon.getFixedThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				/** 从文件读取 */
				tileBitmap = DtisDataBase.GetTileFromFile(type, level, x, y);
				if (tileBitmap != null) {
					if (mHandler != null) {
						mHandler.obtainMessage(0, null).sendToTarget();
					}
				} else {
					/** 从数据库读取 */
					tileBitmap = DtisDataBase
							.ReadTileFromThematicFile(type, level, x, y);
					if (tileBitmap != null) {
						if (mHandler != null) {
							mHandler.obtainMessage(0, null).sendToTarget();
						}
					}

					// Reached whenever the tile file had nothing, even if the thematic database
					// supplied a bitmap, so in CacheAndServer mode a download can replace it.
					if (DtisCommon.accessMode == AccessMode.CacheAndServer) {
						if (DtisNetwork.CheckLinkingState(pContext)) {
							ReadImgFromNetwork();
						}
					}

				}
			}
		});
	}

	/**
	 * 从网络获取瓦片
	 */
	private void ReadImgFromNetwork() {
		String url = "";
		switch (type) {
		case NORMAL:
			url = DtisCommon.TileBaseUrl_Normal;
			break;
		case SATELITE:
			url = DtisCommon.TileBaseUrl_Satelite;
			break;
		case RENDER:
			url = DtisCommon.TileBaseUrl_Render;
			break;
		default:
			url = DtisCommon.TileBaseUrl_Normal;
			break;
		}

		// An empty base URL for the type means no download and no attempt counted.
		if (url.length() == 0) {
			return;
		}

		// Attempts count across retries: with MaxTryDownloadTimes 3, the count goes 1, 2, 3 and
		// error stops retrying at 3, so there are at most three tries.
		downloadTimes++;
		downloadErrorFlag = false;
		// The placeholders {0}, {1} and {2} take tile x, tile y and level.
		url = url.replace("{0}", String.valueOf(pos.X()));
		url = url.replace("{1}", String.valueOf(pos.Y()));
		url = url.replace("{2}", String.valueOf(level));

		new DtisDownloader(url,
				new DtisDownloaderDoing() {
					@Override
					public void doing(byte[] data) {
						// Any earlier bitmap, such as one from the thematic database, is recycled
						// before it is replaced.
						if (null != tileBitmap && !tileBitmap.isRecycled()) {
							tileBitmap.recycle();
						}
						tileBitmap = null;
						BitmapFactory.Options opt = new BitmapFactory.Options();
						opt.inInputShareable = true;
						opt.inPurgeable = true;
						// RGB_565 stores two bytes per pixel and has no alpha.
						opt.inPreferredConfig = Bitmap.Config.RGB_565;
						tileBitmap = BitmapFactory.decodeByteArray(data, 0,
								data.length, opt);

						if (mHandler != null) {
							mHandler.obtainMessage(0, null).sendToTarget();
						}

						// The raw downloaded bytes, not the decoded bitmap, go into the default
						// tile cache.
						DtisDataBase.WriteTileImgToDefaultTileCacheFile(type,
								level, (int) pos.X(), (int) pos.Y(), data);

						data = null;
						opt = null;
					}

					// 下载图片出错
					@Override
					public void error(Exception e) {
						// 下载失败，未达到最大次数时重新下载
						downloadErrorFlag = true;
						if (downloadTimes < DtisCommon.MaxTryDownloadTimes) {
							ReadImgFromNetwork();
						}
						e = null;
					}
				});
	}

	/**
	 * 关闭释放瓦片缓存
	 */
	public void Close() {
		// Recycling frees the pixels but leaves tileBitmap set.
		if (null != tileBitmap && !tileBitmap.isRecycled()) {
			tileBitmap.recycle();
		}
	}
}
