/*
 * Keeps one named layer of map marks, holding each symbol both in a Hashtable keyed by ID and in
 * an ArrayList in insertion order, and also pushing it into the manager's shared draw list. The
 * Add* factory methods build a concrete symbol, stamp it with the core's current zoom and draw
 * scale, and pass it to AddSymbol. AddSymbol rejects duplicate IDs, may override level and scale
 * from the manager's plotting settings, and posts message 0 to the handler. Removal walks the map,
 * the list and the draw list together. Serialize writes each symbol's own JSON string tagged with
 * its type, and DeSerialize rebuilds symbols by that tag and re-adds them through AddSymbol, so
 * restored symbols reach the draw list too.
 */
package com.velravik.map.mark;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.os.Handler;

import com.velravik.map.internals.Core;
import com.velravik.map.io.DtisFile;
import com.velravik.map.struct.DtisPointType;
import com.velravik.map.struct.PointLngLat;
import com.velravik.map.svg.BitmapInfo;
import com.velravik.map.svg.SvgUtility;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 标记图层
public class MarkLayer {
	/**
	 * Receives an empty message 0 after setShow, AddSymbol, RemoveSbl and DeleteAllSymbols;
	 * setScale and setLayerName send nothing.
	 */
	private Handler pHandler = null;
	private String layerName = "";
	/**
	 * Only stored, returned and serialized here; this class does not read it when adding or
	 * removing symbols.
	 */
	private boolean isScale = false;
	private boolean show = true;
	/**
	 * Keyed by symbol ID; it gives ID lookups and the duplicate check in AddSymbol, and its size
	 * is the count GetSblCount reports.
	 */
	private Map<String, A_Symbol> symbolMap = null;
	/**
	 * Holds the same objects as the map, in the order they were added; GetSbl(int) and Serialize
	 * use this order.
	 */
	private List<A_Symbol> symbolList = null;
	/**
	 * Supplies the draw list shared with other layers and the plotting level and scale that
	 * AddSymbol may apply over a symbol's own.
	 */
	private MarkManager markManager;
	private Core core;
	

	public MarkLayer(Handler pHandler, Core core, MarkManager markManager) {
		symbolMap = new Hashtable<String, A_Symbol>();
		symbolList = new ArrayList<A_Symbol>();
		
		this.pHandler = pHandler;
		this.core = core;
		this.markManager = markManager;
	}

	public boolean IsScale() {
		return isScale;
	}
	
	public boolean IsShow() {
		return show;
	}
	
	public void setShow(boolean show) {
		this.show = show;
		pHandler.obtainMessage( 0, null).sendToTarget();
	}
	
	public void setScale(boolean isScale) {
		this.isScale = isScale;
	}
	
	public String getLayerName() {
		return layerName;
	}

	public void setLayerName(String layerName) {
		this.layerName = layerName;
	}
	
	/**
	 * Returns the live list rather than a copy, so a caller that adds to it or removes from it
	 * bypasses the map and the draw list.
	 */
	public List<A_Symbol> GetAllSymbol() {
		return symbolList;
	}
	
	// 添加
	public void AddSymbol(A_Symbol symbol) {
		// A second symbol with an ID already present is silently dropped: nothing is stored and no
		// message is sent, while the factory methods still return the new object to their caller.
		if(symbolMap.containsKey(symbol.ID))
			return;

		//level
		if(markManager.getPloatLevel() >= 0)
		{
			// A plotting level of zero or more replaces the zoom the factory stamped. A negative
			// value, such as -1, keeps the symbol's own level.
			symbol.MapLevel = markManager.getPloatLevel();
		}
		
		//scale
		if(markManager.getPloatScalce() > 0)
		{
			// Unlike the level, the scale is applied only when strictly positive, so a plotting
			// scale of 0 keeps the draw scale from the core.
			symbol.MapScale = markManager.getPloatScalce();
		}
		
		symbolMap.put(symbol.ID, symbol);
		if (symbolList != null) {
			if (!symbolList.contains(symbol))
			symbolList.add(symbol);
		}
		
		// Added to the shared draw list on every call that gets past the ID check, including calls
		// from DeSerialize.
		markManager.DrawSymbolList().add(symbol);

		pHandler.obtainMessage( 0, null).sendToTarget();
	}

