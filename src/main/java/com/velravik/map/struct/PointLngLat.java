/*
 * Geographic point kept as longitude and latitude doubles, saved to JSON and read back under the
 * keys Lat and Lng. Add, Subtract and Offset move the point by a size or by another point. They
 * add the longitude part but subtract the latitude part, so a positive height moves the point
 * toward lower latitude. Both constructors set NotEmpty to true, and Transform stays null until
 * setTransform is called.
 */
package com.velravik.map.struct;

import org.json.JSONException;
import org.json.JSONObject;

public class PointLngLat {
    Boolean NotEmpty;//是否非空
    Boolean Transform;//是否需要转换
    private double lat;
    private double lng;

    public PointLngLat() {
        NotEmpty = true;
    }

    public PointLngLat(double longitude, double latitude) {
        this.lng = longitude;
        this.lat = latitude;
        NotEmpty = true;
    }

    public double Lat() {
        return lat;
    }

    public void setLat(double val) {
        lat = val;
    }

    public double Lng() {
        return lng;
    }

    public void setLng(double val) {
        lng = val;
    }

    public Boolean NotEmpty() {
        return NotEmpty;
    }

    public void setTransform(Boolean val) {
        this.Transform = val;
    }

    public Boolean Transform() {
        return this.Transform;
    }

    /**
     * Example: point (100, 30) plus width 1 and height 2 gives (101, 28); Subtract with the same
     * size gives back (100, 30).
     */
    public static PointLngLat Add(PointLngLat pt, SizeLatLng sz) {
        return new PointLngLat(pt.Lng() + sz.getWidthLng(),
                pt.Lat() - sz.getHeightLat());
    }

    public static PointLngLat Subtract(PointLngLat pt, SizeLatLng sz) {
        return new PointLngLat(pt.lng - sz.getWidthLng(),
                pt.lat + sz.getHeightLat());
    }

    /**
     * Compares both coordinates as exact doubles. The argument is cast without a check, and this
     * method does not override Object.equals.
     */
    public boolean Equals(Object obj) {
        PointLngLat tf = (PointLngLat) obj;
        return tf.Lng() == this.lng && tf.Lat() == this.lat;
    }

    /**
     * Passes the other point's latitude and then its longitude, which the overload below applies
     * with the same sign rule as Add.
     */
    public void Offset(PointLngLat pos) {
        Offset(pos.Lat(), pos.Lng());
    }

    public void Offset(double lat, double lng) {
        this.lng += lng;
        this.lat -= lat;
    }

    public String Serialize() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("Lat", Lat());
        json.put("Lng", Lng());
        return json.toString();
    }

    /**
     * getDouble throws JSONException when a key is absent. Lat is assigned before Lng is read, so
     * a missing Lng leaves lat already changed.
     */
    public void DeSerialize(String jsonData) throws JSONException {
        JSONObject json = new JSONObject(jsonData);
        this.lat = json.getDouble("Lat");
        this.lng = json.getDouble("Lng");
    }

}
