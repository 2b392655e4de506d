/*
 * Describes a circle mark with a geographic center and a geographic point on its edge. It also
 * holds a center pixel and pixel radius for drawing, border width and color, fill color, alpha,
 * and whether it scales with map level. Geographic and style setters call the base symbol's
 * sendMessage, while the pixel setters and setIsScale do not. Points passed to setters are copied
 * into new objects rather than kept. Serialize and DeSerialize use matching JSON keys, with the
 * base data nested under superSymbolData.
 */
package com.velravik.map.mark;

import android.os.Handler;

import com.velravik.map.common.DtisMath;
import com.velravik.map.struct.PointLngLat;
import com.velravik.map.struct.PointPixel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 圆符号
 */

public class SymbolCircle extends A_Symbol {

    /**
     * Center point; MarkManager.MoveSymbol reads it and sets a shifted copy.
     */
    protected PointLngLat ptCenterLatLng;
    /**
     * A second point on the circle; MarkManager.MoveSymbol shifts it by the same offset as the
     * center.
     */
    protected PointLngLat ptCircleLatLng;
    /**
     * Screen position of the center, set without sending a message.
     */
    protected PointPixel ptCenterPixel;
    /**
     * Radius in pixels, read through getPtRixel and set without a message.
     */
    protected int ptRPixel;
    protected int BorderWidth;
    protected int BorderColor;
    protected int BgColor;
    protected int Alpha;
    /**
     * True by default; DeSerialize overwrites it from the stored value.
     */
    protected boolean IsScale = true;//标绘是否能随地图级别调整大小


    /**
     * 返回圆心的地理坐标点
     *
     * @return 圆心的地理坐标点
     */
    public PointLngLat getPtCenterLatLng() {
        return ptCenterLatLng;
    }

    /**
     * 设置圆心的地理坐标点点
     *
     * @param ptCenter 圆心的地理坐标点
     */
    public void setPtCenterLatLng(PointLngLat ptCenter) {
        // Copies the coordinates into a new PointLngLat, so later changes to the caller's object
        // do not move the circle; a null argument throws.
        this.ptCenterLatLng = new PointLngLat(ptCenter.Lng(), ptCenter.Lat());
        sendMessage();

    }

    /**
     * 返回圆上一点的地理坐标点
     *
     * @return 圆上一点的地理坐标点
     */
    public PointLngLat getPtCircleLatLng() {
        return ptCircleLatLng;
    }

    /**
     * 设置圆上一点的地理坐标点点
     *
     * @param ptCircle 圆上一点的地理坐标点
     */
    public void setPtCircleLatLng(PointLngLat ptCircle) {
        // Copied the same way as the center, then a message is sent.
        this.ptCircleLatLng = new PointLngLat(ptCircle.Lng(), ptCircle.Lat());
        sendMessage();
    }

    /**
     * 返回圆心的像素位置
     *
     * @return 圆心的像素位置
     */
    public PointPixel getPtCenterPixel() {
        return ptCenterPixel;
    }

    /**
     * 设置圆心的像素位置点
     *
     * @param ptCenterPixel 圆心的像素位置点
     */
    public void setPtCenterPixel(PointPixel ptCenterPixel) {
        // Also copies into a new PointPixel, but sends no message.
        this.ptCenterPixel = new PointPixel(ptCenterPixel.X(), ptCenterPixel.Y());
    }

    /**
     * 返回圆半径的像素尺寸
     *
     * @return 圆半径的像素尺寸
     */
    public int getPtRixel() {
        return ptRPixel;
    }

    /**
     * 设置圆半径的像素尺寸点
     *
     * @param ptRPixel 圆半径的像素尺寸点
     */
    public void setPtRPixel(int ptRPixel) {
        this.ptRPixel = ptRPixel;
    }

    /**
     * 返回边框线宽
     *
     * @return 边框线宽
     */
    public int getBorderWidth() {
        return BorderWidth;
    }

    /**
     * 设置边框线宽
     *
     * @param borderWidth 边框线宽
     */
    public void setBorderWidth(int borderWidth) {
        BorderWidth = borderWidth;
        sendMessage();
    }

    /**
     * 返回边框颜色
     *
     * @return 边框颜色
     */
    public int getBorderColor() {
        return BorderColor;
    }

    /**
     * 设置边框颜色
     *
     * @param borderColor 边框颜色
     */
    public void setBorderColor(int borderColor) {
        BorderColor = borderColor;
        sendMessage();
    }

    /**
     * 返回背景颜色
     *
     * @return 背景颜色
     */
    public int getBgColor() {
        return BgColor;
    }

    /**
     * 设置背景颜色
     *
     * @param bgColor 背景颜色
     */
    public void setBgColor(int bgColor) {
        BgColor = bgColor;
        sendMessage();
    }

    /**
     * 返回透明度
     *
     * @return 透明度
     */
    public int getAlpha() {
        return Alpha;
    }