	// 获取图元个数
	public int GetSblCount()
	{
		return symbolMap.size();
	}
	
	// 获取图元
	public A_Symbol GetSbl(String ID)
	{
		return symbolMap.get(ID);
	}
	
	// 获取图元
	public A_Symbol GetSbl(int Index)
	{
		// The index follows insertion order; an index outside the list throws
		// IndexOutOfBoundsException.
		return symbolList.get(Index);
	}
	
	// 删除图元
	public void RemoveSbl(String ID )
	{	
		// The removed object is kept so the shared draw list can be searched by identity. It is
		// null when the ID is unknown, but message 0 is still sent.
		A_Symbol removed = symbolMap.remove(ID);
		//同时删除列表
		if(symbolList != null)
		{
			for(int i=0; i < symbolList.size(); ++i)
			{
				// Matched by ID rather than by reference; since IDs are unique in the map, the
				// first match is the only one.
				if(symbolList.get(i).ID.equals(ID))
				{
					symbolList.remove(i);
					break;
				}
			}
		}
		
		//同时删除DrawSymbolList
		if(markManager.DrawSymbolList() != null)
		{
			// Only this layer's symbol is removed; IDs are unique within one layer, but the list is
			// shared with other layers.
			for(int i=0; i < markManager.DrawSymbolList().size(); ++i)
			{
				if(markManager.DrawSymbolList().get(i) == removed)
				{
					markManager.DrawSymbolList().remove(i);
					break;
				}
			}
		}
		
		pHandler.obtainMessage( 0, null).sendToTarget();
	}
	
	// 删除所有
	public void DeleteAllSymbols(){
		// The draw list must be purged before the map is cleared, because removeAll takes the
		// symbols to drop from the map's values.
		if(markManager.DrawSymbolList() != null)
		{
			// Only this layer's symbols leave the shared draw list; other layers using the same
			// manager keep theirs.
			markManager.DrawSymbolList().removeAll(symbolMap.values());
		}
		symbolMap.clear();
		
		if(symbolList != null)
		{
			symbolList.clear();
		}
		
		pHandler.obtainMessage( 0, null).sendToTarget();
	}
	
	// 添加圆
	public SymbolCircle AddSblCircle(String name, PointLngLat ptCenter, PointLngLat ptCircle, int borderWidth,
			int borderColor,int bgColor ,int alpha) {
		// Both points are copied into new PointLngLat objects, so later changes to the caller's
		// points do not move the circle.
		SymbolCircle sbl = new SymbolCircle(pHandler, name);
		sbl.setCode("");
		sbl.setShow(true);
		sbl.setType(SymbolType.Circle);
		PointLngLat point = new PointLngLat(ptCenter.Lng(), ptCenter.Lat());		
		sbl.setPtCenterLatLng(point);
		point = new PointLngLat(ptCircle.Lng(), ptCircle.Lat());		
		sbl.setPtCircleLatLng(point);
		sbl.setBorderWidth(borderWidth);
		sbl.setBorderColor(borderColor);
		sbl.setBgColor(bgColor);
		sbl.setAlpha(alpha);
		
		//level
		sbl.setMapLevel(core.zoom);
		
		//scale
		sbl.setMapScale(core.pDrawScale);
		
		// The zoom and scale stamped just above can still be replaced by the manager's plotting
		// values inside AddSymbol.
		AddSymbol(sbl);

		return sbl;
	}
	
