/*
 * Draws every visible map symbol onto an Android Canvas and writes back the screen geometry each
 * symbol took up. DrawAllSymbol refills the manager's draw list from all layers. It then walks the
 * shown layers and shown symbols, sends each by SymbolType to a drawing routine for that kind, and
 * ends with DrawSblMark for the symbol's edge labels. Geographic points become pixels through
 * core.GeoToClient at core.zoom, while routines with a px flag also accept points that are already
 * pixels. Routines store pixel points and, for several kinds, a Rect on the symbol, and the
 * selection frame and label placement read these afterwards, so a shape is always drawn before its
 * labels.
 */
package com.velravik.map.maprender;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.velravik.map.common.DtisCommon;
import com.velravik.map.common.DtisMath;
import com.velravik.map.internals.Core;
import com.velravik.map.location.GpsCorrect;
import com.velravik.map.mark.A_Symbol;
import com.velravik.map.mark.DirectionEnum;
import com.velravik.map.mark.FontAttr;
import com.velravik.map.mark.MarkLayer;
import com.velravik.map.mark.MarkManager;
import com.velravik.map.mark.SymbolArea;
import com.velravik.map.mark.SymbolCircle;
import com.velravik.map.mark.SymbolCombatDividingLine;
import com.velravik.map.mark.SymbolImage;
import com.velravik.map.mark.SymbolPicture;
import com.velravik.map.mark.SymbolPoint;
import com.velravik.map.mark.SymbolPoly;
import com.velravik.map.mark.SymbolText;
import com.velravik.map.mark.SymbolType;
import com.velravik.map.struct.DtisPointType;
import com.velravik.map.struct.OpeartionState;
import com.velravik.map.struct.PointLngLat;
import com.velravik.map.struct.PointPixel;
import com.velravik.map.svg.BitmapInfo;
import com.velravik.map.svg.SvgUtility;

import java.util.ArrayList;
import java.util.List;

/**
 * Every member is static and there are no fields, so calls share nothing except what they write
 * onto symbols and read from core.
 */
public class SymbolRender {
    ///
    /// <summary>
    /// 绘制所有符号
    ///</summary>
    ///<param name="canvas">画布</param>
    ///<param name="core">内核</param>
    ///<param name="manager">符号管理对象</param>
    public static void DrawAllSymbol(Canvas canvas, Core core, MarkManager
                                  manager)
    {
        // The list from DrawSymbolList is reused rather than replaced: it is cleared and refilled
        // with every symbol of every layer, shown or hidden, in layer order and then symbol order.
        // A null list ends the whole frame before anything is drawn.
        List<A_Symbol> symbolList = manager.DrawSymbolList();
        if (null == symbolList) return ;
        symbolList.clear();

        for (int i = 0; i < manager.getMarkLayers().GetCount(); i++)
        {
            MarkLayer layer = manager.getMarkLayers().GetAllLayer().get(i);
            for (int j = 0; j < layer.GetSblCount(); j++)
            {
                A_Symbol sbl = layer.GetAllSymbol().get(j);
                symbolList.add(sbl);
            }
        }

        // Drawing goes through the layers by index and through each layer's symbols in list order,
        // so later layers and later symbols paint over earlier ones on the canvas.
        for (int i = 0; i < manager.getMarkLayers().GetCount(); i++)
        {
            MarkLayer layer = manager.getMarkLayers().GetLayer(i);

            if (layer.IsShow() == false)
                continue;
            List<A_Symbol> symbols = layer.GetAllSymbol();
            for (int j = 0; j < symbols.size(); j++)
            {
                A_Symbol sbl = symbols.get(j);
                // Hidden symbols are skipped before type dispatch, so they get neither a shape nor
                // labels, and the pixel geometry stored on them from an earlier frame stays as it
                // was.
                if (sbl.getShow() == false)
                    continue;
                //图片
                if (sbl.getType() == SymbolType.Image)
                {
                    SymbolImage sblImage = (SymbolImage)sbl;
                    DrawImage(canvas, core, sblImage,false);
                }
                else if (sbl.getType() == SymbolType.Picture)
                {
                    SymbolPicture sblPicture = (SymbolPicture)sbl;
                    DrawSymbolPicture(canvas, core, sblPicture);
                }
                else if (sbl.getType() == SymbolType.Point)
                {
                    SymbolPoint sblPoint = (SymbolPoint)sbl;
                    // Normal point symbols are drawn as filled circles, and every other point type
                    // is drawn from its bitmap through the SymbolPoint overload of DrawImage.
                    if (sblPoint.getPointType() == DtisPointType.normal)
                        DrawPoint(canvas, core, sblPoint);
                    else
                        DrawImage(canvas, core, sblPoint);
                }
                else if (sbl.getType() == SymbolType.Poly)
                {
                    SymbolPoly sblPoly = (SymbolPoly)sbl;
                    // A polyline with fewer than two vertices is skipped entirely, and because
                    // continue jumps to the next symbol, its DrawSblMark label pass is skipped as
                    // well.
                    if (sblPoly.getPointFsLatLng().size() < 2) continue;
                    if (sblPoly.getClosed())
                    {
                        //闭合
                        int length = sblPoly.getPointFsLatLng().size();
                        // A closed polyline is flattened into lng,lat pairs, and one extra pair
                        // repeats the first vertex to close the ring. A triangle, for example,
                        // gives 3 * 2 + 2 = 8 values, DrawLines draws 3 segments, and the pixel
                        // list below receives 4 points. DrawLines projects the points on its own,
                        // so the pixel ring is projected again here from the same array.
                        double[] newpts = new double[length * 2 + 2];
                        int c = 0;
                        for (int k = 0; k < length; k++)
                        {
                            newpts[c++] = sblPoly.getPointFsLatLng().get(k).Lng();
                            newpts[c++] = sblPoly.getPointFsLatLng().get(k).Lat();
                        }
                        //末尾点=第1点
                        newpts[length * 2] = sblPoly.getPointFsLatLng().get(0).Lng();
                        newpts[length * 2 + 1] = sblPoly.getPointFsLatLng().get(0).Lat();
                        DrawLines(canvas, core, newpts, sblPoly.getBorderColor(), sblPoly.getBorderWidth(), sblPoly.getBorderAlpha(),false);
                        // The pixel ring repeats the first vertex, as the drawn lines do.
                        List<PointPixel> lstPts = new ArrayList<PointPixel>();
                        for (int k = 0; k < newpts.length; k += 2)
                            lstPts.add(core.GeoToClient(new PointLngLat(newpts[k], newpts[k + 1]), core.zoom));
                        sblPoly.setPointFsPixel(lstPts);
                    }
                    else
                    {
                        // With exactly two vertices, one DrawLine call both draws the segment and
                        // returns its two projected endpoints, which become the stored pixel
                        // points.
                        if (sblPoly.getPointFsLatLng().size() == 2)
                        {
                            //线线
                            List<PointPixel> ptPixel = DrawLine(canvas, core, sblPoly.getPointFsLatLng().get(0).Lng(), sblPoly.getPointFsLatLng().get(0).Lat(), sblPoly.getPointFsLatLng().get(1).Lng(), sblPoly.getPointFsLatLng().get(1).Lat(), sblPoly.getBorderColor(), sblPoly.getBorderWidth(), sblPoly.getBorderAlpha(), false);
                            sblPoly.setPointFsPixel(ptPixel);
                        }
                        else
                        {
                            //线
                            List<PointPixel> lstPts = new ArrayList<PointPixel>();
                            // Each segment's two projected endpoints are appended, so every
                            // interior vertex appears twice. Three vertices p0, p1, p2 give the
                            // stored list [p0, p1, p1, p2], and anything that reads these pixel
                            // points must expect this pair layout.
                            for (int k = 1; k < sblPoly.getPointFsLatLng().size(); k++)
                            {
                                List<PointPixel> pts = DrawLine(canvas, core, sblPoly.getPointFsLatLng().get(k - 1).Lng(), sblPoly.getPointFsLatLng().get(k - 1).Lat(), sblPoly.getPointFsLatLng().get(k).Lng(), sblPoly.getPointFsLatLng().get(k).Lat(), sblPoly.getBorderColor(), sblPoly.getBorderWidth(), sblPoly.getBorderAlpha(),false);

                                lstPts.add(pts.get(0));
                                lstPts.add(pts.get(1));
                            }
                            sblPoly.setPointFsPixel(lstPts);
                        }
                        Paint paint = new Paint();
                        paint.setColor(Color.BLACK);
                        // Only open polylines reach this check, so closed ones never get a
                        // selection frame here. An open polyline with no rect also skips the label
                        // pass, since continue jumps past DrawSblMark.
                        if (sblPoly.getRect() == null) continue;
                        if (sblPoly.isSelect())
                            sblPoly.DrawSblRect(canvas, sblPoly.getRect(), paint);
                    }

                }



                // The dispatch chain begins again with a plain if, but a symbol has only one type,
                // so at most one drawing branch runs for each symbol.
                if (sbl.getType() == SymbolType.CombatDividingLine)
                {
                    //线
                    SymbolCombatDividingLine sblCombatDividingLine = (SymbolCombatDividingLine)sbl;
                    DrawCombatDividingLine(canvas, core, sblCombatDividingLine);
                    Paint paint = new Paint();
                    paint.setColor(Color.BLACK);
                    // A dividing line with no rect skips both its selection frame and, through
                    // continue, its labels. DrawCombatDividingLine sets the rect only when it runs
                    // to the end.
                    if (sblCombatDividingLine.getRect() == null) continue;
                    if (sblCombatDividingLine.isSelect())
                        sblCombatDividingLine.DrawSblRect(canvas, sblCombatDividingLine.getRect(), paint);
                }
                else if (sbl.getType() == SymbolType.Area)
                {
                    SymbolArea sblArea = (SymbolArea)sbl;
                    DrawArea(canvas, core, sblArea,false);
                }

                else if (sbl.getType() == SymbolType.Circle)
                {
                    SymbolCircle sblCircle = (SymbolCircle)sbl;
                    DrawCircle(canvas, core, sblCircle);
                }


                //文字
                else if (sbl.getType() == SymbolType.Text)
                {
                    SymbolText sblText = (SymbolText)sbl;
                    float fontSize = sblText.getFontSize();

                    // A scaled text symbol gets a font size from core.GetSizeByScale using the
                    // level and scale stored on the symbol. Otherwise the stored size is used as
                    // it is, and a size of 0 leaves the paint's default in DrawText.
                    if (sblText.isScale())
                        fontSize = core.GetSizeByScale(sblText.getFontSize(), sblText.getMapLevel(), sblText.getMapScale(), true);

                    DrawText(canvas, core, sblText, fontSize);
                }
                // Labels come last so they paint over the shape, and they are placed around the
                // rect that the drawing routine has just stored.
                DrawSblMark(canvas, core, sbl);
            }
        }
    }
    /**
     * The radius is the pixel distance between the projected centre and the projected rim point,
     * so the circle grows and shrinks with zoom. The circle is filled with the background colour
     * and alpha and then stroked with the border. The centre, the radius truncated to int and a
     * bounding rect are stored on the symbol for selection and labels.
     */
    private static void DrawCircle(Canvas canvas, Core core, SymbolCircle sblCircle) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        PointLngLat p1 = new PointLngLat(sblCircle.getPtCenterLatLng().Lng(), sblCircle.getPtCenterLatLng().Lat());
        PointLngLat p2 = new PointLngLat(sblCircle.getPtCircleLatLng().Lng(), sblCircle.getPtCircleLatLng().Lat());
        float r = DtisMath.GetPointerLength(core.GeoToClient(p1, core.zoom), core.GeoToClient(p2, core.zoom));

