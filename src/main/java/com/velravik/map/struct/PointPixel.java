/*
 * Integer pixel position kept as two longs, with in-place offsets, saved to JSON and read back
 * under the keys X and Y. Offset adds a delta and OffsetNegative subtracts one, so calling both
 * with the same point returns to the start. Transform is a nullable Boolean that stays null until
 * it is set, and equals compares only the coordinates.
 */
package com.velravik.map.struct;

import org.json.JSONException;
import org.json.JSONObject;

public class PointPixel {
    private long x;
    private long y;
    Boolean Transform;

    public Boolean Transform() {
        return this.Transform;
    }

    public void setTransform(Boolean val) {
        this.Transform = val;
    }

    public PointPixel() {
        this.x = 0;
        this.y = 0;
    }

    public PointPixel(long x, long y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Uses the width as x and the height as y, turning a size into a point at that offset.
     */
    public PointPixel(MSize sz) {
        this.x = sz.getWidth();
        this.y = sz.getHeight();
    }

    public long X() {
        return this.x;
    }

    public void setX(long val) {
        this.x = val;
    }

    public long Y() {
        return this.y;

    }

    public void setY(long val) {
        this.y = val;
    }

    /**
     * True only at the origin, so a real point at (0, 0) also reads as empty.
     */
    public boolean IsEmpty() {
        return ((x == 0) && (y == 0));
    }

    public void Offset(long dx, long dy) {
        this.x += dx;
        this.y += dy;
    }

    public void Offset(PointPixel p) {
        Offset(p.X(), p.Y());
    }

    public void OffsetNegative(PointPixel p) {
        Offset(-p.X(), -p.Y());
    }

    /**
     * Because it is named ToString, string concatenation still uses Object.toString instead of
     * this format.
     */
    public String ToString() {
        return "X = " + x + ",Y = " + y;
    }

    @Override
    public boolean equals(Object obj) {
        // A non-PointPixel argument throws ClassCastException, and a null one throws on comp.X();
        // both are caught here and give false.
        try {
            PointPixel comp = (PointPixel) obj;

            return (comp.X() == x) && (comp.Y() == y);
        } catch (Exception e) {
        }
        return false;
    }

    public String Serialize() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("X", X());
        json.put("Y", Y());
        return json.toString();
    }

    /**
     * getLong throws JSONException if a key is missing. x is assigned before Y is read, so a
     * missing Y leaves x already changed.
     */
    public void DeSerialize(String jsonData) throws JSONException {
        JSONObject json = new JSONObject(jsonData);
        this.x = json.getLong("X");
        this.y = json.getLong("Y");
    }

}