	// 添加多边形
	public SymbolPoly AddPath(String name, PointLngLat[] pts,
			int borderColor, int borderWidth, int alpha) {
		// Builds a closed outline. No level or scale is stamped here, so only the manager's
		// plotting values, when set, change what the constructor gave.
		SymbolPoly sblPoly = new SymbolPoly(pHandler, name);
		sblPoly.setBorderAlpha(alpha);
		sblPoly.setBorderColor(borderColor);
		sblPoly.setBorderWidth(borderWidth);
		sblPoly.setClosed(true);
		List<PointLngLat> pointFs = new ArrayList<PointLngLat>();
		for (int i = 0; i < pts.length; ++i) {
			// The caller's point objects go into the list by reference, not copied.
			pointFs.add(pts[i]);
		}
		sblPoly.setPointFsLatLng(pointFs);
		sblPoly.setType(SymbolType.Poly);
		AddSymbol(sblPoly);
		return sblPoly;
	}

	// 添加区域
	public SymbolArea AddArea(String name, PointF[] pts, int borderWidth, int borderColor,
			int bgColor, int borderAlpha, int bgAlpha) 
	{
		SymbolArea sblArea = new SymbolArea(pHandler, name);
		sblArea.setBorderAlpha(borderAlpha);
		sblArea.setBorderColor(borderColor);
		sblArea.setBorderWidth(borderWidth);
		sblArea.setBgColor(bgColor);
		sblArea.setBgAlpha(bgAlpha);
		List<PointLngLat> pointFs = new ArrayList<PointLngLat>();
		for (int i = 0; i < pts.length; ++i) {
			// Each PointF's x becomes the longitude and its y the latitude, matching the (Lng,
			// Lat) argument order used for the circle above.
			pointFs.add(new PointLngLat(pts[i].x, pts[i].y));
		}
		sblArea.setPointFsLatLng(pointFs);
		sblArea.setType(SymbolType.Area);
		AddSymbol(sblArea);
		return sblArea;
	}
	
	// 添加区域
	public SymbolArea AddArea(String name, PointLngLat[] pts, int borderWidth, int borderColor,
			int bgColor, int borderAlpha, int bgAlpha) 
	{
		SymbolArea sblArea = new SymbolArea(pHandler, name);
		sblArea.setBorderAlpha(borderAlpha);
		sblArea.setBorderColor(borderColor);
		sblArea.setBorderWidth(borderWidth);
		sblArea.setBgColor(bgColor);
		sblArea.setBgAlpha(bgAlpha);
		List<PointLngLat> pointFs = new ArrayList<PointLngLat>();
		for (int i = 0; i < pts.length; ++i) {			
			pointFs.add(pts[i]);
		}
		sblArea.setPointFsLatLng(pointFs);
		sblArea.setType(SymbolType.Area);
		AddSymbol(sblArea);
		return sblArea;
	}

	// 添加线
	public SymbolPoly AddLines(String name, PointLngLat[] pts, int color,
			int borderWidth, int alpha) {
		SymbolPoly sblPoly = new SymbolPoly(pHandler, name);
		sblPoly.setBorderAlpha(alpha);
		sblPoly.setBorderColor(color);
		sblPoly.setBorderWidth(borderWidth);
		// Same construction as AddPath, but the line is left open and stamped with the current
		// zoom and draw scale.
		sblPoly.setClosed(false);
		List<PointLngLat> pointFs = new ArrayList<PointLngLat>();
		for (int i = 0; i < pts.length; ++i) {
			pointFs.add(pts[i]);
		}
		sblPoly.setPointFsLatLng(pointFs);
		sblPoly.setType(SymbolType.Poly);
		
		sblPoly.setMapLevel(core.zoom);
		sblPoly.setMapScale(core.pDrawScale);
		
		AddSymbol(sblPoly);
		return sblPoly;
	}

