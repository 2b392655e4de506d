/*
 * Describes a filled polygon mark: its geographic vertices, the pixel vertices kept for them, and
 * border and fill color, width and alpha. Geometry and style setters call the base symbol's
 * sendMessage. Pixel vertices are stored without a message and refresh the base Rect instead.
 * Serialize and DeSerialize write and read the same JSON keys, nesting the base symbol's own
 * serialized string under superSymbolData.
 */
package com.velravik.map.mark;

import android.graphics.Color;
import android.os.Handler;

import com.velravik.map.common.DtisMath;
import com.velravik.map.common.DtisUtility;
import com.velravik.map.struct.PointLngLat;
import com.velravik.map.struct.PointPixel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 面符号
 */

public class SymbolArea extends A_Symbol {
    /**
     * Geographic vertices; MarkManager.MoveSymbol shifts these objects in place.
     */
    protected List<PointLngLat> pointFsLatLng;
    /**
     * Screen vertices, used by MarkManager.getCaptureSymbol for its point-in-polygon hit test.
     */
    protected List<PointPixel> pointFsPixel;
    protected int BorderColor;
    protected int BorderWidth;
    protected int BorderAlpha;
    protected int BgColor;
    protected int BgAlpha;

    /**
     * 返回地理坐标点
     *
     * @return 地理坐标点
     */
    public List<PointLngLat> getPointFsLatLng() {
        return pointFsLatLng;
    }

    /**
     * 设置地理坐标点
     *
     * @param pointFs 地理坐标点
     */
    public void setPointFsLatLng(List<PointLngLat> pointFs) {
        // Keeps the caller's list itself, so later changes to that list show up in this symbol.
        pointFsLatLng = pointFs;
        sendMessage();
    }

    /**
     * 返回窗口坐标点
     *
     * @return 窗口坐标点
     */

    public List<PointPixel> getPointFsPixel() {
        return pointFsPixel;
    }

