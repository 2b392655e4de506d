/*
 * Converts lists of longitude/latitude points and pixel points to and from JSON text. Each
 * serializer puts each point's own Serialize result into a JSON array stored under one key,
 * "lngLatPoints" or "pointFsPixel". Each deserializer reads that key back and hands each element,
 * as a string, to a new point's DeSerialize. Because the two keys differ, a lng/lat string can
 * only be read by the lng/lat deserializer, and a pixel string only by the pixel one.
 */
package com.velravik.map.common;

import com.velravik.map.struct.PointLngLat;
import com.velravik.map.struct.PointPixel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DtisUtility {
	/** 
	 * 序列化点集
	 * @param lngLatPoints
	 * @return
	 * @throws JSONException
	 */
	public static String SerializePointFsLatLng(List<PointLngLat> lngLatPoints) throws JSONException{
		JSONObject json = new JSONObject();
        JSONArray jsonArrars = new JSONArray();
        for (PointLngLat lngLat : lngLatPoints) {
        	jsonArrars.put(lngLat.Serialize());
        }
        json.put("lngLatPoints", jsonArrars);
		return json.toString();
	}
	
	/** 
	 * 反序列化点集
	 * @param jsonData
	 * @return 点集
	 * @throws JSONException
	 */
	public static List<PointLngLat> DeSerializePointFsLatLng(String jsonData) throws JSONException{
		List<PointLngLat> lngLatPoints = new ArrayList<PointLngLat>();
		JSONObject json = new JSONObject(jsonData);
		// getJSONArray throws JSONException when the key is absent or holds no array, so the input
		// must come from SerializePointFsLatLng. An empty array gives an empty list.
		JSONArray jsonArrars = json.getJSONArray("lngLatPoints");
		for (int i = 0; i < jsonArrars.length(); i++) {
			PointLngLat pointLngLat = new PointLngLat();
			pointLngLat.DeSerialize(jsonArrars.getString(i));
			lngLatPoints.add(pointLngLat);
		}
		return lngLatPoints;
	}
	
	/** 
	 * 序列化点集
	 * @param pointFsPixel
	 * @return
	 * @throws JSONException
	 */
	public static String SerializePointFsPixel(List<PointPixel> pointFsPixel) throws JSONException{
		JSONObject json = new JSONObject();
        JSONArray jsonArrars = new JSONArray();
        for (PointPixel pixel : pointFsPixel) {
        	jsonArrars.put(pixel.Serialize());
        }
        json.put("pointFsPixel", jsonArrars);
		return json.toString();
	}
	
	/** 
	 * 反序列化点集
	 * @param jsonData
	 * @return 点集
	 * @throws JSONException
	 */
	public static List<PointPixel> DeSerializePointFsPixel(String jsonData) throws JSONException{
		List<PointPixel> pointFsPixel = new ArrayList<PointPixel>();
		JSONObject json = new JSONObject(jsonData);
		// The key must be "pointFsPixel". A string built by SerializePointFsLatLng therefore fails
		// here with JSONException.
		JSONArray jsonArrars = json.getJSONArray("pointFsPixel");
		for (int i = 0; i < jsonArrars.length(); i++) {
			PointPixel pointLngLat = new PointPixel();
			pointLngLat.DeSerialize(jsonArrars.getString(i));
			pointFsPixel.add(pointLngLat);
		}
		return pointFsPixel;
	}
}