	// 添加线
	public SymbolPoly AddLine(String name, PointLngLat startPoint, PointLngLat stopPoint, int color,
			int borderWidth, int alpha) {
		SymbolPoly sblPoly = new SymbolPoly(pHandler, name);
		sblPoly.setBorderAlpha(alpha);
		sblPoly.setBorderColor(color);
		sblPoly.setBorderWidth(borderWidth);
		sblPoly.setClosed(false);
		List<PointLngLat> pointFs = new ArrayList<PointLngLat>();
		
		// A two-point open polyline; both endpoints are held by reference.
		pointFs.add(startPoint);
		pointFs.add(stopPoint);
		 
		sblPoly.setPointFsLatLng(pointFs);
		sblPoly.setType(SymbolType.Poly);
		
		sblPoly.setMapLevel(core.zoom);
		sblPoly.setMapScale(core.pDrawScale);
		
		AddSymbol(sblPoly);
		return sblPoly;
	}
	
	// 添加符号
	public SymbolImage AddSymbol(String sblName, String sblCode, float x,
			float y,int color, int hotOffsetX, int hotOffsetY, float r,boolean isCentre, String info, String userData )
	{
		// Renders the bitmap for the symbol code in the requested colour. When no bitmap comes
		// back, nothing is added and the caller gets null.
		BitmapInfo bmpInfo = SvgUtility.GetBitmap("code", sblCode, color);
		
		if (bmpInfo == null)
			return null;
		// x is taken as longitude and y as latitude.
		PointLngLat point = new PointLngLat(x, y);
		// The hot-spot offset is in pixels; it is added to the bitmap's own offsets, which drawing applies.
		bmpInfo.setHotOffsetX(bmpInfo.getHotOffsetX() + hotOffsetX);
		// For example, a bitmap offset of 8 plus a caller offset of 4 gives 12 pixels.
		bmpInfo.setHotOffsetY(bmpInfo.getHotOffsetY() + hotOffsetY);

		SymbolImage sbl = new SymbolImage(pHandler, sblName,	sblCode, true, point, bmpInfo, r, isCentre,info,userData );
		// The colour is kept, so the bitmap can be drawn again in it.
		sbl.Color = color;
		
		sbl.setMapLevel(core.zoom);
		sbl.setMapScale(core.pDrawScale);
		
		AddSymbol(sbl);
		return sbl;
	}
	
	// 添加图片
	public SymbolPicture AddPicture(String sblName, String picSrc, PointLngLat position, float r,boolean isCentre, String info, Object userData )
	{
		// The stream is closed right after decoding, and any error from close is ignored.
		InputStream in = DtisFile.GetFileStream(picSrc);
		Bitmap Bmp = BitmapFactory.decodeStream(in);
		if (in != null) try { in.close(); } catch (Exception e) { }

		// Added through the Bitmap overload first; the path is set on the symbol afterward.
		SymbolPicture sbl = AddPicture(sblName, Bmp, position, r, isCentre, info, userData);
		// The path is kept, so a saved workspace reads the picture back from it.
		sbl.setBmpPath(picSrc);
		return sbl;
	}
	
	// 添加图片
	public SymbolPicture AddPicture(String sblName, Bitmap bitMap, PointLngLat position, float r,boolean isCentre, String info, Object userData )
	{
        SymbolPicture sbl = new SymbolPicture(pHandler,sblName, bitMap, position, r, isCentre, info, userData,true);
        sbl.setCode("");
        
        sbl.setMapLevel(core.zoom);
        sbl.setMapScale(core.pDrawScale);
        
    	AddSymbol(sbl);
        
        return sbl;
	}
	
	// 添加点
	public SymbolPoint AddPoint(String name, float x, float y, float radius, int color,String info, String userData) {
		// This overload sets colour and radius explicitly, while the one taking a point type sets
		// neither.
		SymbolPoint sbl = new SymbolPoint(pHandler, name);
		sbl.setCode("");
		sbl.setColor(color);
		sbl.setPointType(DtisPointType.normal);
		sbl.setInfo(info);
		sbl.setUserData(userData);
		sbl.setRadius(radius);
		sbl.setType(SymbolType.Point);
		PointLngLat point = new PointLngLat(x, y);
		sbl.setPointLatLng(point);
		
		//level
		sbl.setMapLevel(core.zoom);
		
		//scale
		sbl.setMapScale(core.pDrawScale);
		
		AddSymbol(sbl);
		return sbl;
	}
	