        PointPixel point = core.GeoToClient(p1, core.zoom);
        paint.setColor(sblCircle.getBgColor());
        paint.setAlpha(sblCircle.getAlpha());

        // The fill is painted before the border so the stroke lies on top of it, and reset() then
        // clears the fill colour, alpha and style before the stroke settings are applied.
        canvas.drawCircle(point.X(), point.Y(), r, paint);
        paint.reset();
        paint.setAntiAlias(true);


        paint.setColor(sblCircle.getBorderColor());
        paint.setStrokeWidth(sblCircle.getBorderWidth());
        paint.setStyle(Paint.Style.STROKE);
        Rect rect = new Rect();
        // The stored rect pads the circle on every side by the border width. For example, centre
        // (100, 100), r = 40 and border 2 give left 58, right 142, top 58 and bottom 142.
        rect.left = (int) (point.X() - r - sblCircle.getBorderWidth());
        rect.right = (int) (point.X() + r + sblCircle.getBorderWidth());
        rect.top = (int) (point.Y() - r - sblCircle.getBorderWidth());
        rect.bottom = (int) (point.Y() + r + sblCircle.getBorderWidth());
        sblCircle.setRect(rect);
        sblCircle.setPtCenterPixel(new PointPixel(point.X(), point.Y()));
        sblCircle.setPtRPixel((int) r);

        canvas.drawCircle(point.X(), point.Y(), r, paint);

        paint.reset();
        paint.setColor(Color.BLACK);
        if (sblCircle.isSelect())
            sblCircle.DrawSblRect(canvas, sblCircle.getRect(), paint);

    }

    /**
     * Draws a normal point as a filled circle whose radius comes from the symbol in pixels,
     * without zoom scaling. The projected centre is stored as the point's pixel position. The
     * selection frame uses getRect() as it stands, because this routine never updates the rect.
     */
    private static void DrawPoint(Canvas canvas, Core core, SymbolPoint sblPoint) {
        Paint paint = new Paint();
        paint.setColor(sblPoint.getColor());
        paint.setAntiAlias(true);
        PointLngLat p = new PointLngLat(sblPoint.getPointLatLng().Lng(), sblPoint.getPointLatLng().Lat());
        PointPixel point = core.GeoToClient(p, core.zoom);

        canvas.drawCircle(point.X(), point.Y(), sblPoint.getRadius(), paint);
        sblPoint.setPointPixel(new PointPixel(point.X(), point.Y()));
        paint.reset();
        paint.setColor(Color.BLACK);
        if (sblPoint.isSelect())
            sblPoint.DrawSblRect(canvas, sblPoint.getRect(), paint);

    }
        /// <summary>
    /// 绘制区域对象
    /// </summary>
    /// <param name="px">是否以像素坐标绘制</param>
    private static void DrawArea(Canvas canvas, Core core, SymbolArea  pSymbolArea, boolean px)
    {

        // The routine needs at least one vertex, because pts[0] and pts[1] are read without any
        // check further down. The coordinates are lng,lat when px is false and pixels when px is
        // true.
        int c = 0;
        int count = pSymbolArea.getPointFsLatLng().size();

        double[] pts = new double[count * 2];
        for (int k = 0; k < count; k++)
        {
            pts[c++] =pSymbolArea.getPointFsLatLng().get(k).Lng();
            pts[c++] = pSymbolArea.getPointFsLatLng().get(k).Lat();
        }
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // newpts keeps the input coordinates unprojected, with the first pair repeated to close
        // the outline. It goes to DrawLines with the same px flag, so DrawLines does its own
        // projection for the border.
        double[] newpts = new double[pts.length + 2];
        for (int i = 0; i < pts.length; i++)
            newpts[i] = pts[i];
        newpts[pts.length] = pts[0];
        newpts[pts.length + 1] = pts[1];
        PointPixel point = new PointPixel(0,0);
        // pts is overwritten in place with pixel coordinates: each pair is projected when px is
        // false and truncated to long when px is true. After this loop every read of pts is in
        // screen space.
        for (int i = 0; i < pts.length; i += 2)
        {
            if (px == false)
            {
                PointLngLat p = new PointLngLat(pts[i], pts[i + 1]);

                point = core.GeoToClient(p, core.zoom);
            }
            else
                point = new PointPixel((long)pts[i], (long)pts[i + 1]);

            pts[i] = point.X();
            pts[i + 1] = point.Y();


        }


        // The fill path starts at the first vertex and lineTo visits every vertex, the first one
        // included, before close() joins the last vertex back to the start.
        Path path = new Path();
        path.moveTo((float)pts[0], (float)pts[1]);
        for (int i = 0; i < pts.length; i += 2)
        {
            path.lineTo((float)pts[i], (float)pts[i + 1]);
        }

        path.close();
        paint.setColor(pSymbolArea.getBgColor());
        paint.setAlpha(pSymbolArea.getBgAlpha());
        canvas.drawPath(path, paint);
        // The border is drawn after the fill so it sits on top, using the closed unprojected copy
        // and the border colour, width and alpha.
        DrawLines(canvas, core, newpts, pSymbolArea.getBorderColor(), pSymbolArea.getBorderWidth(), pSymbolArea.getBorderAlpha(),px);
        // The stored pixel ring holds each vertex once plus a repeat of the first. A square
        // therefore stores 5 points, which matches the closed-polyline layout in DrawAllSymbol.
        List<PointPixel> polyPoints = new ArrayList<PointPixel>();
        for (int i = 0; i < pts.length / 2; i++)
        {
            polyPoints.add(new PointPixel((long)pts[i * 2],  (long)pts[i * 2 + 1]));

        }
        polyPoints.add(new PointPixel((long)pts[0],(long) pts[1]));
        pSymbolArea.setPointFsPixel(polyPoints);
        paint.reset();
        paint.setColor(Color.BLACK);
        // The selection frame uses the rect already on the symbol, because this routine never
        // computes one.
        if (pSymbolArea.isSelect())
            pSymbolArea.DrawSblRect(canvas, pSymbolArea.getRect(), paint);
    }


    ///
