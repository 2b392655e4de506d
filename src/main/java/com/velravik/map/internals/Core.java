/*
 * Keeps a map display's shared state, such as provider, listeners, view size, touch bookkeeping,
 * centre, location and scale, and converts between longitude/latitude, map pixels and screen
 * points. Every conversion goes through the current provider's projection, so changing the
 * provider changes all later results. Centre and location are kept as pixel/geo pairs, where each
 * setter stores one side and derives the other. Zoom steps accumulate in pTotalScale and are
 * reported to the zoom listener.
 */
package com.velravik.map.internals;

import android.graphics.PointF;
import android.graphics.Rect;

import com.velravik.map.event.MapDoubleClickListener;
import com.velravik.map.event.MapDragListener;
import com.velravik.map.event.MapZoomChangedListener;
import com.velravik.map.event.PositionChangedListener;
import com.velravik.map.mapproviders.GoogleMapProvider;
import com.velravik.map.mapproviders.MapProvider;
import com.velravik.map.projections.PureProjection;
import com.velravik.map.struct.DtisInterActionState;
import com.velravik.map.struct.DtisMarkType;
import com.velravik.map.struct.MapType;
import com.velravik.map.struct.OpeartionState;
import com.velravik.map.struct.PointLngLat;
import com.velravik.map.struct.PointPixel;

public class Core {
	
	//region[地图数据源-影响所有可见地图数据]
	
	/** 地图数据源*/
	private MapProvider provider=GoogleMapProvider.Instance;

	public MapProvider getProvider() {
		return provider;
	}

	public void setProvider(MapProvider provider) {
		this.provider = provider;
	}
	/** 获取当前地图的投影方式*/
	public PureProjection getProjection() {	 
		return provider.getProjection(); 
	}
    //endregion
	
	
	//region[地图事件]
	/** 地图缩放等级变化事件*/
	private MapZoomChangedListener mapZoomChangedListener=null;
	/** 开始拖动地图*/
	private MapDragListener mapBeginDragListener=null;
	/** 拖动地图结束*/
	private MapDragListener mapEndDragListener=null;
	/** 地图中心位置发生变化*/
	public  PositionChangedListener positionChangedListener=null;
	
	/** 地图上双击事件*/
	private MapDoubleClickListener mapDoubleClickListener = null;
	/** set地图开始拖动事件*/
	public void setMapBeginDragListener(MapDragListener listener) {
		this.mapBeginDragListener = listener;
	}
	/** set地图拖动结束事件*/
	public void setMapEndDragListener(MapDragListener listener) {
		this.mapEndDragListener = listener;
	}
	/** 返回地图开始拖动事件*/
	public MapDragListener getMapBeginDragListener() {
		return mapBeginDragListener;
	}
	/** 返回地图拖动结束事件*/
	public MapDragListener getMapEndDragListener() {
		return mapEndDragListener;
	}
	/** 注册地图缩放等级改变事件
	 * @param mapZoomChangedListener 地图缩放等级改变事件*/
	public void SetMapZoomChangedListener(MapZoomChangedListener mapZoomChangedListener) {
		this.mapZoomChangedListener = mapZoomChangedListener;
	}
	/** 注册位置改变消息
	 * @param positionChangedListener 位置改变事件*/
	public void SetPositionChangedListener(PositionChangedListener positionChangedListener) {
		this.positionChangedListener = positionChangedListener;
	}
	/** 返回双击事件*/
	public MapDoubleClickListener getMapDoubleClickListener() {
		return mapDoubleClickListener;
	}
	/** 注册双击事件
	 * @param listener 双击事件*/
	public void SetMapDoubleClickListener(MapDoubleClickListener listener) {
		mapDoubleClickListener=listener;
	}
	//endregion

	//region[地图自身状态相关]
	/** 当前交互状态*/
	public DtisInterActionState interactionState=DtisInterActionState.Pan;
	/** 地图中活动的标记类型-编辑操作状态*/
	public DtisMarkType dtisMarkType=null;
	/**地图显示窗口的宽度，以px为单位  **/
 	public int pViewWidth;
	/** 地图显示窗口的高度，以px为单位*/
	public int pViewHeight;
	/** 地图处理显示区域范围*/
	public Rect drawRect = new Rect();
	/** 上次触摸事件发生的时间 **/
	public long pTimeLastMillis = 0; 
	/** * 上次触摸事件发生时，触点在两个轴方向上的分速度信息 */
	public PointF pSpeed = new PointF(); 
	/** * 触屏事件操作过程中的当前状态  */
	public OpeartionState pOpState = OpeartionState.NONE;  
	/** * 触屏平移操作平移位移的累计值  */
	public float pTranslateX,pTranslateY;  
	/** 触屏缩放操作中两个触点间距的初始值  */
	public float pZoomFirstPointerDistance;  
	/** 触屏缩放操作中两个触点的中点位置的坐标的记录值  */
	public PointF pZoomMidPointer = new PointF();  
	