	// 添加文本
	public SymbolText AddText(String name,String text, int color, PointLngLat point, String familyName, float fontSize, int style, int offsetX, int offsetY,boolean isScale, boolean show, String info, String userData)
	{
		// The constructor already receives the zoom and draw scale; the setters below apply the
		// same values again before AddSymbol.
		SymbolText sbl = new SymbolText(pHandler, name, "", color, point, text, familyName, fontSize, style, offsetX, offsetY, core.zoom, core.pDrawScale,isScale, show, info, userData);
		
		//level
		sbl.setMapLevel(core.zoom);
			
		//scale
		sbl.setMapScale(core.pDrawScale);
						
		AddSymbol(sbl);		
		return sbl;		
	}

	// 添加点
	public SymbolPoint AddPoint(String name, float x, float y, DtisPointType pointType, String info, String userData) {
		// Appearance comes from pointType alone; colour and radius are left as the constructor
		// gives them.
		SymbolPoint sbl = new SymbolPoint(pHandler, name);
		sbl.setCode("");
		sbl.setPointType(pointType);
		sbl.setInfo(info);
		sbl.setUserData(userData);
		sbl.setType(SymbolType.Point);
		PointLngLat point = new PointLngLat(x, y);
		sbl.setPointLatLng(point);
		
		//level
		sbl.setMapLevel(core.zoom);
		
		//scale
		sbl.setMapScale(core.pDrawScale);
		
		AddSymbol(sbl);
		return sbl;
	}
	
