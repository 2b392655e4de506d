/*
 * Implements an Android ImageView that shows a tiled map and turns touch input into panning, pinch
 * zoom, double-tap zoom, flings, taps, long-press symbol drags and symbol editing. One Core object
 * holds the shared state: touch handlers write pan offsets, the two scale parts and the operation
 * state, and ResetDraw folds these into the draw level, scale and draw point, turning a scale of 2
 * or more, or below 1, into a level change. ResetTileCache runs ResetDraw and reloads the tile
 * cache when its recorded settings differ from the current ones. onDraw draws the scaled tiles and
 * then the unscaled symbols and overlays. onMeasure, the first layout pass and SetMapType reload
 * tiles only once a level other than -1 has been set, which InitMap does. A Handler whose only
 * action is invalidate is handed to both tile caches and the MarkManager, and the location and
 * compass listeners use it to request redraws.
 */
package com.velravik.map.mapview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.velravik.map.cache.TileCache;
import com.velravik.map.cache.TileCacheHelper;
import com.velravik.map.common.DtisCommon;
import com.velravik.map.common.DtisMath;
import com.velravik.map.event.ClickSymbolListener;
import com.velravik.map.event.MapClickListener;
import com.velravik.map.event.MapDoubleClickListener;
import com.velravik.map.event.MapDragListener;
import com.velravik.map.event.MapZoomChangedListener;
import com.velravik.map.event.MarkerDragListener;
import com.velravik.map.event.PositionChangedListener;
import com.velravik.map.event.SelectSymbolListener;
import com.velravik.map.internals.Core;
import com.velravik.map.internals.Measure;
import com.velravik.map.location.DtisLocation;
import com.velravik.map.location.DtisLocationListener;
import com.velravik.map.location.GpsCorrect;
import com.velravik.map.mapproviders.GoogleMapProvider;
import com.velravik.map.mapproviders.MapProvider;
import com.velravik.map.maprender.AttachRender;
import com.velravik.map.maprender.Graticule;
import com.velravik.map.maprender.MeasuredGrid;
import com.velravik.map.maprender.SymbolRender;
import com.velravik.map.mark.A_Symbol;
import com.velravik.map.mark.DrawInteraction;
import com.velravik.map.mark.MarkLayer;
import com.velravik.map.mark.MarkManager;
import com.velravik.map.projections.MercatorProjection;
import com.velravik.map.projections.PureProjection;
import com.velravik.map.sqlite.DtisDataBase;
import com.velravik.map.struct.AccessMode;
import com.velravik.map.struct.DtisInterActionState;
import com.velravik.map.struct.DtisLocationInformation;
import com.velravik.map.struct.DtisLocationType;
import com.velravik.map.struct.DtisMarkType;
import com.velravik.map.struct.MapType;
import com.velravik.map.struct.OpeartionState;
import com.velravik.map.struct.PointLngLat;
import com.velravik.map.struct.PointPixel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint({"HandlerLeak", "DrawAllocation"})
public class DtisMapView extends ImageView {
	
	// The hosting Activity: InitImageView casts the given Context to it, so the view must be
	// created with an Activity context, and it supplies the package name, display metrics and
	// screen orientation.
	private Activity pActivity;
	// Every message this handler receives only triggers invalidate, so sending any message to it
	// is a request for a redraw.
	private Handler pHandler;
	private DtisTileHelper pTileHelper = null;
	private TileCache pTileCache = null;
	// Shared map state read and written by the touch handlers, ResetDraw and the render helpers:
	// view size, level, center, scale parts, pan offset, operation state and several listeners.
	private Core core = new Core();
	// Display size from the Activity window's metrics, shown only in the debug text; the view's
	// own size is kept in core.
	public int pScreenWidth;
	public int pScreenHeight;
	private LongPressParameter longPress;
	private DtisLocation pDtisLocation = null;
	private SensorManager pSensorManager;
	private SensorEventListener pMySensorEventListener = null;
	private Bitmap pLocationBitmap = null;
	// Compass heading in degrees used to rotate the location icon; StopLocation resets it to 0.
	private float pLocationRotate = 0;
	// Counts flings: a fling's steps run only while it is the latest and no touch came down since.
	private volatile int pFling = 0;
	// Records the map type, level, draw tile position and view size of the last main-cache reload,
	// so ResetTileCache can skip a reload when none of them changed.
	private TileCacheHelper tileCacheHelper = new TileCacheHelper();
	private MarkManager markManager = null;
	private String packageName = "";
	// Mercator projection handed to Measure; the pixel and lng/lat conversions elsewhere in this
	// class go through the provider's projection instead.
	public PureProjection projection = MercatorProjection.Instance;
	public DtisMath MapMath;
	private MarkerDragListener markerDragListener = null;
	private SelectSymbolListener selectSymbolListener =  null;
	private ClickSymbolListener clickSymbolListener =  null;
	private MapClickListener mapClickListener = null;
	private DtisLocationListener locationListener = null;
	private String deugInfo = "";
	
	public String getDeugInfo() {
		return deugInfo;
	}
	public void setDeugInfo(String deugInfo) {
		this.deugInfo = deugInfo;
		invalidate();
	}
	
	// Last lng/lat reached while dragging a symbol, with (0, 0) meaning no baseline yet. The first
	// move of a drag only records a point, and later moves shift the symbol by the difference. It
	// is reset to (0, 0) on each Editor-mode down and on every up.
	private PointLngLat MoveLngLatPt = new PointLngLat(0, 0);
	
	private Measure measure = null;
	private DrawInteraction drawInteraction = new DrawInteraction(this);
	public LongPressParameter getLongPressParameter()
	{
		return longPress;
	}
	
	// This second cache and its helper serve GetMap only, so rendering an offscreen map does not
	// replace the tiles loaded for the visible view.
	private TileCache pTileCache2 = null;
	private TileCacheHelper tileCacheHelper2 = new TileCacheHelper();
	
	// All three constructors do the same setup: InitImageView, the Google tile provider set in
	// core, and a Measure built on the Mercator projection.
	public DtisMapView(Context context) {
		super(context);
		InitImageView(context);
		core.setProvider(GoogleMapProvider.Instance);
		measure = new Measure(projection);
	}

