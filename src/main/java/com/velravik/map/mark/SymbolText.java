/*
 * Holds a text label on the map: the string, its colour, font family, size and style, pixel
 * offsets, its position as longitude/latitude and as screen pixels, and whether the font scales
 * with the map. Only setColor and setText post message 0 to the handler, and only setPointLngLat
 * calls sendMessage; the other setters just store their value. The constructors also record a map
 * level and scale in inherited fields. Serialize and DeSerialize nest the base symbol's JSON
 * string inside this class's own object.
 */
package com.velravik.map.mark;

import android.os.Handler;

import com.velravik.map.common.DtisMath;
import com.velravik.map.struct.PointLngLat;
import com.velravik.map.struct.PointPixel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文本标注
 */
public class SymbolText extends A_Symbol {

	protected int Color;//字体颜色
	protected PointLngLat PointLngLat;//文本位置的经纬度
	protected PointPixel PointPixel;//文本位置的像素坐标
	protected String Text;//文本
	protected float FontSize;//字号
	protected String FamilyName;//字体名称
	protected int FontStyle;//字型
	protected int Ox;
	protected int Oy;
	protected boolean IsScale = true;//字号在地图放大时是否跟着放大，true为跟着放大

	public int getColor() {
		return Color;
	}

	/**
	 * Posts through the handler field directly, so it needs a non-null handler; setText works the
	 * same way.
	 */
	public void setColor(int color) {
		Color = color;
		handler.obtainMessage(0, null).sendToTarget();
	}

	public PointLngLat getPointLngLat() {
		return PointLngLat;
	}

	public void setPointLngLat(PointLngLat point) {
		PointLngLat = point;
		this.sendMessage();
	}

	public PointPixel getPointPixel() {
		return PointPixel;
	}

	/**
	 * Unlike SymbolPoint, storing the pixel position here neither rebuilds Rect nor sends a
	 * message.
	 */
	public void setPointPixel(PointPixel pointPixel) {
		PointPixel = pointPixel;
	}

	public String getText() {
		return Text;
	}

	public void setText(String text) {
		Text = text;
		handler.obtainMessage(0, null).sendToTarget();
	}

	public float getFontSize() {
		return FontSize;
	}

	public void setFontSize(float fontSize) {
		FontSize = fontSize;
	}

	public String getFamilyName() {
		return FamilyName;
	}

	public void setFamilyName(String familyName) {
		FamilyName = familyName;
	}

	public int getOx() {
		return Ox;
	}

	public void setOx(int ox) {
		Ox = ox;
	}

	public int getOy() {
		return Oy;
	}

	public void setOy(int oy) {
		Oy = oy;
	}

	public int getStyle() {
		return FontStyle;
	}

	public void setStyle(int style) {
		FontStyle = style;
	}

	public boolean isScale() {
		return IsScale;
	}

	public void setIsScale(boolean isScale) {
		IsScale = isScale;
	}

	/**
	 * Makes a shown, scaling label at the given map level and scale. Colour, font size, style and
	 * offsets are 0, there is no position, and text, family, code, info and user data are empty.
	 */
	public SymbolText(Handler handler, String name, int Maplevel, float scale) {
		this.SetData(handler, name, "", 0, null, "", "", 0.0F, 0, 0, 0, Maplevel, scale, true, true, "", "");
	}

	public SymbolText(Handler handler, String name, String code, int color, PointLngLat point, String text, String familyName, float fontSize,
					  int style, int offsetX, int offsetY, int Maplevel, float scale, boolean isScale, boolean show, String info,
					  String userData) {
		this.SetData(handler, name, code, color, point, text, familyName, fontSize, style, offsetX, offsetY, Maplevel, scale, isScale, show, info,
				userData);
	}

	/**
	 * Each call takes a fresh ID from DtisMath.GetSymbolIndex and sets Type to Text. Fields are
	 * written directly, so no message is sent, and PointPixel stays null until set.
	 */
	private void SetData(Handler handler, String name, String code, int color, PointLngLat point, String text, String familyName,
						 float fontSize, int style, int offsetX, int offsetY, int Maplevel, float scale, boolean isScale, boolean show,
						 String info, String userData) {
		this.setHandler(handler);
		this.ID = DtisMath.GetSymbolIndex();
		this.Type = SymbolType.Text;
		this.Name = name;
		this.Code = code;
		this.Color = color;
		this.PointLngLat = point;
		this.Text = text;
		this.FamilyName = familyName;
		this.FontSize = fontSize;
		this.FontStyle = style;
		this.Ox = offsetX;
		this.Oy = offsetY;
		this.Show = show;
		this.MapLevel = Maplevel;
		this.MapScale = scale;
		this.IsScale = isScale;
		this.Info = info;
		this.UserData = userData;
	}

	@Override
	public String Serialize() throws JSONException {
		String superSymbolData = super.Serialize();
		JSONObject json = new JSONObject();
		json.put("superSymbolData", superSymbolData);
		json.put("Color", this.Color);
		json.put("PointLngLat", this.PointLngLat.Serialize());
		json.put("PointPixel", this.PointPixel.Serialize());
		json.put("Text", this.Text);
		json.put("IsScale", this.IsScale);
		json.put("FontSize", this.FontSize);
		json.put("FamilyName", this.FamilyName);
		json.put("FontStyle", this.FontStyle);
		json.put("Ox", this.Ox);
		json.put("Oy", this.Oy);
		return json.toString();
	}

	@Override
	public void DeSerialize(String jsonData) throws JSONException {
		JSONObject json = new JSONObject(jsonData);
		String superSymbolData = json.getString("superSymbolData");
		super.DeSerialize(superSymbolData);
		this.Color = json.getInt("Color");
		this.PointLngLat = new PointLngLat();
		this.PointLngLat.DeSerialize(json.getString("PointLngLat"));
		this.PointPixel = new PointPixel();
		this.PointPixel.DeSerialize(json.getString("PointPixel"));
		this.Text = json.getString("Text");
		this.IsScale = json.getBoolean("IsScale");
		this.FontSize = (float) json.getDouble("FontSize");
		this.FamilyName = json.getString("FamilyName");
		this.FontStyle = json.getInt("FontStyle");
		this.Ox = json.getInt("Ox");
		this.Oy = json.getInt("Oy");
	}
}
