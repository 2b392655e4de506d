/*
 * Holds one map point marker: either a plain circle defined by a colour and radius, or an icon
 * bitmap chosen by its point type, along with its longitude/latitude and screen pixel position.
 * Most setters store a value and then call the inherited sendMessage. setPointPixel instead
 * rebuilds the inherited Rect from PointType, radius or the bitmap from getBmp, so those must be
 * set before it. Icons load lazily from classpath resources and are cached in Bmp. Serialize and
 * DeSerialize wrap the base symbol's JSON string inside this class's own JSON object.
 */
package com.velravik.map.mark;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Handler;

import com.velravik.map.common.DtisMath;
import com.velravik.map.struct.DtisPointType;
import com.velravik.map.struct.PointLngLat;
import com.velravik.map.struct.PointPixel;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class SymbolPoint extends A_Symbol{

	protected DtisPointType PointType;
	protected int Color;
	protected float radius;
	protected PointLngLat PointLatLng;//点的经纬度
	protected PointPixel PointPixel;//点的像素点坐标
	protected Bitmap Bmp;
	/**
	 * Ox and Oy are stored, posted through sendMessage and serialized, but neither the Rect math
	 * nor getBmp reads them.
	 */
	protected int Ox;
	protected int Oy;

	public DtisPointType getPointType() {
		return PointType;
	}

	/**
	 * Changing the type leaves Bmp as it is, so an icon already loaded or set for the old type
	 * stays until setBmp replaces it.
	 */
	public void setPointType(DtisPointType pointType) {
		this.PointType = pointType;
		this.sendMessage();
	}

	public int getColor() {
		return Color;
	}

	public void setColor(int color) {
		this.Color = color;
		this.sendMessage();
	}

	public float getRadius() {
		return radius;
	}

	public void setRadius(float radius) {
		this.radius = radius;
		this.sendMessage();
	}

	public PointLngLat getPointLatLng() {
		return PointLatLng;
	}

	public void setPointLatLng(PointLngLat point) {
		PointLatLng = point;
		this.sendMessage();
	}

	public PointPixel getPointPixel() {
		return PointPixel;
	}

	/**
	 * Unlike the other setters, this one posts no message: it stores the pixel position and
	 * recomputes Rect. A normal point gets a square of half-width radius + 3 around the centre;
	 * for example, pixel (100,50) with radius 5 gives Rect (92,42,108,58), with each float result
	 * truncated toward zero by the int cast.
	 */
	public void setPointPixel(PointPixel pointPixel) {
		PointPixel = pointPixel;
		this.Rect = new Rect();
		if (this.PointType == DtisPointType.normal) {
			this.Rect.left = (int) (this.PointPixel.X() - this.radius - 3.0F);
			this.Rect.top = (int) (this.PointPixel.Y() - this.radius - 3.0F);
			this.Rect.right = (int) (this.PointPixel.X() + this.radius + 3.0F);
			this.Rect.bottom = (int) (this.PointPixel.Y() + this.radius + 3.0F);
		} else {
			// The bitmap is anchored at its top-left corner on the point, with a 3 px margin. For
			// example, point (100,50) with a 20x30 bitmap gives Rect (97,47,123,83). getBmp loads
			// the type's icon if no bitmap is set yet.
			this.Rect.left = (int) (this.PointPixel.X() - 3L);
			this.Rect.top = (int) (this.PointPixel.Y() - 3L);
			this.Rect.right = (int) (this.PointPixel.X() + this.getBmp().getWidth() + 3L);
			this.Rect.bottom = (int) (this.PointPixel.Y() + this.getBmp().getHeight() + 3L);
		}
	}

	/**
	 * Returns Bmp if it is already set. Otherwise it decodes the classpath icon for the current
	 * PointType with BitmapFactory and caches it in Bmp, so later calls skip the load. Types with
	 * no case here, such as normal, reach the default branch and return null without caching
	 * anything. PointType must be non-null, since switching on null throws NullPointerException.
	 */
	public Bitmap getBmp() {
		if (this.Bmp == null) {
			switch (this.PointType) {
				case PointBlue: {
					InputStream is = SymbolPoint.class.getResourceAsStream("/icon_point_blue.png");
					this.Bmp = BitmapFactory.decodeStream(is);
					break;
				}
				case PointGreen: {
					InputStream is = SymbolPoint.class.getResourceAsStream("/icon_point_green.png");
					this.Bmp = BitmapFactory.decodeStream(is);
					break;
				}
				case PointRed: {
					InputStream is = SymbolPoint.class.getResourceAsStream("/icon_point_red.png");
					this.Bmp = BitmapFactory.decodeStream(is);
					break;
				}
				case PointYellow: {
					InputStream is = SymbolPoint.class.getResourceAsStream("/icon_point_yellow.png");
					this.Bmp = BitmapFactory.decodeStream(is);
					break;
				}
				case MarkA: {
					InputStream is = SymbolPoint.class.getResourceAsStream("/icon_marka.png");
					this.Bmp = BitmapFactory.decodeStream(is);
					break;
				}
				case MarkB: {
					InputStream is = SymbolPoint.class.getResourceAsStream("/icon_markb.png");
					this.Bmp = BitmapFactory.decodeStream(is);
					break;
				}
				case MarkC: {
					InputStream is = SymbolPoint.class.getResourceAsStream("/icon_markc.png");
					this.Bmp = BitmapFactory.decodeStream(is);
					break;
				}
				case MarkD: {
					InputStream is = SymbolPoint.class.getResourceAsStream("/icon_markd.png");
					this.Bmp = BitmapFactory.decodeStream(is);
					break;
				}
				case MarkE: {
					InputStream is = SymbolPoint.class.getResourceAsStream("/icon_marke.png");
					this.Bmp = BitmapFactory.decodeStream(is);
					break;
				}
				case MarkF: {
					InputStream is = SymbolPoint.class.getResourceAsStream("/icon_markf.png");
					this.Bmp = BitmapFactory.decodeStream(is);
					break;
				}
				case MarkG: {
					InputStream is = SymbolPoint.class.getResourceAsStream("/icon_markg.png");
					this.Bmp = BitmapFactory.decodeStream(is);
					break;
				}
				case MarkH: {
					InputStream is = SymbolPoint.class.getResourceAsStream("/icon_markh.png");
					this.Bmp = BitmapFactory.decodeStream(is);
					break;
				}
				case MarkI: {
					InputStream is = SymbolPoint.class.getResourceAsStream("/icon_marki.png");
					this.Bmp = BitmapFactory.decodeStream(is);
					break;
				}
				case MarkJ: {
					InputStream is = SymbolPoint.class.getResourceAsStream("/icon_markj.png");
					this.Bmp = BitmapFactory.decodeStream(is);
					break;
				}
				case MarkPT: {
					InputStream is = SymbolPoint.class.getResourceAsStream("/icon_markt.png");
					this.Bmp = BitmapFactory.decodeStream(is);
					break;
				}
				default: {
					return null;
				}
			}
		}
		return Bmp;
	}

	public void setBmp(Bitmap bmp) {
		Bmp = bmp;
		this.sendMessage();
	}

	public int getOx() {
		return Ox;
	}

	public void setOx(int ox) {
		Ox = ox;
		this.sendMessage();
	}

	public int getOy() {
		return Oy;
	}

	public void setOy(int oy) {
		Oy = oy;
		this.sendMessage();
	}

	/**
	 * Makes a shown, normal-type point with empty code, info and user data, no position or bitmap,
	 * and zero offsets and colour.
	 */
	public SymbolPoint(Handler handler, String name) {
		this.SetData(handler, name, "", null, 0, 0, null, DtisPointType.normal, 0, true, "", "");
	}

	public SymbolPoint(Handler handler, String name, String code,
					   PointLngLat point, int ox, int oy, Bitmap bmp, DtisPointType pointType, int color,
					   boolean show, String info, String userData) {
		this.SetData(handler, name, code, point, ox, oy, bmp, pointType, color, show, info, userData);
	}

	/**
	 * Each call takes a fresh ID from DtisMath.GetSymbolIndex and sets Type to Point. Fields are
	 * written directly, so no message is sent, and radius and PointPixel keep 0 and null until
	 * they are set.
	 */
	private void SetData(Handler handler, String name, String code,
						 PointLngLat point, int ox, int oy, Bitmap bmp, DtisPointType pointType, int color,
						 boolean show, String info, String userData) {
		this.setHandler(handler);
		this.ID = DtisMath.GetSymbolIndex();
		this.Name = name;
		this.Code = code;
		this.PointType = pointType;
		this.Color = color;
		this.Show = show;
		this.Info = info;
		this.UserData = userData;
		this.Type = SymbolType.Point;
		this.PointLatLng = point;
		this.Bmp = bmp;
		this.Ox = ox;
		this.Oy = oy;
	}

	@Override
	public String Serialize() throws JSONException {
		String superSymbolData = super.Serialize();
		JSONObject json = new JSONObject();
		json.put("superSymbolData", superSymbolData);
		json.put("PointType", this.PointType.GetValue());
		json.put("Color", this.Color);
		json.put("radius", this.radius);
		json.put("PointLatLng", this.PointLatLng.Serialize());
		json.put("PointPixel", this.PointPixel.Serialize());
		json.put("Ox", this.Ox);
		json.put("Oy", this.Oy);
		return json.toString();
	}

	@Override
	public void DeSerialize(String jsonData) throws JSONException {
		JSONObject json = new JSONObject(jsonData);
		String superSymbolData = json.getString("superSymbolData");
		super.DeSerialize(superSymbolData);
		int type = json.getInt("PointType");
		// The codes equal the ordinals, so the code picks the constant back.
		this.PointType = DtisPointType.values()[type];
		this.Color = json.getInt("Color");
		this.radius = (float) json.getDouble("radius");
		this.PointLatLng = new PointLngLat();
		this.PointLatLng.DeSerialize(json.getString("PointLatLng"));
		this.PointPixel = new PointPixel();
		this.PointPixel.DeSerialize(json.getString("PointPixel"));
		this.Ox = json.getInt("Ox");
		this.Oy = json.getInt("Oy");
	}
}