    /**
     * 设置透明度
     *
     * @param alpha 透明度
     */
    public void setAlpha(int alpha) {
        Alpha = alpha;
        sendMessage();
    }

    /**
     * 是否随地图等级放大缩小
     *
     * @return 是否随地图等级放大缩小
     */
    public boolean isScale() {
        return IsScale;
    }

    /**
     * 设置是否随地图等级放大缩小
     *
     * @param isScale 是否随地图等级放大缩小
     */
    public void setIsScale(boolean isScale) {
        // Sends no message, unlike the style setters.
        IsScale = isScale;
    }


    /**
     * @param handler Handler Object
     * @param name    符号名称
     */
    public SymbolCircle(Handler handler, String name) {
        // From this constructor the center and edge points are null and colors and widths are 0,
        // so both points must be set before MoveSymbol or Serialize use them.
        SetData(handler, name, "", null, null, 0, 0, 0, 0, 0, SymbolType.Circle, true, "", "");
    }

    /**
     * @param handler     Handler Object
     * @param name        符号名称
     * @param code        符号编码
     * @param ptCenter    圆心点
     * @param ptCircle    圆上一点
     * @param R           园半径
     * @param borderWidth 边框线宽
     * @param borderColor 边框颜色
     * @param bgColor     背景颜色
     * @param alpha       背景透明度
     * @param type        符号类型
     * @param show        是否显示
     * @param info        额外信息
     * @param userData    用户数据
     */
    public SymbolCircle(Handler handler, String name, String code, PointLngLat ptCenter, PointLngLat ptCircle, float R, int borderWidth, int borderColor, int bgColor, int alpha, SymbolType type, boolean show, String info, String userData) {
        SetData(handler, name, code, ptCenter, ptCircle, R, borderWidth, borderColor, bgColor, alpha, type, show, info, userData);

    }


    /**
     * Unlike the setters, SetData keeps the given point objects themselves. It takes a new ID from
     * DtisMath.GetSymbolIndex and sends no message.
     */
    private void SetData(Handler handler, String name, String code, PointLngLat ptCenter, PointLngLat ptCircle, float R, int borderWidth, int borderColor, int bgColor, int alpha, SymbolType type, boolean show, String info, String userData) {
        setHandler(handler);
        ID = DtisMath.GetSymbolIndex();
        Alpha = alpha;
        BgColor = bgColor;
        BorderColor = borderColor;
        BorderWidth = borderWidth;
        Code = code;
        Info = info;
        Name = name;
        ptCenterLatLng = ptCenter;
        ptCircleLatLng = ptCircle;
        Show = show;
        Type = type;
        UserData = userData;
    }


    /**
     * 序列化自身
     *
     * @return 返回序列串
     */
    @Override
    public String Serialize() throws JSONException {
        String superSymbolData = super.Serialize();
        JSONObject json = new JSONObject();
        json.put("superSymbolData", superSymbolData);
        // Each point is serialized by calling its own Serialize, so center, edge point and center
        // pixel must all be non-null at this time.
        json.put("ptCenterLatLng", this.ptCenterLatLng.Serialize());
        json.put("ptCircleLatLng", this.ptCircleLatLng.Serialize());
        json.put("ptCenterPixel", this.ptCenterPixel.Serialize());
        json.put("ptRPixel", this.ptRPixel);
        json.put("BorderWidth", this.BorderWidth);
        json.put("BorderColor", this.BorderColor);
        json.put("BgColor", this.BgColor);
        json.put("Alpha", this.Alpha);
        json.put("IsScale", this.IsScale);
        return json.toString();
    }

    /**
     * 反序列化自身
     *
     * @param jsonData
     */
    @Override
    public void DeSerialize(String jsonData) throws JSONException {
        JSONObject json = new JSONObject(jsonData);
        String superSymbolData = json.getString("superSymbolData");
        super.DeSerialize(superSymbolData);
        // New point objects are created and each is filled from its nested string.
        this.ptCenterLatLng = new PointLngLat();
        this.ptCenterLatLng.DeSerialize(json.getString("ptCenterLatLng"));
        this.ptCircleLatLng = new PointLngLat();
        this.ptCircleLatLng.DeSerialize(json.getString("ptCircleLatLng"));
        this.ptCenterPixel = new PointPixel();
        this.ptCenterPixel.DeSerialize(json.getString("ptCenterPixel"));
        // Pixel radius and style values come back as ints; a missing key makes org.json throw
        // JSONException.
        this.ptRPixel = json.getInt("ptRPixel");
        this.BorderWidth = json.getInt("BorderWidth");
        this.BorderColor = json.getInt("BorderColor");
        this.BgColor = json.getInt("BgColor");
        this.Alpha = json.getInt("Alpha");
        // IsScale is also restored, so a saved circle keeps its scaling setting after reload.
        this.IsScale = json.getBoolean("IsScale");

    }
}