	public DtisMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		InitImageView(context);
		core.setProvider(GoogleMapProvider.Instance);
		measure = new Measure(projection);
	}

	public DtisMapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		InitImageView(context);
		core.setProvider(GoogleMapProvider.Instance);
		measure = new Measure(projection);
	}

	@Override
	protected void onDetachedFromWindow() {
		if(DtisCommon.defaultMapTileBase.IsOpen()) super.onDetachedFromWindow();
	}
	
	// Builds the long-press runnable, reads the screen size, schedules a one-time size read after
	// layout, and creates the handler, both tile caches, the tile helper, the default location
	// icon and the MarkManager.
	private void InitImageView(Context context) {
		longPress = new LongPressParameter();
		// Every ACTION_DOWN increments mCounter and posts this runnable, and each run decrements
		// it, so only the run for the latest down reaches zero and acts. It does nothing if a
		// pointer went up or the finger moved more than 20 px. A draggable symbol under the
		// press becomes the drag target; anything else clears it.
		longPress.mLongPressRunnable = new Runnable(){
			@Override
			public void run() {
				longPress.mCounter--;
				if(longPress.mCounter > 0 || longPress.isReleased || longPress.isMoved) return;
				
				longPress.setSymbol(markManager.getCaptureSymbol(longPress.mLastMotionX, longPress.mLastMotionY));
				if(longPress.getSymbol() != null && longPress.getSymbol().IsDragable())
				{
					if(markerDragListener != null) markerDragListener.OnMarkerDragStart(longPress.getSymbol());
				}else{
					longPress.setSymbol(null);
				}
			}
		};
		
		ImageView imageView = this;
		pActivity = (Activity)context;
		packageName = pActivity.getPackageName();
		DisplayMetrics outMetrics = new DisplayMetrics();
		pActivity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		pScreenWidth = outMetrics.widthPixels;
		pScreenHeight = outMetrics.heightPixels;
		ViewTreeObserver viewTreeObserver = imageView.getViewTreeObserver();
		viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			public void onGlobalLayout() {
				// The listener removes itself first, so it runs after the first layout only. It
				// then stores the final view size and drawing rect and, if a level and center were
				// set before layout, reruns InitMap so the tiles fit the real size.
				imageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				core.pViewWidth = imageView.getWidth();
				core.pViewHeight = imageView.getHeight();
				imageView.getDrawingRect(core.drawRect);
				if (core.pMapCurrLevel != -1 && core.MapPixelCenter().X() != -1
						&& core.MapPixelCenter().Y() != -1) {
					InitMap(core.pMapCurrLevel, core.MapPixelCenter().X(), core.MapPixelCenter().Y());
				}
			}
		});
		
		
		pHandler = new Handler() {
			public void handleMessage(Message msg) {
				invalidate();
			}
		};
		pTileCache = new TileCache(pActivity, pHandler);
		pTileHelper = new DtisTileHelper(pTileCache);
		
		pTileCache2 = new TileCache(pActivity, pHandler);//专门供截图方法使用的缓存
		
		// The default location icon is looked up by name as a drawable in the host app's package;
		// SetLocationBitmap(null) reloads it the same way.
		pLocationBitmap = BitmapFactory.decodeResource(getResources(),
				getResources().getIdentifier("icon_location", "drawable", packageName));
		
		markManager = new MarkManager(pHandler, getResources(), packageName, core);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		// Takes the measured size as the view size and moves the zoom pivot to the view center;
		// tiles are reloaded only once a level and a center other than -1 have been set.
		core.pViewWidth = MeasureSpec.getSize(widthMeasureSpec);
		core.pViewHeight = MeasureSpec.getSize(heightMeasureSpec);
		core.pZoomMidPointer.x = core.pViewWidth/2;
		core.pZoomMidPointer.y = core.pViewHeight/2;
		if (core.pMapCurrLevel != -1 && core.MapPixelCenter().X() != -1
				&& core.MapPixelCenter().Y() != -1) {
			ResetTileCache();
			invalidate();
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	// Folds the gesture state into the values that onDraw and the tile cache use. The effective
	// scale is pTotalScale + pCurrScale, and the draw point is the center minus the pan offset
	// divided by that scale, e.g. center X 1000 with a 100 px pan at scale 1.25 gives X 920.
	private void ResetDraw() {

		// At or below the lowest allowed level a scale under 1 is reset to 1, so pinching out
		// cannot go past the smallest map.
		if (core.pMapCurrLevel < DtisCommon.MinTileLevel + 1
				&& core.pTotalScale + core.pCurrScale < 1.0f) {
			core.pTotalScale = 1.0f;
			core.pCurrScale = 0;
		}

		// At the highest level the scale is held just below 2, so the level-up branch below never
		// fires there.
		if (core.pMapCurrLevel >= DtisCommon.MaxTileLevel
				&& core.pTotalScale + core.pCurrScale >= 2.0f) {
			core.pTotalScale = 1.9999999f;
			core.pCurrScale = 0;
		}

		float scale = core.pTotalScale + core.pCurrScale;
		float x = core.MapPixelCenter().X() - core.pTranslateX / scale;
		float y = core.MapPixelCenter().Y() - core.pTranslateY / scale;
		// A scale of 2 or more becomes one level deeper with one unit less in pTotalScale, and the
		// center and draw point double to match that level's pixels. For example, level 10 at 1.6
		// + 0.5 becomes level 11 drawn at 0.6 + 0.5 = 1.1. A scale below 1 does the reverse.
		if (scale >= 2) {
			x *= 2;
			y *= 2;
			core.pMapCurrLevel += 1;
			core.pTotalScale -= 1;
			core.SetMapPixelCenter(new PointPixel(core.MapPixelCenter().X() * 2,
					core.MapPixelCenter().Y() * 2));
		} else if (scale < 1) {
			x /= 2;
			y /= 2;
			core.pMapCurrLevel -= 1;
			core.pTotalScale += 1;
			core.SetMapPixelCenter(new PointPixel(core.MapPixelCenter().X() / 2,
					core.MapPixelCenter().Y() / 2));
		}
		int level = core.pMapCurrLevel;
		// The map at this level is 2^level tiles tall and MinLevelTileNumber times as many wide.
		// The draw point is kept inside it, and an axis that is clamped also moves the stored
		// center to that edge.
		int maxX = (int) Math.pow(2, level) * DtisCommon.MinLevelTileNumber;
		int maxY = (int) Math.pow(2, level);
		scale = core.pTotalScale + core.pCurrScale;
		if (x < 0) {
			x = 0;
			long centerY = core.MapPixelCenter().Y();
			core.SetMapPixelCenter(new PointPixel((long) x, centerY));
		}
		if (y < 0) {
			y = 0;
			long centerX = core.MapPixelCenter().X();
			core.SetMapPixelCenter(new PointPixel(centerX, (long) y));
			core.MapPixelCenter().setY((long) y);
		}
		if (x > maxX * DtisCommon.TileWidth) {
			x = maxX * DtisCommon.TileWidth;
			long centerY = core.MapPixelCenter().Y();
			core.SetMapPixelCenter(new PointPixel((long) x, centerY));
		}
		if (y > maxY * DtisCommon.TileHeight) {
			y = maxY * DtisCommon.TileHeight;
			long centerX = core.MapPixelCenter().X();
			core.SetMapPixelCenter(new PointPixel(centerX, (long) y));
		}
		
		core.pDrawScale = scale;
		core.zoom = level;
		core.pDrawX = x;
		core.pDrawY = y;
		
		// The position listener receives the draw point, as lng/lat and as pixel, on every call,
		// and that includes every frame drawn.
		if(core.positionChangedListener != null)
		{
			PointLngLat p = core.getProvider().getProjection().FromPixelToLatLng((long)core.pDrawX, (long)core.pDrawY, core.zoom);
			core.positionChangedListener.PositionChange(p, new PointPixel((long)core.pDrawX, (long)core.pDrawY));
		}
	}

	// Runs ResetDraw first so the comparison uses the current level and draw point, then reloads
	// the main cache whenever any recorded setting differs from the current one, and records the
	// new settings.
	private void ResetTileCache() {
		
		ResetDraw();

		if (tileCacheHelper.pCacheMapType != core.pMapType
				|| tileCacheHelper.pCacheLevel != core.zoom
				|| tileCacheHelper.pCacheTileX != core.pDrawX / DtisCommon.TileWidth
				|| tileCacheHelper.pCacheTileY != core.pDrawY/ DtisCommon.TileHeight
				|| tileCacheHelper.pCacheViewWidth != core.pViewWidth
				|| tileCacheHelper.pCacheViewHeight != core.pViewHeight) {
			pTileCache.SetTileCache(core.pMapType, core.zoom, core.pDrawX, core.pDrawY, core.pViewWidth,
					core.pViewHeight);
			tileCacheHelper.pCacheMapType = core.pMapType;
			tileCacheHelper.pCacheLevel = core.zoom;
			tileCacheHelper.pCacheTileX = (int) (core.pDrawX / DtisCommon.TileWidth);
			tileCacheHelper.pCacheTileY = (int) (core.pDrawY / DtisCommon.TileHeight);
			tileCacheHelper.pCacheViewWidth = core.pViewWidth;
			tileCacheHelper.pCacheViewHeight = core.pViewHeight;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Only the tiles are drawn under the scale about the zoom pivot; restore drops that scale,
		// so symbols, the location icon, the compass and the other overlays are drawn at screen
		// size.
		super.onDraw(canvas);
		canvas.save();
		// ResetDraw runs on every frame, so level changes and edge clamps from the latest gesture
		// apply before the tiles are drawn.
		ResetDraw();
		canvas.scale(core.pDrawScale, core.pDrawScale, core.pZoomMidPointer.x, core.pZoomMidPointer.y);
		pTileHelper.DrawTile(canvas, core.pMapType, core.zoom, core.pDrawX, core.pDrawY, core.pViewWidth,
				core.pViewHeight);
		canvas.restore();
		SymbolRender.DrawAllSymbol(canvas, core, markManager);
		AttachRender.RenderPositionIco(canvas, core, pLocationRotate, pLocationBitmap);		
		AttachRender.RenderCompass(canvas, core);
		AttachRender.RenderDebugInfo(canvas, core);
		AttachRender.RenderBLC(canvas, core);
		
		// Debug lines are drawn at the left edge, one every 20 px down, with r counting from 1.
		if(DtisCommon.ShowDebugInfo){
			int r = 1;
			Paint pCommonPaint = new Paint();
			pCommonPaint.reset();
			pCommonPaint.setColor(Color.RED);
			canvas.drawText("pOpState:" + core.pOpState, 0, (r++) * 20, pCommonPaint);
			canvas.drawText("ViewWidthHeight:" + core.pViewWidth + " " + core.pViewHeight, 0, (r++) * 20, pCommonPaint);
			canvas.drawText("ScreenWidthHeight:" + pScreenWidth + " " + pScreenHeight, 0, (r++) * 20, pCommonPaint);
			canvas.drawText("pTranslateXY:" + core.pTranslateX + " " + core.pTranslateY, 0, (r++) * 20, pCommonPaint);
			canvas.drawText("pMapPixelCenterXYZ:" + core.MapPixelCenter().X() + " "
					+ core.MapPixelCenter().Y() + " " + core.pMapCurrLevel, 0, (r++) * 20, pCommonPaint);
			canvas.drawText("pScale:" + core.pDrawScale, 0, (r++) * 20, pCommonPaint);
			canvas.drawText("pDrawXYZ:" + core.pDrawX + " " + core.pDrawY + " "
					+ core.zoom, 0, (r++) * 20, pCommonPaint);
			canvas.drawText("tileCacheNum:" + pTileCache.GetCount(), 0, (r++) * 20, pCommonPaint);
			PointLngLat p = core.getProvider().getProjection().FromPixelToLatLng((long)core.pDrawX, (long)core.pDrawY, core.zoom);
					canvas.drawText("x:" + p.Lng() + " " + "y:" + p.Lat() , 0, (r++) * 20, pCommonPaint);
			canvas.drawText(deugInfo, 0, (r++) * 20, pCommonPaint);
			// The location line is skipped when no location is set or it is exactly (0, 0).
			if(core.LocationLatLng() != null && !core.LocationLatLng().Equals(new PointLngLat(0, 0)))
			{
				canvas.drawText("LocationXYZ:" + core.LocationLatLng().Lng() + " "
						+ core.LocationLatLng().Lat() + " "
						+ pLocationRotate, 0, (r++) * 20, pCommonPaint);
			}
		}
		
		MeasuredGrid.DrawMeasuredGrid(canvas, core, measure);
		Graticule.DrawGraticule(canvas, core);
	}

	// Starts a fresh view at the given level with its center at pixel (x, y) of that level. It
	// clears both scale parts and puts the zoom pivot at the view center before reloading the
	// tiles.
	public void InitMap(int level, long x, long y) {
		core.pCurrScale = 0;
		core.pTotalScale = 1;
		core.pMapCurrLevel = level;
		core.SetMapPixelCenter(new PointPixel(x, y));
		core.pZoomMidPointer.x = core.pViewWidth/2;
		core.pZoomMidPointer.y = core.pViewHeight/2;
		ResetTileCache();
		invalidate();
	}

	// The lng/lat overloads convert the position to a pixel at the target zoom with the provider's
	// projection, then call the pixel form.
	public void InitMap(PointLngLat position, int zoom) {
		PointPixel p = core.getProvider().getProjection().FromLatLngToPixel(position, zoom);
		InitMap(zoom, p.X(), p.Y());
	}

	// x and y are unboxed, so null values throw.
	public void InitMap(MapType type, int level, Long x, Long y) {
		core.pMapType = type;
		InitMap(level, x.longValue(), y.longValue());
	}

	public void InitMap(MapType type, PointLngLat position, int zoom) {
		PointPixel p = core.getProvider().getProjection().FromLatLngToPixel(position, zoom);
		InitMap(type, zoom, p.X(), p.Y());
	}

	// Writes a static setting in DtisCommon, which every map view shares.
	public void SetAccessMode(AccessMode Mode) {
		DtisCommon.accessMode = Mode;
	}

	public MarkManager GetMarkManager() {
		return markManager;
	}
	
	public Measure getMeasure() {
		return measure;
	}
	
	public MapType GetMapType() {
		return core.pMapType;
	}

	public void SetMapType(MapType type) {
		core.pMapType = type;
		// Until InitMap has set a level, only the type is stored, and the tiles follow at the next
		// reload.
		if (core.pMapCurrLevel != -1) {
			ResetTileCache();
			invalidate();
		}
	}
	
	public int GetMapLevel() {
		return core.pMapCurrLevel;
	}
	
	public void SetShowDebugInfo(boolean Show) {
		DtisCommon.ShowDebugInfo = Show;
		invalidate();
	}
	
	// Keeps the level recorded by the last ResetDraw, which includes any pinch or double-tap zoom
	// already folded in.
	public void SetMapPosition(PointLngLat position) {
		SetMapPosition(position, core.zoom);
	}

	public void SetMapPosition(PointLngLat position, int mapLevel) {
		InitMap(position, mapLevel);	
	}
	
	// If core's scale change crosses 1 or 2, ResetDraw inside ResetTileCache turns it into a level
	// change.
	public void Zoomin() {
		core.Zoomin(0.5f);
		ResetTileCache();
		invalidate();
	}
	
	public void Zoomout() {
		core.Zoomout(-0.5f);
		ResetTileCache();
		invalidate();
	}
	
	// Moves the selected symbol one slot toward the start of its layer's symbol list, which drawing
	// and hit-testing read. Returns false when nothing is selected or the symbol is already first.
	public boolean Movebackward() {
		if(markManager.getSelectSbl() == null) return false;
		List<A_Symbol> symbols = SelectedLayerSymbols();
		int index = symbols.indexOf(markManager.getSelectSbl());
		// Removing at index and inserting at index - 1 swaps the symbol with the one before it. An
		// index of -1, from a symbol that no layer holds, also fails this test.
		if(index > 0){
			A_Symbol sblTemp = symbols.get(index);
			symbols.remove(index);
			symbols.add(index - 1, sblTemp);
			invalidate();
			return true;
		} else {
			return false;
		}
	}
	
	// Moves the selected symbol one slot toward the end of its layer's symbol list. Returns false
	// when nothing is selected or the symbol is already last.
	public boolean Moveforward() {
		if(markManager.getSelectSbl() == null) return false;
		List<A_Symbol> symbols = SelectedLayerSymbols();
		int index = symbols.indexOf(markManager.getSelectSbl());
		// When no layer holds the symbol the list is empty and index is -1, which equals size - 1,
		// so this also returns false.
		if(index < symbols.size() - 1){
			A_Symbol sblTemp = symbols.get(index);
			symbols.remove(index);
			symbols.add(index + 1, sblTemp);
			invalidate();
			return true;
		} else {
			return false;
		}
	}
	
	// Moves the selected symbol to the end of its layer's symbol list, drawn last.
	public boolean Movetofront() {
		if(markManager.getSelectSbl() == null) return false;
		List<A_Symbol> symbols = SelectedLayerSymbols();
		int index = symbols.indexOf(markManager.getSelectSbl());
		if(index > -1){
			A_Symbol sblTemp = symbols.get(index);
			symbols.remove(index);
			symbols.add(sblTemp);
			invalidate();
			return true;
		} else {
			return false;
		}
	}
	
	// Moves the selected symbol to the start of its layer's symbol list, drawn first.
	public boolean Moveback() {
		if(markManager.getSelectSbl() == null) return false;
		List<A_Symbol> symbols = SelectedLayerSymbols();
		int index = symbols.indexOf(markManager.getSelectSbl());
		if(index > -1){
			A_Symbol sblTemp = symbols.get(index);
			symbols.remove(index);
			symbols.add(0, sblTemp);
			invalidate();
			return true;
		} else {
			return false;
		}
	}
	
	// The symbol list of the layer that holds the selected symbol, empty when no layer holds it.
	private List<A_Symbol> SelectedLayerSymbols() {
		// Searches the layers in GetAllLayer order and returns the first list that contains the
		// selected symbol; the reorder methods change that live list.
		for (MarkLayer layer : markManager.getMarkLayers().GetAllLayer()) {
			if (layer.GetAllSymbol().contains(markManager.getSelectSbl())) {
				return layer.GetAllSymbol();
			}
		}
		return new ArrayList<A_Symbol>();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		
		// ClickParameter's timestamps are static. The first is set by the first event after it was
		// cleared and the second by every event, so on the final up their difference is the length
		// of the whole gesture, which onTouchUp compares with 400 ms.
		if(ClickParameter.FirstTouchDownMillis == 0)
		{
			ClickParameter.FirstTouchDownMillis = System.currentTimeMillis();
		}
		
		ClickParameter.SecondTouchDownMillis = System.currentTimeMillis();
		
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			
			longPress.mLastMotionX = x;
			longPress.mLastMotionY = y;
			
			// Each down adds one to mCounter before posting, so the pending run of any earlier
			// press finds a count above zero and does nothing.
			longPress.mCounter++;
			longPress.isReleased = false;
			longPress.isMoved = false;
			
			this.postDelayed(longPress.mLongPressRunnable, longPress.PRESSTIME);
			
			onTouchDown(event);
			break;
		case MotionEvent.ACTION_UP:
			longPress.isReleased = true;
			onTouchUp(event);
			break;
		case MotionEvent.ACTION_MOVE:
			onTouchMove(event);
			// Once either axis strays more than TOUCH_SLOP from the down point, the long press is
			// cancelled for this gesture; moving back does not clear isMoved.
			if(longPress.isMoved == false)
			{
				if(Math.abs(longPress.mLastMotionX - x) > LongPressParameter.TOUCH_SLOP || Math.abs(longPress.mLastMotionY - y) > LongPressParameter.TOUCH_SLOP)
				{
					longPress.isMoved = true;
				}
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			onPointerDown(event);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting a second finger also cancels a pending long press.
			longPress.isReleased = true;
			onPointerUp();
			break;
		}
		
		// The view takes the whole gesture, so the moves and the release after the down reach it
		// even when it is not clickable.
		super.onTouchEvent(event);
		return true;
	}

	private void onTouchDown(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		// 计算鼠标点击点相对的偏移量
		float pixelX = x - core.pViewWidth / 2;
		float pixelY = y - core.pViewHeight / 2;
		

		// A down is the second tap of a double tap when it lands within 50 px on each axis of the
		// previous down, less than 200 ms after it, with no gesture in progress; pTimeLastMillis
		// is set on every down further down this method.
		boolean isDoubleClick = Math.abs(core.pTouchLastDownPointer.x - x) < 50
				&& Math.abs(core.pTouchLastDownPointer.y - y) < 50
				&& System.currentTimeMillis() - core.pTimeLastMillis < 200
				&& core.pOpState == OpeartionState.NONE	;
		
		if (isDoubleClick) {
			// Recenters on the tapped point and adds half a step of scale. For example, at scale 1
			// in a 1080 px wide view, a tap at x 740 is 200 px right of center, so the center
			// moves 200 map pixels right; the next ResetDraw may turn the new scale into a level
			// change.
			if (DtisCommon.DoubleClickZoomMap) {
				core.MapPixelCenter().setX((long) (core.MapPixelCenter().X() + pixelX
						/ (core.pTotalScale + core.pCurrScale)));
				core.MapPixelCenter().setY((long) (core.MapPixelCenter().Y() + pixelY
						/ (core.pTotalScale + core.pCurrScale)));
				core.SetMapPixelCenter(core.MapPixelCenter());
				core.pTotalScale += 0.5f;
			}
			if(core.getMapDoubleClickListener() != null)
			{
				core.getMapDoubleClickListener().MapDoubleClick( core.MapLatLngCenter() );
			}
			
			// DOUBLECLICK keeps the following up from counting as a tap or a Mark coordinate,
			// since both need TOUCHDOWN.
			core.pOpState = OpeartionState.DOUBLECLICK;
		} else {
			// In Mark mode, releases add drawing coordinates, so symbol selection and click
			// callbacks are skipped here.
			if(core.interactionState !=  DtisInterActionState.Mark)
			{
				if(core.interactionState ==  DtisInterActionState.Editor)
				{
					MoveLngLatPt = new PointLngLat(0,0);
					A_Symbol sbl = markManager.getCaptureSymbol(x, y);
					// An editable symbol under the finger becomes the selection and is marked
					// selected. Any other down clears the selection, and that ends symbol dragging
					// in onTouchMove.
					if(sbl != null && sbl.IsEditable()){
						sbl.setSelect(true);
						markManager.setSelectSbl(sbl);
						if(selectSymbolListener != null) selectSymbolListener.SelectSymbol(markManager.getSelectSbl());
					}else{
						markManager.setSelectSbl(null);
					}
				}
				
				// In every mode but Mark, the click listener hears of any symbol under the finger,
				// whether editable or not.
				if(clickSymbolListener != null)
				{
					A_Symbol sbl = markManager.getCaptureSymbol(x, y);
					if(sbl != null){
						clickSymbolListener.ClickSymbol(sbl);
					}
				}
			}
			
			core.pOpState = OpeartionState.TOUCHDOWN;
		}
		// Drops any pan left over from the previous gesture, clears the fling speed and stops a
		// running fling.
		core.pTranslateX = 0;
		core.pTranslateY = 0;
		core.pSpeed.set(0, 0);
		pFling++;
		// The down time serves both the next double-tap test and the fling duration measured in
		// onTouchUp.
		core.pTimeLastMillis = System.currentTimeMillis();
		core.pTouchLastDownPointer.set(x, y);
		invalidate();
		

	}
	
	
	private void onPointerDown(MotionEvent event) {
		core.pOpState = OpeartionState.POINTERDOWN;
		// Only the second finger starts a pinch: it clears the current scale part and keeps the
		// finger distance as the base for the ratio in onTouchMove. A third finger only sets the
		// state.
		if (2 == event.getPointerCount()) {
			core.pCurrScale = 0;
			core.pZoomFirstPointerDistance = DtisMath
					.GetPointerLength(event);
		}
	}

	private void onTouchMove(MotionEvent event) {
		
		
		// A move takes the first matching branch: dragging the selected symbol in Editor mode,
		// dragging a long-pressed symbol, panning, or pinching.
		if(core.interactionState ==  DtisInterActionState.Editor && markManager.getSelectSbl() != null)
		{
			int x = (int)event.getX();
			int y = (int)event.getY();
			// Screen point to level pixel: the center plus the offset from the view center divided
			// by the draw scale, then converted at pMapCurrLevel.
			float X = core.MapPixelCenter().X() + (x - getWidth() / 2) / core.pDrawScale;
			float Y = core.MapPixelCenter().Y() + (y - getHeight() / 2) / core.pDrawScale;
			
			PointLngLat pointLatLng = core.getProvider().getProjection().FromPixelToLatLng((long)X, (long)Y, core.pMapCurrLevel);
			
			// The first move records a baseline, and later moves shift the symbol by the lng/lat
			// difference from the last point, so the symbol keeps its offset from the finger
			// instead of jumping under it.
			if(MoveLngLatPt.Lng() == 0 && MoveLngLatPt.Lat() == 0)
			{
				MoveLngLatPt.setLng(pointLatLng.Lng());
				MoveLngLatPt.setLat(pointLatLng.Lat());
			}
			else if(MoveLngLatPt.Lng() != pointLatLng.Lng() || MoveLngLatPt.Lat() != pointLatLng.Lat())
			{
				double tx = pointLatLng.Lng() - MoveLngLatPt.Lng();
				double ty = pointLatLng.Lat() - MoveLngLatPt.Lat();
				
				markManager.MoveSymbol(markManager.getSelectSbl(), tx, ty);
				
				MoveLngLatPt.setLng(pointLatLng.Lng());
				MoveLngLatPt.setLat(pointLatLng.Lat());

			}
			
			// The drag listener is told only after the finger has moved past the long-press slop.
			if(markerDragListener != null && longPress.isMoved) markerDragListener.OnMarkerDrag(markManager.getSelectSbl());
		}
		else if(longPress.getSymbol() != null && longPress.getSymbol().IsDragable())
		{
			int x = (int)event.getX();
			int y = (int)event.getY();
			float X = core.MapPixelCenter().X() + (x - getWidth() / 2) / core.pDrawScale;
			float Y = core.MapPixelCenter().Y() + (y - getHeight() / 2) / core.pDrawScale;
			PointLngLat pointLatLng = core.getProvider().getProjection().FromPixelToLatLng((long)X, (long)Y, core.pMapCurrLevel);
			if(MoveLngLatPt.Lng() == 0 && MoveLngLatPt.Lat() == 0)
			{
				MoveLngLatPt.setLng(pointLatLng.Lng());
				MoveLngLatPt.setLat(pointLatLng.Lat());
			}
			else if(MoveLngLatPt.Lng() != pointLatLng.Lng() || MoveLngLatPt.Lat() != pointLatLng.Lat())
			{
				double tx = pointLatLng.Lng() - MoveLngLatPt.Lng();
				double ty = pointLatLng.Lat() - MoveLngLatPt.Lat();

				markManager.MoveSymbol(longPress.getSymbol(), tx, ty);
				
				MoveLngLatPt.setLng(pointLatLng.Lng());
				MoveLngLatPt.setLat(pointLatLng.Lat());
				
				// Here the listener is told only on moves that changed the lng/lat.
				if(markerDragListener != null) markerDragListener.OnMarkerDrag(longPress.getSymbol());
			}
		}else if (core.pOpState == OpeartionState.TOUCHDOWN
				|| core.pOpState == OpeartionState.DRAGING) {

			// The pan offset is measured from the down point, not from the last move, so ResetDraw
			// shifts the draw point by the whole distance moved so far.
			core.pTranslateX = event.getX() - core.pTouchLastDownPointer.x;
			core.pTranslateY = event.getY() - core.pTouchLastDownPointer.y;

			// Moves of 8 px or less on both axes leave the state TOUCHDOWN, so the release can
			// still count as a tap; the begin-drag listener fires once, at the switch to DRAGING.
			if (core.pTranslateX > 8 || core.pTranslateY > 8
					|| core.pTranslateY < -8
					|| core.pTranslateX < -8) {
				if (core.pOpState == OpeartionState.TOUCHDOWN && core.getMapBeginDragListener() != null) {
					core.getMapBeginDragListener().MapDrag(core.MapLatLngCenter());
				}
				core.pOpState = OpeartionState.DRAGING;
				invalidate();
			}
		} else if (OpeartionState.POINTERDOWN == core.pOpState
				|| OpeartionState.ZOOMING == core.pOpState) {

			core.pOpState = OpeartionState.ZOOMING;
			float lenght = DtisMath.GetPointerLength(event);

			// Spreading is damped and pinching amplified: a finger distance twice the start gives
			// (2 - 1) / 2.5 = 0.4, while 0.8 of it gives (0.8 - 1) * 2.5 = -0.5.
			if (lenght > core.pZoomFirstPointerDistance) {
				core.pCurrScale = ((lenght / core.pZoomFirstPointerDistance) - 1) / 2.5f;
			} else {
				core.pCurrScale = ((lenght) / core.pZoomFirstPointerDistance - 1) * 2.5f;
			}

			// Reloading on each move lets ResetDraw change level as soon as the scale crosses 1 or
			// 2.
			ResetTileCache();
			invalidate();
		} 
	}

	private void onPointerUp() {
		// Lifting either finger commits the pinch into pTotalScale and sets NONE, so the last
		// finger's release is neither a tap nor a fling.
		core.pOpState = OpeartionState.NONE;
		core.pTotalScale += core.pCurrScale;
		core.pCurrScale = 0;
	}

	private void onTouchUp(MotionEvent event) {
		
		if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) { 
			// A tap needs the whole gesture to take under 400 ms and the state to still be
			// TOUCHDOWN, which means no pan past 8 px and no double tap.
			if(ClickParameter.SecondTouchDownMillis - ClickParameter.FirstTouchDownMillis < 400
					&& this.pOpState() == OpeartionState.TOUCHDOWN){
					if(mapClickListener != null){
					
						// Same screen-to-pixel conversion as for symbol drags, using the draw
						// scale.
						float X = core.MapPixelCenter().X() + (event.getX() - getWidth() / 2) / core.pDrawScale;
						float Y = core.MapPixelCenter().Y() + (event.getY() - getHeight() / 2) / core.pDrawScale;
						PointLngLat lngLat = MapProvider().getProjection().FromPixelToLatLng((long) X, (long)Y, this.Zoom());
						double[] clickData = new double[2];
						// ReTransform receives lat then lng and fills clickData; index 1 becomes
						// the first constructor argument and index 0 the second.
						GpsCorrect.ReTransform(lngLat.Lat(), lngLat.Lng(), clickData);
						
						PointLngLat clickPoint = new PointLngLat( clickData[1], clickData[0] );
						mapClickListener.MapClick(clickPoint, event);
					}
			}
			// Clearing both timestamps lets the next event start timing a new gesture.
			ClickParameter.FirstTouchDownMillis = 0;
			ClickParameter.SecondTouchDownMillis = 0;
		}
		
		
		// Back to the (0, 0) sentinel, so the next symbol drag starts with a fresh baseline.
		MoveLngLatPt.setLng(0);
		MoveLngLatPt.setLat(0);
		
		// The end of a long-press drag reports the drop and returns here, before the pan commit
		// and fling below.
		if(longPress.getSymbol() != null && longPress.getSymbol().IsDragable())
		{
			if(markerDragListener != null) markerDragListener.OnMarkDragEnd(longPress.getSymbol());
			
			longPress.setSymbol(null);
			
			return;
		}
		
		// In Mark mode, a release still in TOUCHDOWN adds the point under the finger to the shape
		// being drawn, with no time limit; this conversion divides by pTotalScale.
		if (core.pOpState == OpeartionState.TOUCHDOWN)
		{
			float clickPixelX = core.MapPixelCenter().X() + (event.getX() - getWidth() / 2) / core.pTotalScale;
			float clickPixelY = core.MapPixelCenter().Y() + (event.getY() - getHeight() / 2) / core.pTotalScale;
			PointLngLat lngLat = MapProvider().getProjection().FromPixelToLatLng((long) clickPixelX, (long)clickPixelY, this.Zoom());
			
			if(core.interactionState ==  DtisInterActionState.Mark)
			{
				drawInteraction.AddCoordinate(lngLat);
			}
		}
		
		OpeartionState mode = core.pOpState;
		core.pOpState = OpeartionState.NONE;
		// Commits the pan into the center. For example, a 300 px drag to the right at scale 1.5
		// moves the center 200 map pixels left. Clearing the offset afterwards keeps ResetDraw
		// from applying it twice.
		core.SetMapPixelCenter(new PointPixel((long) (core.MapPixelCenter().X() 
				- (core.pTranslateX / core.pTotalScale)),
				(long) (core.MapPixelCenter().Y() - (core.pTranslateY / core.pTotalScale))));
		core.pTranslateX = 0;
		core.pTranslateY = 0;
		invalidate();
		if (mode == OpeartionState.DRAGING && core.getMapEndDragListener() != null) {
			core.getMapEndDragListener().MapDrag(core.MapLatLngCenter());
		}

		// l is the time since this gesture's down, which onTouchDown recorded.
		long l = System.currentTimeMillis() - core.pTimeLastMillis;

		// Only drags released within 300 ms fling. Speed is in px per second with the sign
		// reversed from the finger's travel: 150 px right in 100 ms gives -1500, a step of -1500 /
		// 50 = -30 (under the cap of 50), and a total glide of -30 * 25.5 = -765 map pixels,
		// because the step factors 50/50 down to 0/50 sum to 25.5.
		if (mode == OpeartionState.DRAGING && l < 300) {
			core.pSpeed.set(
					((core.pTouchLastDownPointer.x - event.getX()) / l) * 1000,
					((core.pTouchLastDownPointer.y - event.getY()) / l) * 1000);

			// The fling's own thread times 51 steps 20 ms apart and posts each to the UI thread,
			// which moves the center by the capped step scaled down linearly from full to zero and
			// redraws; a last post ends the fling. A new touch stops the steps and leaves its own
			// state in place.
			final int fling = ++pFling;
			core.pOpState = OpeartionState.FLYING;
			new Thread(new Runnable() {
				public void run() {
					try {
						int times = 50;
						float maxSpeed = 50;
						float x = core.pSpeed.x / times;
						float y = core.pSpeed.y / times;
						if (Math.abs(x) > maxSpeed)
							x = x > 0 ? maxSpeed : -maxSpeed;
						if (Math.abs(y) > maxSpeed)
							y = y > 0 ? maxSpeed : -maxSpeed;
						final float stepX = x, stepY = y;
						for (int i = times; i >= -1 && fling == pFling; i--) {
							final int step = i;
							pHandler.post(new Runnable() {
								public void run() {
									if (fling != pFling) return;
									if (step < 0) {
										core.pOpState = OpeartionState.NONE;
									} else {
										core.SetMapPixelCenter(new PointPixel((long) (core.MapPixelCenter().X() + stepX
												* step / times), (long) (core.MapPixelCenter().Y() + stepY * step / times)));
										invalidate();
									}
									// Every post, the final one included, reloads tiles so the
									// cache follows the moving center.
									ResetTileCache();
								}
							});
							Thread.sleep(1000 / times);
						}
					} catch (Exception e) {
						System.out.println("拖动后滑动出错:" + e.getMessage());
					}
				}
			}).start();
		}else{
			// Without a fling, the tiles are reloaded at once for the committed center.
			ResetTileCache();
		}
	}

	// Recycles the current icon unless it is already recycled, then uses the given bitmap; null
	// reloads the default drawable.
	public void SetLocationBitmap(Bitmap bitmap) {
		if (null != pLocationBitmap && !pLocationBitmap.isRecycled()) {
			pLocationBitmap.recycle();
		}
		if (bitmap != null) {
			pLocationBitmap = bitmap;
		} else {
			pLocationBitmap = BitmapFactory.decodeResource(getResources(),
					getResources().getIdentifier("icon_location", "drawable", packageName));
		}
	}
	
	public void StartLocation(Context context, long minTime, float minDistance) {
		// This overload uses DtisLocationType.AUTO.
		StartLocation(context, DtisLocationType.AUTO, minTime, minDistance);
	}

	public PointLngLat GetLocation() {
		return core.LocationLatLng();
	}

	// Starts position updates and a magnetic-field sensor listener, after stopping those of an
	// earlier start. Location fixes update core, are forwarded to locationListener, and then a
	// redraw is posted.
	public void StartLocation(Context context, DtisLocationType type, long minTime, float minDistance) {
		if (pDtisLocation != null) StopLocation();
		pDtisLocation = new DtisLocation(context, type);
		pDtisLocation.Start(minTime, minDistance, new DtisLocationListener() {
			
			@Override
			public void LocationChanged(DtisLocationInformation info) {
				core.SetLocationLatLng(info.LocationLatLng);
				if(locationListener != null) locationListener.LocationChanged(info);
				pHandler.obtainMessage(0, null).sendToTarget();
			}

			@Override
			public void ProviderDisabled(String provider) {
				if(locationListener != null) locationListener.ProviderDisabled(provider);
				
			}

			@Override
			public void ProviderEnabled(String provider) {
				if(locationListener != null) locationListener.ProviderEnabled(provider);
				
			}

			@Override
			public void StatusChanged(String provider, int state, Bundle extras) {
				if(locationListener != null) locationListener.StatusChanged(provider, state, extras);
				
			}
		});

		
		pMySensorEventListener = new SensorEventListener() {
			public void onAccuracyChanged(Sensor sensor, int accuracy) {
			}

			// The heading of the device's top, in degrees clockwise from magnetic north for a
			// device held flat, is used as the icon rotation, with 90 added in landscape. Every
			// sensor event posts a redraw.
			public void onSensorChanged(SensorEvent event) {
				if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
					pLocationRotate = (float) Math.toDegrees(Math.atan2(-event.values[0], event.values[1]));

					Configuration mConfiguration = pActivity.getResources().getConfiguration(); //获取设置的配置信息
					int ori = mConfiguration.orientation; //获取屏幕方向
					if (ori == Configuration.ORIENTATION_LANDSCAPE) {
					    //横屏
						pLocationRotate = pLocationRotate + 90;
					}
					
					pHandler.obtainMessage(0, null).sendToTarget();
				}
			}
		};
		pSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = pSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		// SENSOR_DELAY_FASTEST delivers events as fast as the sensor allows, and each one posts a
		// redraw.
		pSensorManager.registerListener(pMySensorEventListener, sensor, SensorManager.SENSOR_DELAY_FASTEST);
	}
	
	// Must follow StartLocation, because it closes the location source and unregisters the sensor
	// listener without null checks; it then clears the stored location and the icon rotation.
	public void StopLocation() {
		pDtisLocation.Close();
		pDtisLocation = null;

		pSensorManager.unregisterListener(pMySensorEventListener);
		pSensorManager = null;
		pMySensorEventListener = null;

		core.SetLocationLatLng(null);
		pLocationRotate = 0;
	}
	
	public PointLngLat Position() {
		return core.MapLatLngCenter();
	}
	
	public PointPixel PositionPixel() {
		return core.MapPixelCenter();
	}
	
	// The level recorded by the last ResetDraw.
	public int Zoom(){
		return core.zoom;
	}
	
	public MapProvider MapProvider(){
		return core.getProvider();
	}
	
	public PointPixel GeoToClient(PointLngLat p, int zoom)
	{
		return core.GeoToClient(p, zoom);
	}
	
	public PointLngLat ClientToGeo(PointPixel point)
	{
		return core.ClientToGeo(point);
	}
	
	public OpeartionState pOpState() {
		return core.pOpState;
	}

	public PointF pTouchLastDownPointer() {
		return core.pTouchLastDownPointer;
	}
	
	public float pDrawScale() {
		return core.pDrawScale;
	}

	public DtisInterActionState getInterActionState() {
		return core.interactionState;
	}
	
	public void setInterActionState(DtisInterActionState interactionState) {
		core.interactionState = interactionState;
	}
	
	public DtisMarkType getMarkType() {
		return core.dtisMarkType;
	}

	public void setDtisMarkType(DtisMarkType dtisMarkType) {
		core.dtisMarkType = dtisMarkType;
	}
	
	public void InteractionDrawEnd()
	{
		drawInteraction.EndDraw();
	}

	// 打开工作空间
	public Boolean OpenWorkSpace(String fileName){
		// Any exception from MarkManager gives false and no redraw; on success the view redraws to
		// show the loaded symbols.
		try {
			markManager.OpenWorkSpace(fileName);
		} catch (Exception e) {
			return false;
		}
		invalidate();
		return true;
	}
	
	// 保存工作空间
	public Boolean SaveWorkSpace(String fileName){
		try {
			markManager.SaveWorkSpace(fileName);
		} catch (Exception e) {
			return false;
		}
		// DtisFile reports no write failure, so a file that is not there means saving failed.
		return new File(fileName).exists();
	}

	
	// 地图级别事件
	public void SetMapZoomChangedListener(MapZoomChangedListener mapZoomChangedListener) {
		// The zoom, position, drag and double-click listeners are kept in core, where ResetDraw
		// and the touch handlers read them; the click, symbol, marker-drag and location listeners
		// are fields of this view.
		core.SetMapZoomChangedListener(mapZoomChangedListener);
	}
	
	public void SetPositionChangedListener(PositionChangedListener positionChangedListener)
	{
		core.SetPositionChangedListener(positionChangedListener);
	}
	
	public void setMapBeginDragListener(MapDragListener mapBeginDragListener) {
		core.setMapBeginDragListener(mapBeginDragListener);
	}
	
	public void setMapEndDragListener(MapDragListener mapEndDragListener)
	{
		core.setMapEndDragListener(mapEndDragListener);
	}

	public void SetMapClickListener(MapClickListener listener)
	{
		mapClickListener = listener;
	}
	
	public void SetMapDoubleClickListener(MapDoubleClickListener mapDoubleClickListener)
	{
		core.SetMapDoubleClickListener(mapDoubleClickListener);
	}
	
	public void SetSelectSymbolListener(SelectSymbolListener listener)
	{
		selectSymbolListener = listener;
	}
	
	public void SetClickSymbolClickListener(ClickSymbolListener listener)
	{
		clickSymbolListener = listener;
	}
	
	public void SetMarkerDragListener(MarkerDragListener listener)
	{
		markerDragListener = listener;
	}
	
	public void SetLocationListener(DtisLocationListener listener)
	{
		locationListener = listener;
	}
	
	// Renders a width x height bitmap centered on position at level, always from NORMAL tiles and
	// independent of the view's state. Tiles come from the second cache and otherwise straight
	// from the database. The canvas is scaled by 1 + scale about the bitmap center, so a scale of
	// 0 draws tiles at natural size.
	public Bitmap GetMap(PointLngLat position, int level, float scale, int width, int height) {
		
		PointPixel point = core.getProvider().getProjection().FromLatLngToPixel(position, level);
		
		ResetTileCache2(point, level, scale, width, height);
		
		// These are the top-left and bottom-right pixels of the area. The quotient gives the tile
		// and the remainder the offset into it; for example, with 256 px tiles a left X of 1000 is
		// column 3 at offset 232, so that column is drawn from x = -232.
		PointPixel ltPoint = new PointPixel((int)(point.X() - width / 2), (int)(point.Y() - height / 2));
		
		int leftTileX = (int) (ltPoint.X() / DtisCommon.TileWidth);
		int leftTileY = (int) (ltPoint.Y() / DtisCommon.TileHeight);
		float leftOffsetPixelX = ltPoint.X() % DtisCommon.TileWidth;
		float leftOffsetPixelY = ltPoint.Y() % DtisCommon.TileHeight;
		
		PointPixel rbPoint = new PointPixel((int)(point.X() + width / 2), (int)(point.Y() + height / 2));
		
		int rightTileX = (int) (rbPoint.X() / DtisCommon.TileWidth);
		int rightTileY = (int) (rbPoint.Y() / DtisCommon.TileHeight);
		float rightOffsetPixelX = rbPoint.X() % DtisCommon.TileWidth;
		float rightOffsetPixelY = rbPoint.Y() % DtisCommon.TileHeight;
		// A nonzero remainder means the right or bottom edge cuts into a further tile, so the loop
		// also takes the next one.
		if(rightOffsetPixelX > 0) rightTileX += 1;
		if(rightOffsetPixelY > 0) rightTileY += 1;
		// RGB_565 has no alpha, and the white fill shows wherever no tile could be found.
		Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		//创建画布
		Canvas canvas = new Canvas(bmp); 
		// 设置为非透明
		canvas.drawColor(Color.WHITE);
		
		Paint paint = new Paint();
		
		canvas.scale(1f + scale, 1f + scale, width/2, height/2);
		for(int i = leftTileX; i <= rightTileX; i++)
		{
			for(int j = leftTileY; j <= rightTileY; j++)
			{
				// Tiles read from the database here belong to no cache, so they are recycled right
				// after drawing; cached tiles are left to the cache.
				boolean isRecycle = false;
				Bitmap tileBitmap = pTileCache2.GetTile(MapType.NORMAL, level, i, j);
				if(tileBitmap == null){
					tileBitmap = DtisDataBase.GetTileFromFile(MapType.NORMAL, level, i, j);
					isRecycle = true;
				}
				if(tileBitmap != null){
					float x = (i - leftTileX) * DtisCommon.TileWidth - leftOffsetPixelX;
					float y = (j - leftTileY) * DtisCommon.TileHeight - leftOffsetPixelY;
					canvas.drawBitmap(tileBitmap, x, y, paint);
					if(isRecycle)
					{
						tileBitmap.recycle();
						tileBitmap = null;
						isRecycle = false;
					}
				}
			}
		}
		
		return bmp;
	}
	
	// Keys the second cache on the exact center pixel rather than a tile index, so any change of
	// center, level or size reloads it.
	private void ResetTileCache2(PointPixel point, int level, float scale, int width, int height) {

		if (tileCacheHelper2.pCacheLevel != level
				|| tileCacheHelper2.pCacheTileX != (int)point.X()
				|| tileCacheHelper2.pCacheTileY != (int)point.Y()
				|| tileCacheHelper2.pCacheViewWidth != width
				|| tileCacheHelper2.pCacheViewHeight != height) {
			pTileCache2.SetTileCache(MapType.NORMAL, level, point.X(), point.Y(), width, height);
			tileCacheHelper2.pCacheLevel = level;
			tileCacheHelper2.pCacheTileX = (int) (point.X());
			tileCacheHelper2.pCacheTileY = (int) (point.Y());
			tileCacheHelper2.pCacheViewWidth = width;
			tileCacheHelper2.pCacheViewHeight = height;
		}
	}
	
	// All four conversions use the current provider's projection.
	public PointLngLat FromPixelToLatLng(long x, long y, int z) {
		return core.getProvider().getProjection().FromPixelToLatLng(x, y, z);
	}
	
	public PointLngLat FromPixelToLatLng(PointPixel p, int z) {
		return FromPixelToLatLng(p.X(), p.Y(), z);
	}
	
	public PointPixel FromLatLngToPixel(double lat, double lng, int z) {
		return core.getProvider().getProjection().FromLatLngToPixel(lat, lng, z);
	}
	
	public PointPixel FromLatLngToPixel(PointLngLat p, int z) {
		return FromLatLngToPixel(p.Lat(), p.Lng(), z);
	}
	
	
}
