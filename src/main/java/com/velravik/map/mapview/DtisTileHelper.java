/*
 * Paints the raster tiles that cover the view around a given centre pixel. The centre pixel picks
 * the centre tile number and the offset inside that tile. A ceiling division of half the view size
 * by the tile size gives how many tiles to reach on each side. Tiles are fetched from the
 * TileCache by type, level and number and drawn column by column. The canvas is cleared to the
 * background colour first, so a missing tile leaves background; with debug info on, each slot also
 * gets top and left edge lines and its tile numbers.
 */
package com.velravik.map.mapview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.velravik.map.cache.TileCache;
import com.velravik.map.common.DtisCommon;
import com.velravik.map.struct.MapType;

/**
 * 切图
 */
public class DtisTileHelper {

    /**
     * These fields are overwritten on each DrawTile call and are only used within it.
     */
    private Canvas mCanvas = null;
    private Paint mPaint = new Paint();

    private MapType mMapType;
    private int mMapLevel, mTileX, mTileY;
    private float mPixelX, mPixelY, mOffsetPixelX, mOffsetPixelY;
    private int mViewWidth, mViewHeight;
    private Bitmap mBitmap;

    private TileCache tileCache = null;

    public DtisTileHelper(TileCache cache) {
        tileCache = cache;
    }

    /**
     * 画切片
     *
     * @param _mapLevel    地图等级
     * @param _pixelX      屏幕中心像素X坐标
     * @param _pixelY      屏幕中心像素Y坐标
     * @param _viewWidth   视图宽度
     * @param _viewHeight  视图高度
     */
    public void DrawTile(Canvas _canvas, MapType _mapType, int _mapLevel,
                         float _pixelX, float _pixelY, int _viewWidth, int _viewHeight) {

        mCanvas = _canvas;
        mMapType = _mapType;
        mMapLevel = _mapLevel;
        mPixelX = _pixelX;
        mPixelY = _pixelY;
        mViewWidth = _viewWidth;
        mViewHeight = _viewHeight;

        // Dividing the pixel by the tile size gives the tile number; the remainder is how far the
        // centre lies inside that tile.
        mTileX = (int) (mPixelX / DtisCommon.TileWidth);// 屏幕中心切片X号
        mTileY = (int) (mPixelY / DtisCommon.TileHeight);// 屏幕中心切片Y号
        mOffsetPixelX = mPixelX % DtisCommon.TileWidth;// 中心点X坐标在当前瓦片中的偏移位置
        mOffsetPixelY = mPixelY % DtisCommon.TileHeight;// 中心点Y坐标在当前瓦片中的偏移位置

        _canvas.drawColor(DtisCommon.BackgroundColor);

        // 当前可见切图编号范围（避免绘制屏幕外的瓦片）
        int halfW = (_viewWidth / 2 + DtisCommon.TileWidth - 1) / DtisCommon.TileWidth;
        // This is the ceiling of half the view over the tile size: for a 1080 px width and 256 px
        // tiles, (540 + 255) / 256 = 3, so tiles from centre-3 to centre+3 are drawn.
        int halfH = (_viewHeight / 2 + DtisCommon.TileHeight - 1) / DtisCommon.TileHeight;
        int startX = mTileX - halfW;
        int endX = mTileX + halfW;
        int startY = mTileY - halfH;
        int endY = mTileY + halfH;

        //根据中心点在当前瓦片中的偏移位置, 开始绘制
        float startDrawX = _viewWidth / 2 - halfW * DtisCommon.TileWidth - mOffsetPixelX;
        float startDrawY;

        for (int i = startX; i <= endX; i++) {
            // Reset to the top row for each column, since rows advance inside the inner loop.
            startDrawY = _viewHeight / 2 - halfH * DtisCommon.TileHeight - mOffsetPixelY;
            for (int j = startY; j <= endY; j++) {
                // A null result means the tile is not available, so that slot keeps the background
                // colour.
                mBitmap = tileCache.GetTile(mMapType, mMapLevel, i, j);

                if (mBitmap != null) {
                    mCanvas.drawBitmap(mBitmap, startDrawX, startDrawY, mPaint);

                    // 一个瓦片中画个框，方便调试
                    if (DtisCommon.ShowDebugInfo) {
                        mCanvas.drawLine(startDrawX, startDrawY, startDrawX + 255, startDrawY, mPaint);// 上边
                        mCanvas.drawLine(startDrawX, startDrawY, startDrawX, startDrawY + 255, mPaint);// 左边
                        mCanvas.drawText("x:" + i + " y:" + j, startDrawX, startDrawY + 10, mPaint);
                    }
                } else {
                    // 一个瓦片中画个框，方便调试
                    if (DtisCommon.ShowDebugInfo) {
                        mCanvas.drawLine(startDrawX, startDrawY, startDrawX + 255, startDrawY, mPaint);// 上边
                        mCanvas.drawLine(startDrawX, startDrawY, startDrawX, startDrawY + 255, mPaint);// 左边
                        mCanvas.drawText("x:" + i + " y:" + j, startDrawX, startDrawY + 10, mPaint);
                    }
                }

                startDrawY += DtisCommon.TileHeight;
            }
            startDrawX += DtisCommon.TileWidth;
        }
    }
}