    /**
     * 设置窗口坐标点
     *
     * @param pointFsPixel 窗口坐标点
     */
    public void setPointFsPixel(List<PointPixel> pointFsPixel) {
        // Sends no message; Rect is rebuilt from the new points by DtisMath.GetRectByPoints with 5
        // as its second argument.
        this.pointFsPixel = pointFsPixel;
        Rect = DtisMath.GetRectByPoints(pointFsPixel, 5);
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
     * 返回边框宽度
     */
    public int getBorderWidth() {
        return BorderWidth;
    }

    /**
     * 设置边框宽度
     */
    public void setBorderWidth(int borderWidth) {
        BorderWidth = borderWidth;
        sendMessage();

    }

    /**
     * 返回边框透明度
     *
     * @return 边框透明度
     */
    public int getBorderAlpha() {
        return BorderAlpha;
    }

    /**
     * 设置边框透明度
     */
    public void setBorderAlpha(int borderAlpha) {
        BorderAlpha = borderAlpha;
        sendMessage();
    }

    /**
     * 返回填充颜色
     *
     * @return 填充颜色
     */
    public int getBgColor() {
        return BgColor;
    }

    /**
     * 设置填充颜色
     *
     * @param bgColor 填充颜色
     */
    public void setBgColor(int bgColor) {
        BgColor = bgColor;
        sendMessage();

    }

    /**
     * 返回填充透明度
     *
     * @return 填充透明度
     */
    public int getBgAlpha() {
        return BgAlpha;
    }

    /**
     * 设置填充透明度
     */
    public void setBgAlpha(int bgAlpha) {
        BgAlpha = bgAlpha;
        sendMessage();
    }


    /**
     * @param handler Handler Object
     */
    public SymbolArea(Handler handler) {
        // Defaults: no vertices, black border of width 1 and alpha 255, black fill with alpha 255,
        // shown, empty strings.
        SetData(handler, "", "", SymbolType.Poly, true, new ArrayList<PointLngLat>(), Color.rgb(0, 0, 0), 1, 255, Color.rgb(0, 0, 0), 255, "", "");

    }

    /**
     * @param handler Handler Object
     * @param name    符号名称
     */
    public SymbolArea(Handler handler, String name) {
        // Same defaults as the handler-only constructor, with the given name.
        SetData(handler, name, "", SymbolType.Poly, true, new ArrayList<PointLngLat>(), Color.rgb(0, 0, 0), 1, 255, Color.rgb(0, 0, 0), 255, "", "");
    }

    /**
     * @param handler     Handler Object
     * @param name        符号名称
     * @param code        符号编码
     * @param type        符号类型
     * @param show        是否显示
     * @param pointFs     地理坐标点列表
     * @param borderColor 边框颜色
     * @param borderWidth 边框宽度
     * @param borderAlpha 边框透明度
     * @param bgColor     背景颜色
     * @param bgAlpha     背景透明度
     * @param info        额外信息
     * @param userData    用户数据
     */
    public SymbolArea(Handler handler, String name, String code, SymbolType type, boolean show, List<PointLngLat> pointFs, int borderColor, int borderWidth, int borderAlpha, int bgColor, int bgAlpha, String info, String userData) {
        SetData(handler, name, code, type, show, pointFs, borderColor, borderWidth, borderAlpha, bgColor, bgAlpha, info, userData);

    }

    /**
     * Gives each instance a new ID from DtisMath.GetSymbolIndex. The type argument is not stored,
     * so Type is Area for every constructor. No message is sent.
     */
    private void SetData(Handler handler, String name, String code, SymbolType type, boolean show, List<PointLngLat> pointFs, int borderColor, int borderWidth, int borderAlpha, int bgColor, int bgAlpha, String info, String userData) {
        setHandler(handler);
        ID = DtisMath.GetSymbolIndex();
        this.Code = code;
        this.Info = info;
        this.Name = name;
        this.pointFsLatLng = pointFs;
        this.Show = show;
        Type = SymbolType.Area;
        this.UserData = userData;
        this.BorderAlpha = borderAlpha;
        this.BorderColor = borderColor;
        this.BorderWidth = borderWidth;
        this.BgAlpha = bgAlpha;
        this.BgColor = bgColor;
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
        // Point lists are stored as nested strings produced by DtisUtility, alongside the plain
        // int style fields.
        json.put("pointFsLatLng", DtisUtility.SerializePointFsLatLng(pointFsLatLng));
        json.put("pointFsPixel", DtisUtility.SerializePointFsPixel(pointFsPixel));
        json.put("BorderColor", BorderColor);
        json.put("BorderWidth", BorderWidth);
        json.put("BorderAlpha", BorderAlpha);
        json.put("BgColor", BgColor);
        json.put("BgAlpha", BgAlpha);
        return json.toString();
    }

    /**
     * 反序列化自身
     *
     * @param jsonData
     */
    @Override
    public void DeSerialize(String jsonData) throws JSONException {
        // Keys must match Serialize exactly; org.json's getString and getInt throw JSONException
        // when one is missing.
        JSONObject json = new JSONObject(jsonData);
        String superSymbolData = json.getString("superSymbolData");
        super.DeSerialize(superSymbolData);
        String pointFsLatLng = json.getString("pointFsLatLng");
        this.pointFsLatLng = DtisUtility.DeSerializePointFsLatLng(pointFsLatLng);
        String pointFsPixel = json.getString("pointFsPixel");
        // pointFsPixel is assigned directly, not through its setter, so Rect is not rebuilt here
        // and no message is sent.
        this.pointFsPixel = DtisUtility.DeSerializePointFsPixel(pointFsPixel);
        this.BorderColor = json.getInt("BorderColor");
        this.BorderWidth = json.getInt("BorderWidth");
        this.BorderAlpha = json.getInt("BorderAlpha");
        this.BgColor = json.getInt("BgColor");
        this.BgAlpha = json.getInt("BgAlpha");

    }
}
