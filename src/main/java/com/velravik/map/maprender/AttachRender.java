/*
 * Draws overlays on top of the rendered map: the current-location icon, a compass in the top-right
 * corner and a scale bar with a distance label in the bottom-left corner. RenderDebugInfo does
 * nothing. Each method reads the view size, zoom level and geo/pixel conversions from Core. The
 * scale bar measures how many metres one pixel covers near the view centre and fits a per-level
 * nominal distance into a bar that is at least 100 px wide and at most a third of the view width.
 */
package com.velravik.map.maprender;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import com.velravik.map.common.DtisCommon;
import com.velravik.map.common.DtisMath;
import com.velravik.map.internals.Core;
import com.velravik.map.struct.PointLngLat;
import com.velravik.map.struct.PointPixel;

import java.io.InputStream;

public class AttachRender
{
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	//绘制位置点图标
	public static void RenderPositionIco(Canvas g, Core core,float pLocationRotate,Bitmap bitmap)
	{
	    // Nothing is drawn when the global flag is off or when Core has no location yet.
	    if(!DtisCommon.ShowPositionIco) return;
	    if(core.LocationLatLng() == null) return;
	    // The view's icon is drawn. Without one, the icon is read and decoded from the classpath on
	    // every call. DrawImage draws nothing if decoding gives null.
	    if(bitmap == null) {
	        InputStream inputStream = AttachRender.class.getResourceAsStream("/icon_location.png");
	        bitmap = BitmapFactory.decodeStream(inputStream);
	        try { inputStream.close(); } catch (Exception e) { }
	    }
	    DrawImage(g,core, bitmap,core.LocationLatLng() ,pLocationRotate);
	}
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	//输出调试信息
	public static void RenderDebugInfo(Canvas g, Core core)  {}
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	//绘制指北针
	public static void RenderCompass(Canvas g,Core core)
	{
	    if(!DtisCommon.ShowCompass) return;
	    // The compass image is read and decoded from the classpath on every call.
	    InputStream inputStream = AttachRender.class.getResourceAsStream("/icon_zbz.png");
	    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
	    try { inputStream.close(); } catch (Exception e) { }
	    Paint pCommonPaint = new Paint();
	    Matrix pCommonMatrix = new Matrix();
		// Places the image's right edge 10 px from the view's right edge and its top 10 px down.
		// For example, a 1080 px view and a 60 px image give x = 1010.
		pCommonMatrix.postTranslate(core.pViewWidth -  bitmap.getWidth() - 10, 10);
		g.drawBitmap(bitmap, pCommonMatrix, pCommonPaint);
	}
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	//绘制图标(图标、图标位置、图标方向)
	static private void DrawImage(Canvas g, Core core, Bitmap bitmap,PointLngLat lngLat, float rotation)
	{
	    // Rotates the bitmap about its own centre and then moves that centre onto the client pixel
	    // of lngLat.
	    if(bitmap == null)  return;
	    Paint pPositionPaint = new Paint();
	    Matrix pPositionMatrix = new Matrix();
	    PointPixel pMapVectorClip = new PointPixel(0,0);
	    // The rotation is applied before the translation, so its pivot stays in bitmap coordinates
	    // and the rotated icon keeps the same centre.
	    pPositionMatrix.postRotate(rotation,bitmap.getWidth()/2,bitmap.getHeight()/2);    
		pMapVectorClip = core.GeoToClient(lngLat,core.zoom);
		float mapVectorX = pMapVectorClip.X();
		float mapVectorY = pMapVectorClip.Y();
		// Offsets by half the icon size, using integer division. For example, point (500, 300) and
		// a 40x40 icon give a top-left corner at (480, 280).
		mapVectorX = pMapVectorClip.X() - (bitmap.getWidth()/2);
		mapVectorY = pMapVectorClip.Y() - (bitmap.getHeight()/2);
		pPositionMatrix.postTranslate(mapVectorX, mapVectorY);
		
		g.drawBitmap(bitmap, pPositionMatrix, pPositionPaint);
	}
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	//绘制比例尺
	public static void RenderBLC(Canvas g,Core core)
	{
	    int leftSpace = 20;
	    int buttomSpace = 20;
	    int blcHeight = 10;
	    BLCInfo blcInfo = GetBLCWidth(core);
	    // The bar is 10 px tall, its baseline sits 20 px above the view bottom, and it runs from x
	    // = 20 to 20 + width. A view 800 px high gives top1 = 770 and top2 = 780.
	    int top1 = core.pViewHeight - buttomSpace - blcHeight;
	    int top2 = core.pViewHeight - buttomSpace;
	    int right = leftSpace + blcInfo.width;

	    float[] leftLine = new float[4];
	    float[] rightLine = new float[4];
	    float[] mainLine = new float[4];

	    leftLine[0] =  leftSpace;
	    leftLine[1] =  top1;
	    leftLine[2] =  leftSpace;
	    leftLine[3] =  top2;
	    
	    
	    rightLine[0] =  right;
	    rightLine[1] =  top1;
	    rightLine[2] =  right;
	    rightLine[3] =   top2;

	    mainLine[0] =  leftSpace;
	    mainLine[1] =  top2;
	    mainLine[2] =  right;
	    mainLine[3] =  top2;

	    Paint paint = new Paint();
	    paint.setStrokeWidth(2);
	    // Both end ticks run from top1 to 2 px past the baseline, and the main line is drawn last
	    // with a 4 px stroke.
	    g.drawLine(leftLine[0],leftLine[1],leftLine[2],(float) (leftLine[3]+2.0),paint);
	    paint.setStrokeWidth(2);
	    g.drawLine(rightLine[0],rightLine[1],rightLine[2],(float) (rightLine[3]+2.0),paint);
	    paint.setStrokeWidth(4);
	    g.drawLine(mainLine[0],mainLine[1],mainLine[2],mainLine[3],paint);

	    String dis = "比例尺";
	    int displayDis = blcInfo.dis;
	    Rect rect = new Rect();
	    // Above 1000 m the label shows kilometres, e.g. 2000 gives "2公里" and 2500 "2.5公里", so
	    // it reads the distance the bar stands for.
	    if (displayDis > 1000){
	        dis = (displayDis % 1000 == 0 ? String.valueOf(displayDis / 1000)
	                : String.valueOf(displayDis / 1000.0)) + "公里";
	    }else{
	        // A distance of exactly 1000 stays in metres and reads "1000米".
	        dis = displayDis + "米";
	    }
	    paint.setStrokeWidth(1);
	    paint.setTextSize(30);
	    paint.setAntiAlias(true);
	    paint.getTextBounds(dis, 0, dis.length(), rect);
	    // rect.right - rect.left is the text width, so the label is centred horizontally over the
	    // bar.
	    int x= leftSpace + ( blcInfo.width - rect.right + rect.left ) / 2;
	    // rect.bottom is the text's extent below its baseline, so the text's bottom lands on top1,
	    // just above the bar's top.
	    int y= (top2 - rect.bottom - blcHeight);
	    
	    g.drawText(dis,x, y,paint);
	}

