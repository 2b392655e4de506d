package com.velravik.map.internals;

import android.graphics.Bitmap;

import com.velravik.map.struct.PointPixel;

public class Tile {
	private int zoom;
	public int zoom(){ return zoom;}
    public void setZoom(int zoom){
    	this.zoom = zoom;
    }
    
    private PointPixel pos;
	public PointPixel pos(){ return pos;}
	public void setPos(PointPixel pos){
    	this.pos = pos;
    }
	
    private Bitmap tileBitmap;
    public Bitmap tileBitmap(){ return tileBitmap;}
    public void setTileBitmap(Bitmap tileBitmap){
    	this.tileBitmap = tileBitmap;
    }
    
    /**
	 * 空 tile 单元 
	 */
    public static final Tile Empty = new Tile();
    
    /**
     * 释放内存
     */
    public void Dispose()
    {
    	// The bitmap, if any, is recycled before the reference is dropped so its pixel memory is
    	// freed. A zoom of -1 marks the tile as disposed.
    	if (tileBitmap != null) tileBitmap.recycle();
    	tileBitmap = null;
    	
        pos = null;
        zoom = -1;
    }
}
