/*
 * Holds a polygon or polyline map symbol: its vertices as longitude/latitude and as screen pixels,
 * a Closed flag, and border and background colour, width and alpha. Style setters post message 0
 * straight to the handler. The lng/lat list setter calls the inherited sendMessage. The pixel list
 * setter posts nothing and instead derives the inherited Rect from the vertices. Serialize and
 * DeSerialize nest the base symbol's JSON string inside this class's own object.
 */
package com.velravik.map.mark;

import android.os.Handler;

import com.velravik.map.common.DtisMath;
import com.velravik.map.common.DtisUtility;
import com.velravik.map.struct.PointLngLat;
import com.velravik.map.struct.PointPixel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SymbolPoly extends A_Symbol {

	protected boolean Closed;
	protected List<PointLngLat> pointFsLatLng;//多边形顶点经纬度
	protected List<PointPixel> pointFsPixel;//多边形顶点像素点坐标
	protected int BorderColor;//边框颜色
	protected int BorderWidth;//边框宽度
	protected int BorderAlpha;//边框透明度
	protected int BgColor;//背景颜色
	protected int BgAlpha;//背景透明度

	public boolean getClosed() {
		return Closed;
	}

	/**
	 * Posts through the handler field directly, so the handler passed at construction must be
	 * non-null; the border and background setters rely on it the same way.
	 */
	public void setClosed(boolean closed) {
		Closed = closed;
		handler.obtainMessage(0, null).sendToTarget();
	}

	public List<PointLngLat> getPointFsLatLng() {
		return pointFsLatLng;
	}

	/**
	 * The given list itself is kept, not copied, so later edits to the caller's list change this
	 * symbol without any new message.
	 */
	public void setPointFsLatLng(List<PointLngLat> pointFs) {
		pointFsLatLng = pointFs;
		this.sendMessage();
	}

	public List<PointPixel> getPointFsPixel() {
		return pointFsPixel;
	}

	/**
	 * Rect comes from DtisMath.GetRectByPoints over the pixel vertices, with 5 as its second
	 * argument.
	 */
	public void setPointFsPixel(List<PointPixel> pointFsPixel) {
		this.pointFsPixel = pointFsPixel;
		this.Rect = DtisMath.GetRectByPoints(pointFsPixel, 5);
	}

	public int getBorderColor() {
		return BorderColor;
	}

	public void setBorderColor(int borderColor) {
		BorderColor = borderColor;
		handler.obtainMessage(0, null).sendToTarget();
	}

	public int getBorderWidth() {
		return BorderWidth;
	}

	public void setBorderWidth(int borderWidth) {
		BorderWidth = borderWidth;
		handler.obtainMessage(0, null).sendToTarget();
	}

	public int getBorderAlpha() {
		return BorderAlpha;
	}

	public void setBorderAlpha(int borderAlpha) {
		BorderAlpha = borderAlpha;
		handler.obtainMessage(0, null).sendToTarget();
	}

	public int getBgColor() {
		return BgColor;
	}

	public void setBgColor(int bgColor) {
		BgColor = bgColor;
		handler.obtainMessage(0, null).sendToTarget();
	}

	public int getBgAlpha() {
		return BgAlpha;
	}

	public void setBgAlpha(int bgAlpha) {
		BgAlpha = bgAlpha;
		handler.obtainMessage(0, null).sendToTarget();
	}

	/**
	 * Makes a shown, open symbol with a new empty vertex list and empty code, info and user data.
	 */
	public SymbolPoly(Handler handler, String name) {
		this.SetData(handler, name, "", SymbolType.Poly, true, new ArrayList<PointLngLat>(), false, "", "");
	}

	public SymbolPoly(Handler handler, String name, String code, SymbolType type, boolean show, List<PointLngLat> pointFs, boolean closed,
					  String info, String userData) {
		this.SetData(handler, name, code, type, show, pointFs, closed, info, userData);
	}

	/**
	 * Each call takes a fresh ID from DtisMath.GetSymbolIndex and sets Type to Poly. Fields are
	 * written directly, so no message is sent; the pixel list, Rect and every border and
	 * background value keep their defaults until set.
	 */
	private void SetData(Handler handler, String name, String code, SymbolType type, boolean show, List<PointLngLat> pointFs,
						 boolean closed, String info, String userData) {
		this.setHandler(handler);
		this.ID = DtisMath.GetSymbolIndex();
		this.Closed = closed;
		this.Code = code;
		this.Info = info;
		this.Name = name;
		this.pointFsLatLng = pointFs;
		this.Show = show;
		this.Type = SymbolType.Poly;
		this.UserData = userData;
	}

	@Override
	public String Serialize() throws JSONException {
		String superSymbolData = super.Serialize();
		JSONObject json = new JSONObject();
		json.put("superSymbolData", superSymbolData);
		json.put("Closed", this.Closed);
		json.put("pointFsLatLng", DtisUtility.SerializePointFsLatLng(this.pointFsLatLng));
		json.put("pointFsPixel", DtisUtility.SerializePointFsPixel(this.pointFsPixel));
		json.put("BorderColor", this.BorderColor);
		json.put("BorderWidth", this.BorderWidth);
		json.put("BorderAlpha", this.BorderAlpha);
		json.put("BgColor", this.BgColor);
		json.put("BgAlpha", this.BgAlpha);
		return json.toString();
	}

	@Override
	public void DeSerialize(String jsonData) throws JSONException {
		JSONObject json = new JSONObject(jsonData);
		String superSymbolData = json.getString("superSymbolData");
		super.DeSerialize(superSymbolData);
		this.Closed = json.getBoolean("Closed");
		this.pointFsLatLng = DtisUtility.DeSerializePointFsLatLng(json.getString("pointFsLatLng"));
		this.pointFsPixel = DtisUtility.DeSerializePointFsPixel(json.getString("pointFsPixel"));
		this.BorderColor = json.getInt("BorderColor");
		this.BorderWidth = json.getInt("BorderWidth");
		this.BorderAlpha = json.getInt("BorderAlpha");
		this.BgColor = json.getInt("BgColor");
		this.BgAlpha = json.getInt("BgAlpha");
	}
}