	/**
	 * Returns the bar width in pixels and the distance in metres that the bar stands for.
	 */
	private static BLCInfo GetBLCWidth(Core core){
		int pixStep = 1;

		//取得当前屏幕一个像素代表实际多少米
		PointLngLat p1, p2;
		p1 = core.ClientToGeo(new PointPixel(core.pViewWidth/2,core.pViewHeight/2));
		// p1 is the view centre. p2 starts one pixel to its left and moves further left until its
		// coordinates differ from p1's.
		p2 = core.ClientToGeo(new PointPixel(core.pViewWidth/2 -1,core.pViewHeight/2));

		while(true){
		    if( p2.Lng()  != p1.Lng() || p2.Lat() != p1.Lat()) break;
		    p2 = core.ClientToGeo(new PointPixel(core.pViewWidth/2 - ++pixStep,core.pViewHeight/2));
		    // Stops once the step passes half the view width, even when the two points still
		    // match.
		    if( pixStep > core.pViewWidth/2) break;
		}
		// The distance between the two points is multiplied by 1000 and divided by the step count
		// to give pixDis, the metres covered by one pixel.
		double pixDis = DtisMath.GetDistance(p1,p2) * 1000 / pixStep;
		int displayDis = GetBLCDisplayDis(core.pMapCurrLevel);
		
		//算出等于displayDis的长度
		int drawWidth = (int)Math.round(  displayDis / pixDis * core.pDrawScale );
		double widthScale = 1;
		//如果值小于100则进行放大
		if (drawWidth < 100){
		    widthScale = drawWidth / 100.0;
		    drawWidth = 100;
		    displayDis = (int)(( displayDis / widthScale));
		}
		//如果值大于视图1/3则进行缩小
		if (drawWidth > core.pViewWidth / 3.0f){
		    widthScale = drawWidth / (core.pViewWidth / 3.0f);
		    drawWidth = (int)(core.pViewWidth / 3.0f);
		    displayDis = (int)(( displayDis / widthScale));
		}
		return new BLCInfo( drawWidth,  displayDis);
	}

	//取得显示比例尺的值
	private static int GetBLCDisplayDis(int level)
	{
		// Any level outside 0 to 22 keeps this default of 2,000,000 m.
		int displayDis = 2000 * 1000;
	    switch (level)
	    {
	        case 0:
	            displayDis = 10000 * 1000;
	            break;
	        case 1:
	            displayDis = 5000 * 1000;
	            break;
	        case 2:
	            displayDis = 2500 * 1000;
	            break;
	        case 3:
	            displayDis = 1000 * 1000;
	            break;
	        case 4:
	            displayDis = 500 * 1000;
	            break;
	        case 5:
	            displayDis = 250 * 1000;
	            break;
	        case 6:
	            displayDis = 200 * 1000;
	            break;
	        case 7:
	            displayDis = 100 * 1000;
	            break;
	        case 8:
	            displayDis = 50 * 1000;
	            break;
	        case 9:
	            displayDis = 20 * 1000;
	            break;
	        case 10:
	            displayDis = 10 * 1000;
	            break;
	        case 11:
	            displayDis = 5 * 1000;
	            break;
	        case 12:
	            displayDis = 2 * 1000;
	            break;
	        case 13:
	            displayDis = 1 * 1000;
	            break;
	        case 14:
	            displayDis = 500;
	            break;
	        case 15:
	            displayDis = 200;
	            break;
	        case 16:
	            displayDis = 100;
	            break;
	        case 17:
	            displayDis = 50;
	            break;
	        case 18:
	            displayDis = 20;
	            break;
	        case 19:
	            displayDis = 10;
	            break;
	        case 20:
	            displayDis = 5;
	            break;
	        case 21:
	            displayDis = 2;
	            break;
	        case 22:
	            displayDis = 1;
	            break;
	        default:
	            break;
	    }
	    return displayDis;
	}
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	
	
	

}
