/*
 * Keeps the map's mark symbols in one MarkLayers object and runs operations across all of them. It
 * pushes the current map level and scale to every symbol, finds or deletes symbols by user data,
 * hit-tests a screen pixel and shifts a symbol's geographic position. It also saves or loads the
 * whole layer set as text. The constructor builds the MarkLayers and SymbolFactory once from the
 * same Handler, and callers share them through getters. Selection is held here as a single symbol,
 * and a separate lazily created list backs index lookups by ID.
 */
package com.velravik.map.mark;

import android.content.res.Resources;
import android.os.Handler;

import com.velravik.map.common.DtisMath;
import com.velravik.map.internals.Core;
import com.velravik.map.io.DtisFile;
import com.velravik.map.struct.PointLngLat;
import com.velravik.map.struct.PointPixel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 标记管理
 */
public class MarkManager {

    /**
     * Holds every layer and symbol; each traversal in this class goes through its GetCount and
     * GetLayer.
     */
    private MarkLayers markLayers = null;
    private Handler pHandler = null;
    /**
     * Created on demand by DrawSymbolList; this is the list GetSblIndexByID searches, not the
     * layers.
     */
    private List<A_Symbol> drawSymbolList;
    /**
     * Last value passed to setPloatLevel; stays -1 until that is first called.
     */
    private int PloatLevel = -1;
    /**
     * Last value passed to setPloatScalce; stays 0 until that is first called.
     */
    private float PloatScalce = 0;
    /**
     * The single selected symbol, or null; replaced only through setSelectSbl.
     */
    private A_Symbol SelectSbl;

    private SymbolFactory symbolFactory;

    /**
     * @param pHandler 用户反馈消息处理对象
     */
    public MarkManager(Handler pHandler, Resources res, String packName, Core mapCore) {
        this.pHandler = pHandler;
        // MarkLayers gets this manager as well as the handler and map core.
        markLayers = new MarkLayers(this.pHandler, mapCore, this);
        symbolFactory = new SymbolFactory(pHandler);

    }

    /**
     * 返回等级
     */

    public int getPloatLevel() {
        return PloatLevel;
    }

    /**
     * 设置等级
     */

    public void setPloatLevel(int ploatLevel) {
        PloatLevel = ploatLevel;
        // Besides storing the level, copies it into each symbol of each layer; only symbols
        // present at this moment receive it from here.
        for (int i = 0; i < markLayers.GetCount(); i++) {
            for (int j = 0; j < markLayers.GetLayer(i).GetSblCount(); j++) {
                markLayers.GetLayer(i).GetSbl(j).setMapLevel(ploatLevel);
            }
        }
    }

    /**
     * 返回比例尺
     *
     * @return 比例尺
     */
    public float getPloatScalce() {
        return PloatScalce;
    }

    /**
     * 设置比例尺
     *
     * @param ploatScalce 比例尺
     */
    public void setPloatScalce(float ploatScalce) {
        PloatScalce = ploatScalce;
        // Same walk as setPloatLevel: every symbol currently in every layer gets the new scale.
        for (int i = 0; i < markLayers.GetCount(); i++) {
            for (int j = 0; j < markLayers.GetLayer(i).GetSblCount(); j++) {
                markLayers.GetLayer(i).GetSbl(j).setMapScale(ploatScalce);
            }
        }
    }

    /**
     * 返回当前所有符号
     *
     * @return 当前所有符号
     */
    public List<A_Symbol> DrawSymbolList() {
        // Built on first call, so callers and GetSblIndexByID never see a null list.
        if (drawSymbolList == null) {
            drawSymbolList = new ArrayList<A_Symbol>();
        }
        return drawSymbolList;
    }

    /**
     * 返回当前选择符号
     *
     * @return 当前选择符号
     */

    public A_Symbol getSelectSbl() {
        return SelectSbl;
    }

    /**
     * 设置当前选择符号
     *
     * @param selectSbl 当前选择符号
     */
    public void setSelectSbl(A_Symbol selectSbl) {

        // Only the previous selection's flag is cleared; the new symbol's select flag is left as
        // it is.
        if (SelectSbl != null)
            SelectSbl.setSelect(false);
        SelectSbl = selectSbl;
    }

    /**
     * 返回符号工厂object
     *
     * @return 符号工厂object
     */
    public SymbolFactory getSymbolFactory() {
        return symbolFactory;
    }

    /**
     * 返回层管理object
     *
     * @return 层管理object
     */
    public MarkLayers getMarkLayers() {
        return markLayers;
    }