	/** 上次触屏事件发生时，第一个触点的屏幕坐标值  */
	public PointF pTouchLastDownPointer = new PointF();  
	/** 地图中心点对应的屏幕坐标*/
	private PointPixel mapPixelCenter = new PointPixel(0L, 0L);
	/** 地图中心GPS*/
	private PointLngLat mapLatLngCenter = new PointLngLat(0.0, 0.0);
	/** 定位位置*/
	private PointLngLat locationLatLng = null;
	/** 定位点 */
	private PointPixel locationPixel = new PointPixel(0L,0L);
	/** 地图显示的当前比例尺    */
	public float pCurrScale= 0.0f;  
	/** 地图显示相对于地图原始比例尺的显示比例    */
	public float pTotalScale= 1.0f; 
	/** 地图显示类型    */
	public MapType pMapType=MapType.NORMAL;  
	/** 地图显示等级  */
	public int pMapCurrLevel= -1; 
	/** 地图切片缩放等级  */
	public int zoom=0;
	/** 绘制缩放比例*/
	public float pDrawScale=0;
	/** 绘制区*/
	public float pDrawX=0,pDrawY=0;
	
	/** 定位点的经纬度*/  
	public PointLngLat LocationLatLng() { 
		return locationLatLng; 
	}  
	/** 设置定位点的经纬度，同时转换为对应的像素坐标
	 * @param locationLatLng 定点位置点(经纬度)
	 */
	public void SetLocationLatLng(PointLngLat locationLatLng) {    
		this.locationLatLng = locationLatLng;
		if (this.locationLatLng == null)
			return; 
		// Converts at the tile zoom field zoom. A null location skips the conversion, so the
		// previous locationPixel stays in place.
		locationPixel = provider.getProjection().FromLatLngToPixel(locationLatLng, this.zoom);
	}
	/** 定位点的像素坐标  */  
	public PointPixel LocationPixel() { 
		return locationPixel; 
	} 
	/** 设置定位点的像素坐标，同时转换为对应的经纬度
	 * @param locationPixel 定点位置点像素坐标
	 */  
	public void setLocationPixel(PointPixel locationPixel){
		this.locationPixel = locationPixel;
		if (this.locationLatLng==null)
			return;
		// The longitude/latitude is re-derived only if one was already set, so a pixel stored
		// first leaves LocationLatLng() null.
		this.locationLatLng = provider.getProjection().FromPixelToLatLng(locationPixel.X(), locationPixel.Y(), this.zoom);
	}
	/** * 地图在屏幕中间显示时，中心点在地图数据上的位置坐标   */  
	public PointPixel MapPixelCenter() {
		return mapPixelCenter; 
	}
	/** 设置地图中心点(屏幕中心)
	 * @param value 点位
	 */
	public void SetMapPixelCenter(PointPixel value){
		this.mapPixelCenter = value; 
		// Converts at pMapCurrLevel rather than zoom, and unlike SetMapLatLngCenter it fires no
		// position listener.
		this.mapLatLngCenter= provider.getProjection().FromPixelToLatLng(value, this.pMapCurrLevel);
	} 
	public PointLngLat MapLatLngCenter() { 
		return mapLatLngCenter;
		}
	public void SetMapLatLngCenter(PointLngLat value)
	   { 
		this.mapLatLngCenter = value;
		this.mapPixelCenter = provider.getProjection().FromLatLngToPixel(value, this.pMapCurrLevel);
		if (this.positionChangedListener != null) {
			this.positionChangedListener.PositionChange(value,this.mapPixelCenter);
		}
	   } 
	/** 显示区域拖动*/
	public void Drag(PointPixel to) {
    }
	/** 地理坐标转屏幕坐标
	 * @param p 经纬度点位
	 * @param zoom 缩放等级
	 * @return*/
	public PointPixel GeoToClient(PointLngLat p,int zoom) {
		PointPixel pix = this.getProvider().getProjection().FromLatLngToPixel(p, zoom);
		// The point is projected to map pixels, offset from the draw origin, scaled by pDrawScale,
		// then moved by half the view size (integer division). Example: width 800, pix.X 1000,
		// pDrawX 900, scale 2 gives 400 + 100*2 = 600.
		float x = pViewWidth / 2 + (pix.X() - pDrawX) * pDrawScale;
		float y = pViewHeight / 2 + (pix.Y() - pDrawY) * pDrawScale;// 屏幕坐标系中向下为Y正方向
		return new PointPixel((long) x, (long) y);
	}
	/** 屏幕坐标转换成地理坐标
	 * @param point
	 * @return*/
	public PointLngLat ClientToGeo(PointPixel point ) {
		// Works back from the stored pixel centre, not from pDrawX/pDrawY. The screen offset from
		// the view midpoint is divided by pDrawScale; for height 600 and Y 400, 400 + 300 - 600
		// gives 100. The result is converted at zoom.
		float x = mapPixelCenter.X() + (point.X() - pViewWidth / 2) / pDrawScale;
		float y = mapPixelCenter.Y() + (point.Y() + pViewHeight / 2 - pViewHeight) / pDrawScale;
		return this.getProvider().getProjection().FromPixelToLatLng(new PointPixel((long) x, (long) y), zoom);
	}
	/** 地图整体缩放*/
	public void Zoom(float ratio) {
	   // A ratio of 0 changes nothing and fires no event. Otherwise the ratio is added, not
	   // multiplied, so 1.0 with 0.5 becomes 1.5.
	   if (ratio == 0)
		   return;
	   this.pTotalScale+=ratio;
	   //地图上的缩放改变监听
	   if (mapZoomChangedListener!=null) {
		   mapZoomChangedListener.MapZoomChange(this.pTotalScale);
	   }
	}
	/** 地图放大*/
	public void Zoomin(float wheelRatio){
		// Negative ratios stop here. Zero passes this check, but Zoom then ignores it.
		if (wheelRatio < 0){
			return;
		}
		Zoom(wheelRatio);  
	}
	/** 地图缩小*/
	public void Zoomout(float wheelRatio){   
		// Positive ratios stop here, so only shrinking ratios reach Zoom.
		if (wheelRatio > 0){
			return;
		}
		Zoom(wheelRatio); 
	} 
	/** 获取随比例尺缩放的值
	 * @param len 初始化值
	 * @param mapLevel 参考缩放等级
	 * @param mapScale 参考的缩放比例
	 * @param unFloat 是否向上取(true=取,false=完全取)
	 * @return*/
	public float GetSizeByScale(float len,int mapLevel,float mapScale,boolean unFloat)
	{
		// A reference level of 0 returns len without any scaling.
		if (mapLevel==0){
			return len;
		}
		int mLeval=mapLevel-this.zoom;
		float mZoom=mapScale-this.pDrawScale;
		// This is 2 to the power of the level gap; a gap of 2 gives (2 << 2) / 2 = 4.
		int mPowNumber = (2 << Math.abs(mLeval)) / 2;
		//当前缩放级别大于参考值
		if (mLeval < 0)  
        {
			//放大
            len = len * mPowNumber;
            // The current zoom is finer than the reference, so len is multiplied, then grown by
            // the draw scale's distance from 1. Reference 10, zoom 12, len 5, pDrawScale 1.5 gives
            // 20, then 20 + 10 = 30.
            len = len + len * Math.abs(this.pDrawScale - 1);
        }
		//缩小
		else if(mLeval>0){
			// When the current zoom is coarser, len is divided by the power of two, then gets the
			// same draw-scale growth.
			len = len / mPowNumber;
            len = len + len * Math.abs(this.pDrawScale - 1);		
		}
		//缩放等级相同
		else if(mLeval==0){
			//缩小（进一步缩放）
			if(mZoom<0){
                // At the same level, a draw scale above mapScale grows len by that difference as a
                // fraction.
                len += len * Math.abs(mZoom);
            }
			//放大
            else if (mZoom > 0){
	           // When mapScale is above the draw scale, len shrinks by half that fraction: len 10
	           // with a difference of 0.4 gives 10 - 5*0.4 = 8.
	           len -= (len / 2) * Math.abs(mZoom);
	        }
		} 
		if(unFloat){
			// With unFloat set, any result at or below zero becomes 0.1, so the size stays
			// positive.
			len=len<=0 ? 0.1f : len;
		}
		return len;
	}
	//endregion
}