/// <summary>
/// 绘制多段线
/// </summary>
///<param name="canvas">画布</param>
///<param name="core">内核</param>
///<param name="pts">点</param>
///<param name="color">颜色</param>
///<param name="borderWidth">边线宽度</param>
///<param name="alpha">透明度</param>
    private static void DrawLines(Canvas canvas, Core core, double[] pts, int color, int borderWidth, int alpha, boolean px)
    {
        // pts holds x,y pairs, and each loop step draws from the previous pair to the current one.
        // Six values give two segments, while two values draw nothing because the loop starts at
        // index 2.
        if (pts.length < 2) return;
        for (int i = 2; i < pts.length; i += 2)
        {
            DrawLine(canvas, core, pts[i - 2], pts[i - 1], pts[i], pts[i + 1], color, borderWidth, alpha, px);
        }
    }


    /**
     * Draws one stroked segment with the given colour, alpha and width, projecting both ends when
     * px is false or truncating them to long when px is true. It returns two new PointPixel
     * objects holding the drawn start and end, which callers store as the symbol's pixel geometry.
     */
    private static List<PointPixel> DrawLine(Canvas canvas, Core core, double startX, double startY, double stopX, double stopY, int color, int borderWidth, int alpha, boolean px)
    {
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setAlpha(alpha);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(borderWidth);
        paint.setStyle(Paint.Style.STROKE);
        PointPixel pStart = new PointPixel(0,0);
        PointPixel pEnd = new PointPixel(0, 0);
        if (px == false)
        {
            pStart = core.GeoToClient(new PointLngLat(startX, startY), core.zoom);
            pEnd = core.GeoToClient(new PointLngLat(stopX, stopY), core.zoom);
        }
        else
        {
            pStart.setX((long)startX);
            pStart.setY((long)startY);
            pEnd.setX((long)stopX);
            pEnd.setY((long)stopY);
        }
        canvas.drawLine(pStart.X(), pStart.Y(), pEnd.X(), pEnd.Y(), paint);
        List<PointPixel> pts = new ArrayList<PointPixel>();
        pts.add(new PointPixel(pStart.X(), pStart.Y()));
        pts.add(new PointPixel(pEnd.X(), pEnd.Y()));
        return pts;

    }

    /// <summary>
    /// 绘制图片
    /// </summary>
    /// <param name="canvas">画布</param>
    /// <param name="core">内核</param>
    /// <param name="sblImage">图片实体</param>
    /// <param name="px">是否为像素点</param>
    private static void DrawImage(Canvas canvas, Core core, SymbolImage sblImage, boolean px)

    {

        // Nothing is drawn when the source bitmap is null, and in that case the position pixel and
        // the rect stay as they were.
        if (sblImage.getBmpInfo().getBmp() == null) return;


        int bWidth, bheight;
        float x, y;
        PointLngLat p = new PointLngLat(sblImage.getPositionLatLng().Lng(), sblImage.getPositionLatLng().Lat());
        PointPixel point=new PointPixel(0,0);
        // In pixel mode the position fields are read as x and y, so callers pass screen
        // coordinates through the same lng/lat slots.
        if (px == false)
        {
            point=core.GeoToClient(p, core.zoom);
        }
        else
        {
            point.setX((long)sblImage.getPositionLatLng().Lng());
            point.setY((long)sblImage.getPositionLatLng().Lat());
        }
        // The hot-spot offsets are scaled for the symbol's map level and scale and added to the
        // anchor, so x and y are the shifted point that DrawBmp later draws at.
        float ox= core.GetSizeByScale(sblImage.getBmpInfo().getHotOffsetX(), sblImage.getMapLevel(), sblImage.getMapScale(), false);
        float oy= core.GetSizeByScale(sblImage.getBmpInfo().getHotOffsetY(), sblImage.getMapLevel(), sblImage.getMapScale(), false);
        point.setX((long) (point.X() + ox));
        point.setY((long) (point.Y() + oy));
        x = point.X();
        y = point.Y();
        Bitmap drawImage = sblImage.getBmpInfo().getBmp();
        bWidth = drawImage.getWidth();
        bheight = drawImage.getHeight();

        // width is the source bitmap width scaled for the symbol's level and scale. Anything 1 px
        // wide or narrower is not drawn at all.
        float width = core.GetSizeByScale(bWidth, sblImage.getMapLevel(), sblImage.getMapScale(), true);

        //太小 有时信息居中显示 ，使它不绘制
        if (width <= 1) return;
       // A scaled image with a non-empty code, drawn while core.pOpState is NONE, is drawn from a
       // cached bitmap generated from that code. Every other case, including any other operation
       // state, goes to the else branch and uses the source bitmap.
       if (sblImage.isScale() && sblImage.getCode().length() > 0 && core.pOpState == OpeartionState.NONE) {
            // Drawing here needs a cached bitmap that already exists. This branch only replaces a
            // cached bitmap whose width is wrong and never creates the first one.
            if (sblImage.getDrawBmp() == null) return;
            // The cache is rebuilt only when its width differs from the truncated target. For
            // example, a cached width of 48 with a target of 47.6 gives (int) 47, so the bitmap is
            // rebuilt, while a target of 48.3 keeps the cache.
            if (sblImage.getDrawBmp().getWidth() != (int) width) {
                BitmapInfo drawBmpInfo = SvgUtility.GetBitmap("code", sblImage.getCode(), width, sblImage.getColor());
                sblImage.setDrawBmp(drawBmpInfo.getBmp());
            }
            if (sblImage.getDrawBmp() == null) return;
            // The rect is centred on (x, y) and uses integer halves of the bitmap size. A
            // 31-px-wide bitmap at x = 100 gives left 85 and right 115, which is 30 wide.
            Rect rect = new Rect();
            rect.left = (int) (x - sblImage.getDrawBmp().getWidth() / 2);
            rect.top = (int) (y - sblImage.getDrawBmp().getHeight() / 2);
            rect.right = (int) (x + sblImage.getDrawBmp().getWidth() / 2);
            rect.bottom = (int) (y + sblImage.getDrawBmp().getHeight()/ 2);
            sblImage.setRect(rect);

           // The image is culled when its rect lies completely to the right of, left of, below or
           // above core.drawRect. Because the tests use >= and <=, a rect that only touches an
           // edge also counts as outside and is skipped.
           if (rect.left >= core.drawRect.right) return;
           if (rect.right <= core.drawRect.left) return;
           if (rect.top >= core.drawRect.bottom) return;
           if (rect.bottom <= core.drawRect.top) return;
           DrawBmp(canvas, sblImage.getDrawBmp(), sblImage.getR(), x, y, sblImage.getIsCentre());
           // In this branch the position pixel is recorded only once the image has actually been
           // drawn, so a culled image keeps its old position.
           sblImage.setPositionPixel(new PointPixel((long) x, (long) y));
       }
       else
        {



            float scalc;
            if (sblImage.isScale())
            {
                // The factor is the scaled width over the source width, and it is applied to both
                // axes. A 64-px source with width 32 gives 0.5, and Bitmap.createBitmap with
                // filtering produces a new 32-px bitmap for this frame only.
                scalc = width / bWidth;
                Matrix matrix2 =new Matrix();
                matrix2.postScale(scalc, scalc);
                bWidth = drawImage.getWidth();
                bheight = drawImage.getHeight();
                if (bWidth <= 0 || bheight < 0)
                    return;
                if (bWidth <= 0 || bheight <= 0)
                    return;
                drawImage = Bitmap.createBitmap(drawImage, 0, 0, bWidth, bheight, matrix2, true);

            }
            // In this branch the position pixel is recorded before culling. Culling then reads the
            // rect already on the symbol, because no rect is computed here.
            sblImage.setPositionPixel(new PointPixel((long) x, (long) y));
            if (sblImage.getRect().left >= core.drawRect.right) return;
            if (sblImage.getRect().right <= core.drawRect.left) return;
            if (sblImage.getRect().top >= core.drawRect.bottom) return;
            if (sblImage.getRect().bottom <= core.drawRect.top) return;
            DrawBmp(canvas, drawImage, sblImage.getR(), x, y, sblImage.getIsCentre());
        }
        // The selection frame is drawn only when the routine reaches this point. Any early return
        // above, from culling, the size check or a missing bitmap, also skips the frame.
        if (sblImage.isSelect()) {
            Paint paint = new Paint();
            paint.setColor(Color.BLACK);
            sblImage.DrawSblRect(canvas, sblImage.getRect(), paint);
        }

        drawImage = null;


    }


    /**
     * Positions a bitmap picture at its geographic point and draws it centred there, without
     * rotation. A scaled picture is resized into its draw bitmap, and an unscaled one draws its
     * source bitmap directly. Afterwards the projected anchor and a rect centred on it, the size
     * of the draw bitmap, are stored on the symbol.
     */
    private static void DrawSymbolPicture(Canvas canvas, Core core, SymbolPicture sblPic) {

        if (sblPic == null) return;
        if (sblPic.getBmp() == null) return;
        if (sblPic.isScale() == true) {

            int bWidth = sblPic.getBmp().getWidth();
            int bheight = sblPic.getBmp().getHeight();

            // Source bitmaps 1 px or smaller on either side are not drawn, and the stored point
            // and rect are left unchanged.
            if (bWidth <= 1 || bheight <= 1) return;

            float width = core.GetSizeByScale(bWidth, sblPic.getMapLevel(), sblPic.getMapScale(), true);

            float height = core.GetSizeByScale(bheight, sblPic.getMapLevel(), sblPic.getMapScale(), true);

            // The picture is skipped only when its scaled width is greater than the view width and
            // its scaled height is greater than the view height. A picture that is wide but short
            // is still drawn.
            if (width > core.pViewWidth && height > core.pViewHeight)
                return;
            if (sblPic.getRect() != null) {
                // The rect stored by the previous draw decides whether to rescale. If any of these
                // edge tests holds, the draw bitmap kept from before is drawn again without being
                // resized.
                if (sblPic.getRect().right < 0 || sblPic.getRect().top < 0 || sblPic.getRect().bottom > core.pViewHeight || sblPic.getRect().left > core.pViewWidth) {

                } else {
                    //太小 有时信息居中显示 ，使它不绘制
                    if (width <= 1) return;

                    // The factor is the scaled width over the source width, applied to both axes.
                    // A 100-px source scaled to 150 gives 1.5, so the draw bitmap becomes 150 px
                    // wide and keeps its aspect ratio.
                    float scalc = width / bWidth;
                    Matrix matrix2 = new Matrix();
                    matrix2.postScale(scalc, scalc);
                    bWidth = sblPic.getBmp().getWidth();
                    bheight = sblPic.getBmp().getHeight();
                    sblPic.setDrawBmp(Bitmap.createBitmap(sblPic.getBmp(), 0, 0, bWidth, bheight, matrix2, true));
                }
            } else {

                //太小 有时信息居中显示 ，使它不绘制
                if (width <= 1) return;

                float scalc = width / bWidth;
                Matrix matrix2 = new Matrix();
                matrix2.postScale(scalc, scalc);
                bWidth = sblPic.getBmp().getWidth();
                bheight = sblPic.getBmp().getHeight();
                sblPic.setDrawBmp(Bitmap.createBitmap(sblPic.getBmp(),0, 0, bWidth, bheight, matrix2, true));
            }
        } else {

            // An unscaled picture shares its source bitmap as the draw bitmap, and nothing is
            // copied.
            sblPic.setDrawBmp(sblPic.getBmp());
        }

        PointPixel pixelPoint = new PointPixel();
        // When DtisCommon.IsGoogleMapTile is set, the position goes through GpsCorrect.transform
        // before projection. The output array is read as latitude at index 0 and longitude at
        // index 1.
        if (DtisCommon.IsGoogleMapTile == true) {
            double[] latlng = new double[2];
            GpsCorrect.transform(sblPic.getPointLatLng().Lat(), sblPic.getPointLatLng().Lng(), latlng);
            PointLngLat newLngLat = new PointLngLat(latlng[1], latlng[0]);
            pixelPoint = core.GeoToClient(newLngLat, core.zoom);
        } else {
            pixelPoint = core.GeoToClient(sblPic.getPointLatLng(), core.zoom);
        }

        // The angle is always 0 and centring is on, so the draw bitmap's middle sits on the
        // projected anchor.
        DrawBmp(canvas, sblPic.getDrawBmp(), 0f, pixelPoint.X(), pixelPoint.Y(), true);
        sblPic.setPointPixel(pixelPoint);
        // The stored rect is the drawn bitmap, centred on the anchor.
        Rect rect = new Rect();
        rect.left = (int) (pixelPoint.X() - sblPic.getDrawBmp().getWidth() / 2);
        rect.top = (int) (pixelPoint.Y() - sblPic.getDrawBmp().getHeight() / 2);
        rect.right = (int) (pixelPoint.X() + sblPic.getDrawBmp().getWidth() / 2);
        rect.bottom = (int) (pixelPoint.Y() + sblPic.getDrawBmp().getHeight() / 2);
        sblPic.setRect(rect);
        if (sblPic.isSelect()) {
            Paint paint = new Paint();
            paint.setColor(Color.BLACK);
            sblPic.DrawSblRect(canvas, sblPic.getRect(), paint);
        }


    }
    /// <summary>
    /// 绘制图片
    /// </summary>
    /// <param name="canvas">画布</param>
    /// <param name="bmp">图片</param>
    /// <param name="r">旋转角度</param>
    /// <param name="x">图片中心点</param>
    /// <param name="y">图片中心点</param>
    /// <param name="center">是否线头居中</param>
    private static void DrawBmp(Canvas canvas, Bitmap bmp, float r, float x, float y, boolean center)
    {

        Paint paint=new Paint();
        Matrix matrix=new Matrix();
        // The rotation is the negated angle r in degrees, taken about the bitmap's centre, and it
        // is applied before the translation so the bitmap turns in place and then moves.
        matrix.postRotate(-r,bmp.getWidth()/2,bmp.getHeight()/2);
        // Centring subtracts half the width and half the height.
        if(center) {
            x-= bmp.getWidth() / 2;
            y-= bmp.getHeight() / 2;
        }
        // After centring, (x, y) is the top-left corner of the unrotated bitmap. A 40x20 bitmap
        // centred at (100, 50), for example, is translated to (80, 40).
        matrix.postTranslate(x,  y);
        canvas.drawBitmap(bmp, matrix,paint);
        paint.reset();
        paint.setColor(Color.BLACK);

    }
    /// <summary>
    /// 绘制点符号
    /// </summary>
    /// <param name="canvas">画布</param>
    /// <param name="core">内核</param>
    /// <param name="sblPoint">点符号实体</param>
    private static void DrawImage(Canvas canvas, Core core, SymbolPoint sblPoint)
    {
        // A point symbol without a bitmap draws nothing, and its stored pixel point and selection
        // frame are left unchanged.
        if (sblPoint.getBmp() == null) return;

        Paint paint=new Paint();
        Matrix matrix=new Matrix();

        PointLngLat p = new PointLngLat(sblPoint.getPointLatLng().Lng(), sblPoint.getPointLatLng().Lat());
        PointPixel point = core.GeoToClient(p, core.zoom);

        // A rotation of 0 leaves the matrix unchanged, so the only effect is the translation that
        // follows.
        matrix.postRotate(0, sblPoint.getBmp().getWidth()/2, sblPoint.getBmp().getHeight()/2);
        // The top-left corner is the projected point minus the offsets and minus half the bitmap
        // size. A 32x32 bitmap at (200, 100) with zero offsets is drawn from (184, 84).
        float x = point.X() - sblPoint.getOx()-sblPoint.getBmp().getWidth()/2;
        float y = point.Y() - sblPoint.getOy()-sblPoint.getBmp().getHeight()/2;
        matrix.postTranslate(x, y);
        canvas.drawBitmap(sblPoint.getBmp(),matrix,paint);
        // The stored pixel point is this top-left corner rather than the projected anchor.
        sblPoint.setPointPixel(new PointPixel((long)x, (long)y));
        paint.reset();
        paint.setColor(Color.BLACK);
        if (sblPoint.isSelect())
            sblPoint.DrawSblRect(canvas, sblPoint.getRect(), paint);

    }
    /// <summary>
    /// 绘制文本
    /// </summary>
    /// <param name="canvas">画布</param>
    /// <param name="core">内核</param>
    /// <param name="sblText">文字实体</param>
    /// <param name="fontSize">字体大小</param>
    private static void DrawText(Canvas canvas, Core core, SymbolText sblText, float fontSize)
    {
        Paint paint=new Paint();
        // A typeface is built only when a family name is given, and an empty name keeps the
        // paint's default typeface.
        if(sblText.getFamilyName().length()>0)
            paint.setTypeface(Typeface.create(sblText.getFamilyName(),sblText.getStyle()));
        paint.setColor(sblText.getColor());
        paint.setAntiAlias(true);
        if(fontSize!=0)
            paint.setTextSize(fontSize);
        PointLngLat p = new PointLngLat(sblText.getPointLngLat().Lng(), sblText.getPointLngLat().Lat());
        PointPixel point = core.GeoToClient(p, core.zoom);
        // The text starts at the projected point plus the symbol's offsets. Canvas.drawText treats
        // y as the baseline, so the glyphs sit mostly above it.
        canvas.drawText(sblText.getText(),point.X()+sblText.getOx(),point.Y()+ sblText.getOy(), paint);
        sblText.setPointPixel(new PointPixel(point.X() + sblText.getOx(), point.Y() + sblText.getOy()));
        Rect rect=new Rect();
        // getTextBounds measures relative to a baseline at the origin, so top is usually negative.
        // Shifting it by the stored pixel point turns it into screen space: bounds top -12 and
        // bottom 3 at baseline y 100 give a rect from 88 to 103.
        paint.getTextBounds(sblText.getText(),0,sblText.getText().length(),rect);
        rect.left=(int)(rect.left+sblText.getPointPixel().X());
        rect.right=(int)(rect.right+sblText.getPointPixel().X());
        rect.top=(int)(rect.top+sblText.getPointPixel().Y());
        rect.bottom=(int)(rect.bottom+sblText.getPointPixel().Y());
        sblText.setRect(rect);
        paint.reset();
        paint.setColor(Color.BLACK);
        if (sblText.isSelect())
            sblText.DrawSblRect(canvas, sblText.getRect(), paint);

    }

    /**
     * Draws a dividing line with a level symbol in the middle of each segment, a short tick at
     * each vertex, a tick at the last vertex, and a duty arrow on the first segment. All sizes
     * grow with the same zoom factor. The rect around the drawn points and the projected start of
     * every segment are stored on the symbol.
     */
    private static void DrawCombatDividingLine(Canvas canvas, Core core, SymbolCombatDividingLine sbl)
    {
        List<PointPixel> ptPixel = new ArrayList<PointPixel>();
        List<PointPixel> ptPixel2 = new ArrayList<PointPixel>();


        float LevelWidth = 0.0f;
        //根据级别调整宽度
        double s = 0.0;
        LevelWidth = core.GetSizeByScale((float) sbl.getLevelSymbolWidth(), sbl.getMapLevel(), sbl.getMapScale(), true);
        // s is the ratio of the scaled symbol width to its base width. For example, base 20 scaled
        // to 30 gives s = 1.5, which then stretches the symbol's room, the gap, the tick length and
        // the duty length.
        s = LevelWidth / sbl.getLevelSymbolWidth();
        boolean bIsRight = sbl.getbIsRight();
        double dLevelGap = sbl.getLevelGap() * (s);//指定层级的层级符号的间隔
        double dLevelSymbolWidth = sbl.getLevelSymbolWidth() * (s);//指定层级的层级符号
        double dBelongLineLength = sbl.getBelongLineLength() * (s);//隶属线段的长度
        double dDutyScale = sbl.getDutyScale();//职责起始点距离线起始点的比例
        double dDutyLength = sbl.getDutyLength() * (s);//职责符号长度
        // One symbol bitmap is generated from the code at the scaled width and reused for every
        // segment.
        BitmapInfo bmpInfo = SvgUtility.GetBitmap("code", sbl.getSymbolCode(), sbl.getLevelSymbolWidth() * (s), sbl.getBorderColor());

        List<PointLngLat> aptDraw = sbl.getPointFsLatLng();
        int nCount = aptDraw.size();
        PointPixel ptTemp = new PointPixel();
        PointPixel p1;
        PointPixel p2;
        PointPixel ptBegin;
        PointPixel ptEnd;
        // Each step handles the segment from vertex i to i + 1. A line with n vertices has n - 1
        // segments, and one with fewer than two vertices skips the loop.
        for (int i = 0; i < nCount - 1; ++i)
        {
            //计算出限显不限线终点的位置点
            PointLngLat p = new PointLngLat(aptDraw.get(i).Lng(), aptDraw.get(i).Lat());
            p1 = core.GeoToClient(p, core.zoom);
            ptPixel2.add(p1);
            p = new PointLngLat(aptDraw.get(i + 1).Lng(), aptDraw.get(i + 1).Lat());
            p2 = core.GeoToClient(p, core.zoom);
            ptBegin = p1;
            ptEnd = p2;
            double dDistance = DtisMath.GetPointerLength(ptBegin, ptEnd);
            //计算每一段的做限显点和右限显点
            double dLenOfSegment = (dDistance - dLevelSymbolWidth - dLevelGap) / 2.0;

            if (dLenOfSegment > 0)
            {
                // The line from the start goes dLenOfSegment toward the end, and the next call
                // measures the same length back from the end. When the segment is too short for
                // this, neither line is drawn and neither is the middle symbol.
                ptTemp = DtisMath.GetPointInLine(ptBegin, ptEnd, dLenOfSegment);
                if (ptTemp != null)
                {
                    DrawLine(canvas, core, ptBegin.X(), ptBegin.Y(), ptTemp.X(), ptTemp.Y(), sbl.getBorderColor(), sbl.getBorderWidth(), sbl.getBorderAlpha(), true);

                    ptPixel.add(ptBegin);
                    ptPixel.add(ptTemp);
                }
                ptTemp = DtisMath.GetPointInLine(ptEnd, ptBegin, dLenOfSegment);
                if (ptTemp != null)
                {
                    DrawLine(canvas, core, ptEnd.X(), ptEnd.Y(), ptTemp.X(), ptTemp.Y(), sbl.getBorderColor(), sbl.getBorderWidth(), sbl.getBorderAlpha(), true);
                    ptPixel.add(ptEnd);
                    ptPixel.add(ptTemp);
                }
            }

            //准备好各种对象，准备绘制
            if (dLenOfSegment > 0)
            {
                // The level symbol is centred on the segment midpoint. The azimuth from
                // GetAzimuthAngle, converted from radians to degrees, is passed to DrawBmp as its
                // angle.
                ptTemp.setX((ptBegin.X() + ptEnd.X()) / 2);
                ptTemp.setY((ptBegin.Y() + ptEnd.Y()) / 2);
                float fAngle = (float) DtisMath.GetAzimuthAngle(ptBegin, ptEnd, false);
                DrawBmp(canvas, bmpInfo.getBmp(), (float) (fAngle / Math.PI * 180), ptTemp.X(), ptTemp.Y(), true);
            }

            //2．调用GetAngleBisectorDxDy()，计算出隶属线段的第一个隶属端点
            if (i == 0)
            {
                // At the first vertex the tick is a perpendicular offset of dBelongLineLength to
                // the side chosen by bIsRight, added to the start point.
                ptTemp = DtisMath.GetVerticalDxDy(ptBegin, ptEnd, dBelongLineLength, bIsRight, true);
                ptTemp.setX(ptTemp.X() + ptBegin.X());
                ptTemp.setY(ptTemp.Y() + ptBegin.Y());
            }
            else
            {
                PointLngLat pLatLng = new PointLngLat(aptDraw.get(i - 1).Lng(), aptDraw.get(i - 1).Lat());
                PointPixel ptTemp2 = new PointPixel();
                PointPixel ptPrevious = core.GeoToClient(pLatLng, core.zoom);
                // At interior vertices the tick follows the bisector of the angle formed by the
                // previous, current and next vertices, and it is then cut to dBelongLineLength
                // along that direction.
                ptTemp2 = DtisMath.GetAngleBisectorDxDy(ptPrevious, ptBegin, ptEnd, dBelongLineLength, bIsRight, true);
                ptTemp2.setX(ptTemp2.X() + ptBegin.X());
                ptTemp2.setY(ptTemp2.Y() + ptBegin.Y());
                ptTemp = DtisMath.GetPointInLine(ptBegin, ptTemp2, dBelongLineLength);
            }

            //3.根据计算出来的隶属端点绘制隶属线段
            if (ptTemp != null)
            {
                // A tick end at (0, 0) ends the whole drawing, so later segments, the duty arrow
                // and the rect update are skipped for this frame.
                if ((ptTemp.X()== 0 && ptTemp.Y() == 0))
                    return;
                DrawLine(canvas, core, ptBegin.X(), ptBegin.Y(), ptTemp.X(), ptTemp.Y(), sbl.getBorderColor(), sbl.getBorderWidth(), sbl.getBorderAlpha(), true);
                ptPixel.add(ptBegin);
                ptPixel.add(ptTemp);
            }

            //4.调用GetVerticalDxDy()，计算出隶属线段的第二个隶属端点，然后绘制隶属线段

            if (i == (nCount - 2))
            {
                //以最后一个点为起点，其他点为终点，计算绘制
                ptBegin = p2;
                // At the last segment the end and start are swapped, so the final tick is measured
                // from the last vertex back along the segment, with the opposite side flag.
                ptEnd = p1;

                // 绘制最后一段线段，垂直于它的一条直线段，然后拿着这条直线段绘制隶属线段

                //1.调用GetVerticalDxDy()计算第一个隶属端点
                // 计算第一个隶属端点，然后绘制隶属线段
                ptTemp = DtisMath.GetVerticalDxDy(ptBegin, ptEnd, dBelongLineLength, !bIsRight, true);
                ptTemp.setX(ptTemp.X() + ptBegin.X());
                ptTemp.setY(ptTemp.Y() + ptBegin.Y());
                DrawLine(canvas, core, ptBegin.X(), ptBegin.Y(), ptTemp.X(), ptTemp.Y(), sbl.getBorderColor(), sbl.getBorderWidth(), sbl.getBorderAlpha(), true);

                ptPixel.add(ptBegin);
                ptPixel.add(ptTemp);
            }
        }

        //绘制职责线
        PointPixel ptArrowBegin = new PointPixel();
        PointPixel ptArrowMid = new PointPixel();
        PointPixel ptArrowEnd = new PointPixel();
        PointPixel c0 = new PointPixel();
        PointPixel c1 = new PointPixel();

        // This reads the second vertex, so a line of one point, such as one being placed, draws
        // nothing more.
        if (nCount < 2)
            return;
        // The duty arrow is built on the first segment only, in pixel space, from the projected
        // first and second vertices.
        PointLngLat pLatLng = new PointLngLat(aptDraw.get(0).Lng(), aptDraw.get(0).Lat());
        c0 = core.GeoToClient(pLatLng, core.zoom);
        pLatLng = new PointLngLat(aptDraw.get(1).Lng(), aptDraw.get(1).Lat());
        c1 = core.GeoToClient(pLatLng, core.zoom);

        // The arrow's base lies on the first segment at the position given by dDutyScale. Its
        // middle point is offset perpendicular to the segment by dDutyLength, on the side chosen
        // by bIsRight.
        ptArrowBegin = DtisMath.GetPointInLineByOff(c0, c1, dDutyScale);
        ptTemp = DtisMath.GetVerticalDxDy(c0, c1, dDutyLength, bIsRight, true);
        ptArrowMid.setX(ptTemp.X() + ptArrowBegin.X());
        ptArrowMid.setY(ptTemp.Y() + ptArrowBegin.Y());
        // The arrow's tip is taken from its base and middle with factor 2.0, and GetArrowPoints
        // then builds the head points from the middle and tip with 30 and the same side flag.
        ptArrowEnd = DtisMath.GetPointInLineByOff(ptArrowBegin, ptArrowMid, 2.0);
        //	绘制箭头
        PointPixel[] aDst = DtisMath.GetArrowPoints(ptArrowMid, ptArrowEnd, 30, bIsRight);

        // When no head points come back, the routine returns before the shaft, the head fill and
        // the rect update.
        if (aDst == null || aDst.length == 0)
            return;
        // The shaft runs from the arrow base to the first head point and is drawn in pixel
        // coordinates.
        DrawLine(canvas, core, ptArrowBegin.X(), ptArrowBegin.Y(), aDst[0].X(), aDst[0].Y(), sbl.getBorderColor(), sbl.getBorderWidth(), sbl.getBorderAlpha(), true);
        float[] temp = new float[aDst.length * 2];
        for (int i = 0; i < aDst.length; i++)
        {
            temp[i * 2] = aDst[i].X();
            temp[i * 2 + 1] = aDst[i].Y();
        }

        // The arrow head is filled by a temporary SymbolArea whose lng/lat fields hold pixel
        // coordinates. DrawArea is called with px = true, so they are not projected again, and the
        // fill and border both use the line's border colour and alpha.
        SymbolArea sblArea = new SymbolArea(null,"");
        sblArea.setBorderAlpha(sbl.getBorderAlpha());
        sblArea.setBorderColor(sbl.getBorderColor());
        sblArea.setBorderWidth(sbl.getBorderWidth());
        sblArea.setBgColor(sbl.getBorderColor());
        sblArea.setBgAlpha(sbl.getBorderAlpha());

        List<PointLngLat> pointFs = new ArrayList<PointLngLat>();
        for (int i = 0; i < aDst.length; i++)
        {
            pointFs.add(new PointLngLat(aDst[i].X(), aDst[i].Y()));
            ptPixel.add(aDst[i]);
        }
        sblArea.setPointFsLatLng(pointFs);
        sblArea.setType(SymbolType.Area);
        DrawArea(canvas, core, sblArea, true);

        // The stored rect covers every collected point, including the segment lines, the ticks and
        // the arrow head, and it is computed by GetRectByPoints with 5. Selection frames and
        // labels are placed against it.
        Rect rect = DtisMath.GetRectByPoints(ptPixel, 5);
        sbl.setRect(rect);
        // The stored pixel points are the projected start of each segment, so the last vertex is
        // not among them.
        sbl.setPointFsPixel(ptPixel2);

    }


    /**
     * Draws up to eight edge labels around the symbol's rect, one for each direction bit set in
     * GetFrameDirection, each with its own FontAttr text, font, offsets, margin and optional
     * border. A label's x is where its text starts and its y is the baseline, both derived from
     * the rect and the measured text bounds.
     */
    private static void DrawSblMark(Canvas canvas, Core core, A_Symbol sbl) {

        Paint paint = new Paint();
        // Labels need both the label flag and a stored rect, because every position below is
        // measured from getRect().
        if (!sbl.GetShowMarkLabel())
            return;
        if (sbl.getRect() == null) return;
        String str = "";

        Rect rect = new Rect();
        // The frame direction is a bit mask, and each direction is drawn when all of its bits are
        // set, so several labels can appear around one symbol.
        if ((sbl.GetFrameDirection() & DirectionEnum.Top.GetValue()) == (DirectionEnum.Top.GetValue())) {

            int x;
            int y;
            FontAttr faAttr = sbl.getMarkLabels().Top();
            float fontSize = faAttr.getFontSize();
            if (faAttr.isScale())
                fontSize = core.GetSizeByScale(faAttr.getFontSize(), sbl.getMapLevel(), sbl.getMapScale(), true);
            if (faAttr.getFamilyName().length() > 0)
                paint.setTypeface(Typeface.create(faAttr.getFamilyName(), faAttr.getStyle()));
            paint.setColor(faAttr.getColor());
            paint.setAntiAlias(true);
            // A negative font size leaves the paint's default text size, and a size of 0 is passed
            // through as it is.
            if (fontSize >= 0)
                paint.setTextSize(fontSize);
            paint.setUnderlineText(faAttr.GetUnderlineText());
            str = sbl.getMarkLabels().Top().getText();

            paint.getTextBounds(str, 0, str.length(), rect);

            // The top label is centred on the rect. With left 100, right 200 and a 40-px-wide
            // text, x = 100 + (100 - 40) / 2 = 130, before the x offset is added.
            x = (sbl.getRect().left + (sbl.getRect().right - sbl.getRect().left - (rect.right - rect.left)) / 2 + faAttr.getOx());
            // The baseline sits 5 + 3 + frameMargin pixels above the rect's top, moved by the y
            // offset, so descenders stay clear of the symbol.
            y = sbl.getRect().top + faAttr.getOy() - 5 - 3 - faAttr.getFrameMargin();
            canvas.drawText(str, x, y, paint);


            if (faAttr.ShowBorder()) {
                paint.setColor(faAttr.getBorderColor());
                paint.setAlpha(faAttr.getBorderAlpha());
                paint.setAntiAlias(true);
                paint.setStrokeWidth(faAttr.getBorderWidth());
                paint.setStyle(Paint.Style.STROKE);

                // The measured bounds are relative to the baseline, so adding the drawn x and y
                // moves them onto the text, and the frame margin widens the frame on every side
                // before it is drawn with the border paint.
                rect.left += x - faAttr.getFrameMargin();
                rect.right += x +faAttr.getFrameMargin();
                rect.top += y - faAttr.getFrameMargin();
                rect.bottom += y +faAttr.getFrameMargin();
                sbl.DrawSblRect(canvas, rect, paint);

            }
            if (faAttr.ShowBackground()) {

            }

        }
        if ((sbl.GetFrameDirection() & DirectionEnum.Right.GetValue()) == (DirectionEnum.Right.GetValue())) {

            // The Top branch leaves its paint in stroke mode with the border colour and alpha, so
            // each later direction starts with a fresh or reset paint before setting its text
            // style.
            paint = new Paint();
            int x;
            int y;
            FontAttr faAttr = sbl.getMarkLabels().Right();
            float fontSize = faAttr.getFontSize();
            if (faAttr.isScale())
                fontSize = core.GetSizeByScale(faAttr.getFontSize(), sbl.getMapLevel(), sbl.getMapScale(), true);
            if (faAttr.getFamilyName().length() > 0)
                paint.setTypeface(Typeface.create(faAttr.getFamilyName(), faAttr.getStyle()));
            paint.setColor(faAttr.getColor());
            paint.setAntiAlias(true);
            if (fontSize >= 0)
                paint.setTextSize(fontSize);
            paint.setUnderlineText(faAttr.GetUnderlineText());
            str = sbl.getMarkLabels().Right().getText();

            paint.getTextBounds(str, 0, str.length(), rect);

            // The right label starts 3 + frameMargin pixels past the rect's right edge, plus the x
            // offset.
            x = sbl.getRect().right + faAttr.getOx() + 3 + faAttr.getFrameMargin();
            // The baseline is the rect's vertical centre pushed down by half the text height. Top
            // 100, bottom 140 and a 12-px text give y = 100 + (40 + 12) / 2 = 126.
            y = sbl.getRect().top + (sbl.getRect().bottom - sbl.getRect().top + (rect.bottom - rect.top)) / 2 + faAttr.getOy();
            canvas.drawText(str, x, y, paint);

            if (faAttr.ShowBorder()) {
                paint.setColor(faAttr.getBorderColor());
                paint.setAlpha(faAttr.getBorderAlpha());
                paint.setAntiAlias(true);
                paint.setStrokeWidth(faAttr.getBorderWidth());
                paint.setStyle(Paint.Style.STROKE);
                rect.left += x - faAttr.getFrameMargin();
                rect.right += x +faAttr.getFrameMargin();
                rect.top += y - faAttr.getFrameMargin();
                rect.bottom += y +faAttr.getFrameMargin();
                sbl.DrawSblRect(canvas, rect, paint);
            }

        }
        if ((sbl.GetFrameDirection() & DirectionEnum.Bottom.GetValue()) == (DirectionEnum.Bottom.GetValue())) {
            paint.reset();
            int x;
            int y;
            FontAttr faAttr = sbl.getMarkLabels().Bottom();
            float fontSize = faAttr.getFontSize();
            if (faAttr.isScale())
                fontSize = core.GetSizeByScale(faAttr.getFontSize(), sbl.getMapLevel(), sbl.getMapScale(), true);
            if (faAttr.getFamilyName().length() > 0)
                paint.setTypeface(Typeface.create(faAttr.getFamilyName(), faAttr.getStyle()));
            paint.setColor(faAttr.getColor());
            paint.setAntiAlias(true);
            if (fontSize >= 0)
                paint.setTextSize(fontSize);
            paint.setUnderlineText(faAttr.GetUnderlineText());
            str = sbl.getMarkLabels().Bottom().getText();

            paint.getTextBounds(str, 0, str.length(), rect);

            // The bottom label is centred across the rect in the same way as the top one.
            x = (sbl.getRect().left + (sbl.getRect().right - sbl.getRect().left - (rect.right - rect.left)) / 2) + faAttr.getOx();
            // The baseline is one text height plus 3 + frameMargin below the rect's bottom edge,
            // moved by the y offset, so the whole text sits under the symbol.
            y = (sbl.getRect().bottom + (rect.bottom - rect.top) + faAttr.getOy()) + 3 + faAttr.getFrameMargin();
            canvas.drawText(str, x, y, paint);
            if (faAttr.ShowBorder()) {
                paint.setColor(faAttr.getBorderColor());
                paint.setAlpha(faAttr.getBorderAlpha());
                paint.setAntiAlias(true);
                paint.setStrokeWidth(faAttr.getBorderWidth());
                paint.setStyle(Paint.Style.STROKE);
                rect.left += x - faAttr.getFrameMargin();
                rect.right += x +faAttr.getFrameMargin();
                rect.top += y - faAttr.getFrameMargin();
                rect.bottom += y +faAttr.getFrameMargin();
                sbl.DrawSblRect(canvas, rect, paint);
            }

        }
        if ((sbl.GetFrameDirection() & DirectionEnum.Left.GetValue()) == (DirectionEnum.Left.GetValue())) {
            paint.reset();
            int x;
            int y;
            FontAttr faAttr = sbl.getMarkLabels().Left();
            float fontSize = faAttr.getFontSize();
            if (faAttr.isScale())
                fontSize = core.GetSizeByScale(faAttr.getFontSize(), sbl.getMapLevel(), sbl.getMapScale(), true);
            if (faAttr.getFamilyName().length() > 0)
                paint.setTypeface(Typeface.create(faAttr.getFamilyName(), faAttr.getStyle()));
            paint.setColor(faAttr.getColor());
            paint.setAntiAlias(true);
            if (fontSize >= 0)
                paint.setTextSize(fontSize);
            paint.setUnderlineText(faAttr.GetUnderlineText());
            str = sbl.getMarkLabels().Left().getText();

            paint.getTextBounds(str, 0, str.length(), rect);

            // The left label ends 3 + frameMargin pixels before the rect's left edge. It starts at
            // left minus the text width, moved by the x offset.
            x = (sbl.getRect().left - (rect.right - rect.left)) + faAttr.getOx() - 3 - faAttr.getFrameMargin();
            // The vertical placement matches the right label: the baseline is the rect's centre
            // plus half the text height.
            y = (sbl.getRect().top + (sbl.getRect().bottom - sbl.getRect().top + (rect.bottom - rect.top)) / 2) + faAttr.getOy();
            canvas.drawText(str, x, y, paint);
            if (faAttr.ShowBorder()) {
                paint.setColor(faAttr.getBorderColor());
                paint.setAlpha(faAttr.getBorderAlpha());
                paint.setAntiAlias(true);
                paint.setStrokeWidth(faAttr.getBorderWidth());
                paint.setStyle(Paint.Style.STROKE);
                rect.left += x - faAttr.getFrameMargin();
                rect.right += x +faAttr.getFrameMargin();
                rect.top += y - faAttr.getFrameMargin();
                rect.bottom += y +faAttr.getFrameMargin();
                sbl.DrawSblRect(canvas, rect, paint);
            }

        }
        if ((sbl.GetFrameDirection() & DirectionEnum.TopLeft.GetValue()) == (DirectionEnum.TopLeft.GetValue())) {
            paint.reset();
            int x;
            int y;
            FontAttr faAttr = sbl.getMarkLabels().TopLeft();
            float fontSize = faAttr.getFontSize();
            if (faAttr.isScale())
                fontSize = core.GetSizeByScale(faAttr.getFontSize(), sbl.getMapLevel(), sbl.getMapScale(), true);
            if (faAttr.getFamilyName().length() > 0)
                paint.setTypeface(Typeface.create(faAttr.getFamilyName(), faAttr.getStyle()));
            paint.setColor(faAttr.getColor());
            paint.setAntiAlias(true);
            if (fontSize >= 0)
                paint.setTextSize(fontSize);
            paint.setUnderlineText(faAttr.GetUnderlineText());
            str = sbl.getMarkLabels().TopLeft().getText();
            paint.getTextBounds(str, 0, str.length(), rect);


            // The top-left label takes the left label's x, so its text ends just before the rect's
            // left edge.
            x = (sbl.getRect().left - (rect.right - rect.left)) + faAttr.getOx() - 3 - faAttr.getFrameMargin();
            // Its baseline is 3 + 5 + frameMargin pixels above the rect's top, which is the same
            // height as the top label.
            y = sbl.getRect().top - 3 + faAttr.getOy() - 5 - faAttr.getFrameMargin();
            canvas.drawText(str, x, y, paint);
            if (faAttr.ShowBorder()) {
                paint.setColor(faAttr.getBorderColor());
                paint.setAlpha(faAttr.getBorderAlpha());
                paint.setAntiAlias(true);
                paint.setStrokeWidth(faAttr.getBorderWidth());
                paint.setStyle(Paint.Style.STROKE);
                rect.left += x - faAttr.getFrameMargin();
                rect.right += x +faAttr.getFrameMargin();
                rect.top += y - faAttr.getFrameMargin();
                rect.bottom += y +faAttr.getFrameMargin();
                sbl.DrawSblRect(canvas, rect, paint);
            }

        }
        if ((sbl.GetFrameDirection() & DirectionEnum.TopRight.GetValue()) == (DirectionEnum.TopRight.GetValue())) {
            paint.reset();
            int x;
            int y;
            FontAttr faAttr = sbl.getMarkLabels().TopRight();
            float fontSize = faAttr.getFontSize();
            if (faAttr.isScale())
                fontSize = core.GetSizeByScale(faAttr.getFontSize(), sbl.getMapLevel(), sbl.getMapScale(), true);
            if (faAttr.getFamilyName().length() > 0)
                paint.setTypeface(Typeface.create(faAttr.getFamilyName(), faAttr.getStyle()));
            paint.setColor(faAttr.getColor());
            paint.setAntiAlias(true);
            if (fontSize >= 0)
                paint.setTextSize(fontSize);
            paint.setUnderlineText(faAttr.GetUnderlineText());
            str = sbl.getMarkLabels().TopRight().getText();

            paint.getTextBounds(str, 0, str.length(), rect);

            // The top-right label starts just past the right edge, 3 + frameMargin pixels out,
            // plus the x offset.
            x = (sbl.getRect().right) + faAttr.getOx() + 3 + faAttr.getFrameMargin();
            // Its baseline sits at the same height as the top and top-left labels.
            y = ((sbl.getRect().top) + faAttr.getOy()) - 5 - 3 - faAttr.getFrameMargin();
            canvas.drawText(str, x, y, paint);
            if (faAttr.ShowBorder()) {
                paint.setColor(faAttr.getBorderColor());
                paint.setAlpha(faAttr.getBorderAlpha());
                paint.setAntiAlias(true);
                paint.setStrokeWidth(faAttr.getBorderWidth());
                paint.setStyle(Paint.Style.STROKE);
                rect.left += x - faAttr.getFrameMargin();
                rect.right += x +faAttr.getFrameMargin();
                rect.top += y - faAttr.getFrameMargin();
                rect.bottom += y +faAttr.getFrameMargin();
                sbl.DrawSblRect(canvas, rect, paint);
            }

        }
        if ((sbl.GetFrameDirection() & DirectionEnum.BottomRight.GetValue()) == (DirectionEnum.BottomRight.GetValue())) {
            paint.reset();
            int x;
            int y;
            FontAttr faAttr = sbl.getMarkLabels().BottomRight();
            float fontSize = faAttr.getFontSize();
            if (faAttr.isScale())
                fontSize = core.GetSizeByScale(faAttr.getFontSize(), sbl.getMapLevel(), sbl.getMapScale(), true);

            if (faAttr.getFamilyName().length() > 0)
                paint.setTypeface(Typeface.create(faAttr.getFamilyName(), faAttr.getStyle()));
            paint.setColor(faAttr.getColor());
            paint.setAntiAlias(true);
            if (fontSize >= 0)
                paint.setTextSize(fontSize);
            paint.setUnderlineText(faAttr.GetUnderlineText());
            str = sbl.getMarkLabels().BottomRight().getText();

            paint.getTextBounds(str, 0, str.length(), rect);

            // The bottom-right label takes the right label's x.
            x = sbl.getRect().right + faAttr.getOx() + 3 + faAttr.getFrameMargin();
            // Its baseline is the same as the bottom label's: one text height plus 3 + frameMargin
            // below the rect.
            y = ((sbl.getRect().bottom) + (rect.bottom - rect.top) + faAttr.getOy()) + 3 + faAttr.getFrameMargin();
            canvas.drawText(str, x, y, paint);
            if (faAttr.ShowBorder()) {
                paint.setColor(faAttr.getBorderColor());
                paint.setAlpha(faAttr.getBorderAlpha());
                paint.setAntiAlias(true);
                paint.setStrokeWidth(faAttr.getBorderWidth());
                paint.setStyle(Paint.Style.STROKE);
                rect.left += x - faAttr.getFrameMargin();
                rect.right += x +faAttr.getFrameMargin();
                rect.top += y - faAttr.getFrameMargin();
                rect.bottom += y +faAttr.getFrameMargin();
                sbl.DrawSblRect(canvas, rect, paint);
            }

        }
        if ((sbl.GetFrameDirection() & DirectionEnum.BottomLeft.GetValue()) == (DirectionEnum.BottomLeft.GetValue())) {
            paint.reset();
            int x;
            int y;
            FontAttr faAttr = sbl.getMarkLabels().BottomLeft();
            float fontSize = faAttr.getFontSize();
            if (faAttr.isScale())
                fontSize = core.GetSizeByScale(faAttr.getFontSize(), sbl.getMapLevel(), sbl.getMapScale(), true);

            if (faAttr.getFamilyName().length() > 0)
                paint.setTypeface(Typeface.create(faAttr.getFamilyName(), faAttr.getStyle()));
            paint.setColor(faAttr.getColor());
            paint.setAntiAlias(true);
            if (fontSize >= 0)
                paint.setTextSize(fontSize);
            paint.setUnderlineText(faAttr.GetUnderlineText());
            str = sbl.getMarkLabels().BottomLeft().getText();


            paint.getTextBounds(str, 0, str.length(), rect);

            // The bottom-left label takes the left label's x, ending just before the rect's left
            // edge.
            x = (sbl.getRect().left - (rect.right - rect.left)) + faAttr.getOx() - 3 - faAttr.getFrameMargin();
            // Its baseline is one text height plus frameMargin below the rect's bottom edge, with
            // no extra 3-px step, moved by the y offset.
            y = (sbl.getRect().bottom + (rect.bottom - rect.top)) + faAttr.getOy() + faAttr.getFrameMargin();
            canvas.drawText(str, x, y, paint);
            if (faAttr.ShowBorder()) {
                paint.setColor(faAttr.getBorderColor());
                paint.setAlpha(faAttr.getBorderAlpha());
                paint.setAntiAlias(true);
                paint.setStrokeWidth(faAttr.getBorderWidth());
                paint.setStyle(Paint.Style.STROKE);
                rect.left += x - faAttr.getFrameMargin();
                rect.right += x +faAttr.getFrameMargin();
                rect.top += y - faAttr.getFrameMargin();
                rect.bottom += y +faAttr.getFrameMargin();
                sbl.DrawSblRect(canvas, rect, paint);
            }

        }

    }

}