    /**
     * 根据用户数据获得唯一符号,如果有多个,返回最初匹配的值
     *
     * @param userData
     * @return 找到一个符号则返回，否则返回null
     */
    public A_Symbol GetSymbolByUserData(Object userData) {
        A_Symbol sbl = null;
        // Layers are scanned by index and symbols in list order, so when several match, the one in
        // the lowest layer index, earliest in its list, is returned.
        for (int i = 0; i < markLayers.GetCount(); i++) {
            MarkLayer layer = markLayers.GetLayer(i);
            List<A_Symbol> listSbls = layer.GetAllSymbol();
            for (int j = 0; j < listSbls.size(); j++) {
                sbl = listSbls.get(j);
                // Compared with the symbol's userData equals, so an equal value matches, not only
                // the same object.
                if (sbl.getUserData().equals(userData))
                    return sbl;
            }
        }
        return null;
    }

    /**
     * 根据用户数据删除所有匹配的符号
     *
     * @param userData
     */
    public void DeleteSymbolByUserData(Object userData) {
        A_Symbol sbl = null;
        for (int i = 0; i < markLayers.GetCount(); i++) {
            MarkLayer layer = markLayers.GetLayer(i);
            List<A_Symbol> listSbls = layer.GetAllSymbol();
            // Backwards, as RemoveSbl shortens the list.
            for (int j = listSbls.size() - 1; j >= 0; j--) {
                sbl = listSbls.get(j);
                // Every match in every layer is removed, not just the first one found.
                if (sbl.getUserData().equals(userData)) {
                    layer.RemoveSbl(sbl.ID);
                }
            }
        }
    }


    /**
     * 捕获指定点所在的符号
     *
     * @param iPixX X
     * @param iPixY Y
     * @return 返回捕获到的符号，没有捕获到则返回null
     */
    public A_Symbol getCaptureSymbol(int iPixX, int iPixY) {
        A_Symbol sbl = null;
        // Layers go by index, skipping hidden layers and hidden symbols. The first symbol whose
        // shape holds the pixel is returned, so where shapes overlap the earlier one wins.
        for (int i = 0; i < getMarkLayers().GetCount(); i++) {
            MarkLayer layer = getMarkLayers().GetLayer(i);
            if (layer.IsShow()) {
                List<A_Symbol> listSbls = layer.GetAllSymbol();
                for (int j = 0; j < listSbls.size(); j++) {
                    sbl = listSbls.get(j);
                    if (!sbl.getShow()) {
                        sbl = null;
                        continue;
                    }
                    // Single-position types hit when their screen rectangle contains the pixel; a
                    // null rectangle counts as a miss.
                    if (sbl.getType() == SymbolType.Circle || sbl.getType() == SymbolType.Image
                            || sbl.getType() == SymbolType.Point || sbl.getType() == SymbolType.Text
                            || sbl.getType() == SymbolType.Picture) {
                        if (sbl.getRect() == null || !sbl.getRect().contains(iPixX, iPixY)) {
                            sbl = null;
                            continue;
                        } else {
                            return sbl;
                        }

                    } else if (sbl.getType() == SymbolType.Poly) {
                        SymbolPoly sp = (SymbolPoly) sbl;
                        // A polyline hits when DtisMath.PointOnLine, given tolerance 30, puts the
                        // pixel on its pixel points; null pixel points count as a miss.
                        if (sp.getPointFsPixel() == null || !DtisMath.PointOnLine(new PointPixel(iPixX, iPixY), sp.getPointFsPixel(), 30)) {
                            sbl = null;
                            continue;
                        } else {
                            return sbl;
                        }

                    } else if (sbl.getType() == SymbolType.CombatDividingLine) {
                        // Dividing lines use the same on-line test and tolerance as Poly.
                        SymbolCombatDividingLine sp = (SymbolCombatDividingLine) sbl;
                        if (sp.getPointFsPixel() == null || !DtisMath.PointOnLine(new PointPixel(iPixX, iPixY), sp.getPointFsPixel(), 30)) {
                            sbl = null;
                            continue;
                        } else {
                            return sbl;
                        }

                    } else if (sbl.getType() == SymbolType.Area) {
                        SymbolArea sArea = (SymbolArea) sbl;
                        // Areas hit by point-in-polygon on their pixel vertices rather than by
                        // rectangle, so a click in a concave notch misses.
                        if (sArea.getPointFsPixel() == null || !DtisMath.IsPointInPoly(sArea.getPointFsPixel(), new PointPixel(iPixX, iPixY))) {
                            sbl = null;
                            continue;
                        } else {
                            return sbl;
                        }
                    }
                }
            }
        }
        return sbl;

    }


    /**
     * 根据ID得到当前符号列表的索引
     *
     * @param ID
     * @return 成功返回索引，失败返回-1
     */
    public int GetSblIndexByID(String ID) {
        int index = -1;
        // DrawSymbolList() makes sure the list exists before the field is read. A null ID matches
        // a symbol whose ID is null, and the first match wins.
        for (int i = 0; i < DrawSymbolList().size(); i++) {
            A_Symbol sbl = drawSymbolList.get(i);
            if (ID == null ? sbl.getID() == null : ID.equals(sbl.getID())) {
                index = i;
                break;
            }
        }
        return index;
    }


