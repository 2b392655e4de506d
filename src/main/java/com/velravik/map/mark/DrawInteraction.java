/*
 * Turns map taps into mark symbols while the map view is in Mark mode. AddCoordinate buffers each
 * tapped point and, once the current mark type has enough points, asks the working mark layer to
 * create the symbol. EndDraw switches the view to Editor mode and clears both the buffer and the
 * symbol in progress.
 */
package com.velravik.map.mark;

import android.graphics.Color;

import com.velravik.map.mapview.DtisMapView;
import com.velravik.map.struct.DtisInterActionState;
import com.velravik.map.struct.PointLngLat;

import java.util.ArrayList;
import java.util.List;

/**
 * 绘制标记时相关操作
 */
public class DrawInteraction {
    private  DtisMapView mapView;

    public DrawInteraction(DtisMapView mapView){
        this.mapView=mapView;
    }
    /**
     * Points tapped since the last reset. tempSymbol is the symbol that Poly or Area taps keep
     * growing, and it is null until that symbol exists.
     */
    private List<PointLngLat> points=new ArrayList<PointLngLat>();
    private A_Symbol tempSymbol;
    /**
     * Point finishes on the first tap, and Circle and Line on the second; each then calls EndDraw.
     * Poly and Area never finish here and keep growing until the caller calls EndDraw.
     */
    public  void AddCoordinate(PointLngLat pointLngLat){
        if (mapView.getInterActionState()!= DtisInterActionState.Mark) return;
        if (mapView.getMarkType() == null) return;
        points.add(pointLngLat);
        switch (mapView.getMarkType()) {
            case Point: {
                tempSymbol=GetWorkMarkLayer().AddPoint("点", (float)pointLngLat.Lng(),(float) pointLngLat.Lat(), 8, Color.BLUE, "","");
                EndDraw();
            }
            break;
            case Circle:
            {
                if(points.size()==2){
                    tempSymbol=GetWorkMarkLayer().AddSblCircle("圆符号", points.get(0), points.get(1), 5, Color.BLUE, Color.BLUE, 170);
                    EndDraw();
                }
            }
            break;
            case Line:
            {
                if(points.size()==2){
                    tempSymbol=GetWorkMarkLayer().AddLine("线符号", points.get(0), points.get(1), Color.BLUE, 5, 255);
                    EndDraw();
                }
            }
            break;
            case Poly:
            {
                // Example: taps one and two are only buffered, tap three creates a three-point
                // polyline, and tap four appends a fourth point to it.
                if (points.size() > 2)
                {
                    if (tempSymbol==null)
                    {
                        PointLngLat[] ptsLats=points.toArray(new  PointLngLat[points.size()]);
                        tempSymbol=GetWorkMarkLayer().AddLines("折线符号",ptsLats,Color.BLUE, 5, 255);
                    }
                    else
                    {
                        // Relies on tempSymbol being the SymbolPoly created above. Only the newest
                        // point is appended, because the earlier points are already in the symbol.
                        SymbolPoly poly = (SymbolPoly)tempSymbol;
                        List<PointLngLat> position = poly.getPointFsLatLng();
                        position.add(pointLngLat);
                        poly.setPointFsLatLng(position);
                    }
                }
            }
            break;
            case Area:
            {
                // An area starts on the second tap, one tap sooner than a polyline.
                if (points.size() >= 2)
                {
                    if (tempSymbol==null)
                    {
                        PointLngLat[] ptsLats=points.toArray(new  PointLngLat[points.size()]);
                        tempSymbol=GetWorkMarkLayer().AddArea("面符号", ptsLats, 5,Color.BLUE, Color.BLUE, 255, 170);
                    }
                    else
                    {
                        SymbolArea poly = (SymbolArea)tempSymbol;
                        List<PointLngLat> position = poly.getPointFsLatLng();
                        position.add(pointLngLat);
                        poly.setPointFsLatLng(position);
                    }
                }
            }
            break;
        }
    }

    public void EndDraw(){
        // Outside Mark mode, or with no mark type, this returns early and leaves the buffered
        // points and tempSymbol as they are.
        if (mapView.getInterActionState()!= DtisInterActionState.Mark) return;
        if (mapView.getMarkType() == null) return;
        mapView.setInterActionState(DtisInterActionState.Editor);
        tempSymbol=null;
        points.clear();
    }
    /**
     * Looked up on each call, so symbols go to whichever layer is the working layer at that
     * moment.
     */
    public MarkLayer GetWorkMarkLayer(){
        return mapView.GetMarkManager().getMarkLayers().GetWorkLayer();
    }
}
