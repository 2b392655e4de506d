/*
 * Holds a rendered symbol bitmap together with its scale and hot-spot offsets. Serialize and
 * DeSerialize move only the three numbers through a JSON string, never the bitmap.
 */
package com.velravik.map.svg;

import android.graphics.Bitmap;

import org.json.JSONException;
import org.json.JSONObject;

public class BitmapInfo {
	private Bitmap bmp = null;
	private int Scale = 0;
	private int HotOffsetX = 0;
	private int HotOffsetY = 0;
	
	public Bitmap getBmp() {
		return bmp;
	}
	public void setBmp(Bitmap bmp) {
		this.bmp = bmp;
	}
	public int getScale() {
		return Scale;
	}
	public void setScale(int scale) {
		Scale = scale;
	}
	public int getHotOffsetX() {
		return HotOffsetX;
	}
	public void setHotOffsetX(int hotOffsetX) {
		HotOffsetX = hotOffsetX;
	}
	public int getHotOffsetY() {
		return HotOffsetY;
	}
	public void setHotOffsetY(int hotOffsetY) {
		HotOffsetY = hotOffsetY;
	}
	
	
	/**
	 * Produces a JSON object with the keys Scale, HotOffsetX and HotOffsetY. The bitmap is left
	 * out, so it must be rebuilt separately.
	 */
	public String Serialize() throws JSONException{
    	JSONObject json = new JSONObject();
    	json.put("Scale", Scale);
    	json.put("HotOffsetX",HotOffsetX);
    	json.put("HotOffsetY",HotOffsetY);
    	return json.toString();
    }
	
	/**
	 * Expects all three keys to be present, because getInt throws JSONException when one is
	 * missing. The bitmap field is left as it was.
	 */
	public void DeSerialize(String jsonData) throws JSONException {
		JSONObject json = new JSONObject(jsonData);
		
		Scale = json.getInt("Scale");
		HotOffsetX = json.getInt("HotOffsetX");
		HotOffsetY = json.getInt("HotOffsetY");

	}
	
}