    /**
     * 移动Symbol位置
     */
    public void MoveSymbol(A_Symbol symbol, double xl, double yl) {
        // A null symbol is ignored.
        if (symbol == null) {
            return;
        }
        // xl is added to longitude and yl to latitude; for example xl=0.5, yl=-0.25 moves (120.0,
        // 30.0) to (120.5, 29.75).
        double sblLngCenter, sblLatCenter, sbllngCircle, sbllatCircle;
        if (symbol.getType() == SymbolType.Circle) {
            SymbolCircle sblCircle = (SymbolCircle) symbol;
            sblLngCenter = sblCircle.getPtCenterLatLng().Lng();
            sblLatCenter = sblCircle.getPtCenterLatLng().Lat();
            sbllngCircle = sblCircle.getPtCircleLatLng().Lng();
            sbllatCircle = sblCircle.getPtCircleLatLng().Lat();
            // Center and rim point move by the same offset, so the difference between them is
            // unchanged.
            sblCircle.setPtCenterLatLng(new PointLngLat(sblLngCenter + xl, sblLatCenter + yl));
            sblCircle.setPtCircleLatLng(new PointLngLat(sbllngCircle + xl, sbllatCircle + yl));
        } else if (symbol.getType() == SymbolType.Poly) {
            SymbolPoly sblPoly = (SymbolPoly) symbol;
            List<PointLngLat> ps = sblPoly.getPointFsLatLng();
            // Vertices are changed in place and the same list is then passed back to the setter so
            // it runs; SymbolArea's setter calls sendMessage.
            for (int i = 0; i < ps.size(); i++) {
                ps.get(i).setLng(ps.get(i).Lng() + xl);
                ps.get(i).setLat(ps.get(i).Lat() + yl);
            }
            sblPoly.setPointFsLatLng(ps);
        } else if (symbol.getType() == SymbolType.CombatDividingLine) {
            SymbolCombatDividingLine sbl = (SymbolCombatDividingLine) symbol;
            List<PointLngLat> ps = sbl.getPointFsLatLng();
            for (int i = 0; i < ps.size(); i++) {
                ps.get(i).setLng(ps.get(i).Lng() + xl);
                ps.get(i).setLat(ps.get(i).Lat() + yl);
            }
            sbl.setPointFsLatLng(ps);
        } else if (symbol.getType() == SymbolType.Area) {
            SymbolArea sblArea = (SymbolArea) symbol;
            List<PointLngLat> ps = sblArea.getPointFsLatLng();
            for (int i = 0; i < ps.size(); i++) {
                ps.get(i).setLng(ps.get(i).Lng() + xl);
                ps.get(i).setLat(ps.get(i).Lat() + yl);
            }
            sblArea.setPointFsLatLng(ps);
        } else if (symbol.getType() == SymbolType.Image) {
            SymbolImage sblImage = (SymbolImage) symbol;
            // Single-point symbols get a fresh PointLngLat instead of a change to the object the
            // getter returned.
            PointLngLat ps = sblImage.getPositionLatLng();
            sblImage.setPositionLatLng(new PointLngLat(ps.Lng() + xl, ps.Lat() + yl));
        } else if (symbol.getType() == SymbolType.Picture) {
            SymbolPicture sblpic = (SymbolPicture) symbol;
            PointLngLat ps = sblpic.getPointLatLng();
            sblpic.setPointLatLng(new PointLngLat(ps.Lng() + xl, ps.Lat() + yl));
        } else if (symbol.getType() == SymbolType.Point) {
            SymbolPoint sblPoint = (SymbolPoint) symbol;
            PointLngLat ps = sblPoint.getPointLatLng();
            sblPoint.setPointLatLng(new PointLngLat(ps.Lng() + xl, ps.Lat() + yl));
        } else if (symbol.getType() == SymbolType.Text) {
            SymbolText sblText = (SymbolText) symbol;
            PointLngLat ps = sblText.getPointLngLat();
            // Here the offsets are cast to float before being added.
            sblText.setPointLngLat(new PointLngLat(ps.Lng() + (float) xl, ps.Lat() + (float) yl));
        }

    }

    /**
     * 保存作业空间
     *
     * @param fileName 作业空间名称
     * @throws JSONException
     */
    public void SaveWorkSpace(String fileName) throws JSONException {
        // Writes the serialized form of all layers through DtisFile.WriteTextFile, replacing the file.
        DtisFile.WriteTextFile(fileName, markLayers.Serialize());
    }

    /**
     * 打开作业空间
     *
     * @param fileName 作业空间名称
     * @throws JSONException
     */
    public void OpenWorkSpace(String fileName) throws JSONException {
        // The file text goes straight to MarkLayers.DeSerialize; JSON errors propagate to the
        // caller.
        String data = DtisFile.ReadTextFile(fileName);
        markLayers.DeSerialize(data);
    }

}