	// 添加作战分界线
	public SymbolCombatDividingLine AddCombatDividingLine(String name, String code, boolean show, String symbolCode, PointLngLat[] pointFsLatLng, boolean bIsRight, int borderColor, int borderWidth, int borderAlpha,String info, Object userData) {
		// Copied into a new list so the symbol does not hold the caller's array, though the point
		// objects themselves are shared.
		List<PointLngLat> pointFs = new ArrayList<PointLngLat>();
		for (int i = 0; i < pointFsLatLng.length; ++i) {
			pointFs.add(pointFsLatLng[i]);
		}

		SymbolCombatDividingLine sbl = new SymbolCombatDividingLine(pHandler, name, code, show, symbolCode, pointFs, borderColor, borderWidth, borderAlpha, bIsRight, info, userData);
		
		sbl.setMapLevel(core.zoom);
		sbl.setMapScale(core.pDrawScale);
		
		AddSymbol(sbl);		
		return sbl;
	}

	
	/**
	 * Produces {"layerName", "isScale", "show", "symbolList"}, where each entry holds a symbolType
	 * and the symbol's own JSON as a nested string. A symbol whose type matches none of the
	 * branches is written with an empty symbol string.
	 */
	public String Serialize() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("layerName", layerName);
		json.put("isScale", isScale);
		json.put("show", show);
		JSONArray symbolMembers = new JSONArray();
		JSONObject symbolJson = null;
		for (int i = 0; i < symbolList.size(); ++i) {
			symbolJson = new JSONObject();
			String symbolData = "";
			A_Symbol symbol = symbolList.get(i);
			if (symbol.Type == SymbolType.Area) {
				SymbolArea area = (SymbolArea)symbol;
				symbolData = area.Serialize();
			}
			else if (symbol.Type == SymbolType.Circle) {
				SymbolCircle circle = (SymbolCircle)symbol;
				symbolData = circle.Serialize();
			}
			else if (symbol.Type == SymbolType.CombatDividingLine) {
				SymbolCombatDividingLine combatDividingLine = (SymbolCombatDividingLine)symbol;
				symbolData = combatDividingLine.Serialize();
			}
			else if (symbol.Type == SymbolType.Image) {
				SymbolImage image = (SymbolImage)symbol;
				symbolData = image.Serialize();
			}
			else if (symbol.Type == SymbolType.Picture) {
				SymbolPicture pic = (SymbolPicture)symbol;
				symbolData = pic.Serialize();
			}
			else if (symbol.Type == SymbolType.Point) {
				SymbolPoint point = (SymbolPoint)symbol;
				symbolData = point.Serialize();
			}
			else if (symbol.Type == SymbolType.Poly) {
				SymbolPoly poly = (SymbolPoly)symbol;
				symbolData = poly.Serialize();
			}
			else if (symbol.Type == SymbolType.Text) {
				SymbolText text = (SymbolText)symbol;
				symbolData = text.Serialize();
			}
			// DeSerialize reads this back with SymbolType.valueOf, so the value written must be
			// the constant's name.
			symbolJson.put("symbolType", symbol.Type);
			symbolJson.put("symbol", symbolData);
			symbolMembers.put(symbolJson);
		}
		json.put("symbolList", symbolMembers);
		return json.toString();
	}
	
	/**
	 * Existing symbols are not cleared: restored ones are merged in, and any whose ID is already
	 * present are dropped by AddSymbol. A missing key throws JSONException.
	 */
	public void DeSerialize(String jsonData) throws JSONException {
		JSONObject json = new JSONObject(jsonData);
		layerName = json.getString("layerName");
		isScale = json.getBoolean("isScale");
		show = json.getBoolean("show");
		JSONArray symbolMembers = json.getJSONArray("symbolList");
		for (int i = 0; i < symbolMembers.length(); ++i) {
			JSONObject symbolMember = (JSONObject)symbolMembers.get(i);
			// valueOf throws IllegalArgumentException for a name that is not a SymbolType
			// constant.
			SymbolType symbolType = SymbolType.valueOf( symbolMember.getString("symbolType") );
			String symbolJson = symbolMember.getString("symbol");
			A_Symbol symbol = null;
			if (symbolType == SymbolType.Area) {
				SymbolArea area = new SymbolArea(pHandler);
				area.DeSerialize(symbolJson);
				symbol = area;
			}
			else if (symbolType == SymbolType.Circle) {
				SymbolCircle circle = new SymbolCircle(pHandler, "");
				circle.DeSerialize(symbolJson);
				symbol = circle;
			}
			else if (symbolType == SymbolType.CombatDividingLine) {
				SymbolCombatDividingLine combatDividingLine = new SymbolCombatDividingLine(pHandler, "");
				combatDividingLine.DeSerialize(symbolJson);
				symbol = combatDividingLine;
			}
			else if (symbolType == SymbolType.Image) {
				SymbolImage image = new SymbolImage(pHandler, "");
				image.DeSerialize(symbolJson);
				symbol = image;
			}
			else if (symbolType == SymbolType.Picture) {
				SymbolPicture pic = new SymbolPicture(pHandler, "");
				pic.DeSerialize(symbolJson);
				symbol = pic;
			}
			else if (symbolType == SymbolType.Point) {
				SymbolPoint point = new SymbolPoint(pHandler, "");
				point.DeSerialize(symbolJson);
				symbol = point;
			}
			else if (symbolType == SymbolType.Poly) {
				SymbolPoly poly = new SymbolPoly(pHandler, "");
				poly.DeSerialize(symbolJson);
				symbol = poly;
			}
			else if (symbolType == SymbolType.Text) {
				SymbolText text = new SymbolText(pHandler, "", 0, 0);
				text.DeSerialize(symbolJson);
				symbol = text;
			}
			// Going through AddSymbol means the manager's current plotting level and scale, when
			// set, replace the values read from the JSON.
			AddSymbol(symbol);
		}
		
	}
}
