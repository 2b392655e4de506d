/*
 * Pairs a tile's position with its top-left pixel relative to a view; ToString prints both.
 */
package com.velravik.map.internals;

import com.velravik.map.struct.PointPixel;

public class DrawTile
{
	/** Tile 的地理坐标*/
	public PointPixel PosXY;
	/** Tile 左上角位置，相对于指定视图*/
	public PointPixel PosPixel;

	public  DrawTile (PointPixel Pos,PointPixel PosPixel){
		PosXY = Pos;
		this.PosPixel = PosPixel;
	}
	public String ToString() {
        return PosXY + ", px:" + PosPixel;
    }
 }
