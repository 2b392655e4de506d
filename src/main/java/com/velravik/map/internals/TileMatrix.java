/*
 * Caches tiles by zoom level, keeping one map from tile position to Tile at each list index, and
 * frees whole levels at once. Each clear method disposes every tile in the chosen levels, which
 * recycles their bitmaps, before emptying the maps. The maps themselves stay in the list.
 * Exceptions raised while clearing are caught and discarded.
 */
package com.velravik.map.internals;

import com.velravik.map.struct.PointPixel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TileMatrix {
	/**
	 * 33 is only the initial capacity. The list starts empty, so a level exists only after a map
	 * is added at that index.
	 */
	List<Map<PointPixel, Tile>> Levels =new ArrayList<Map<PointPixel, Tile>>(33);
	
	/**
	 * 清除所有级别对应的地图数据
	 */
	public void ClearAllLevels()
	{
		try
		{ 
			for (Map<PointPixel, Tile> matrix : Levels)
			{
				Set <Map.Entry<PointPixel, Tile>>  s = matrix.entrySet();  
				Iterator <Map.Entry<PointPixel,Tile>> it = s.iterator();  
				while(it.hasNext()){  
				    Map.Entry<PointPixel, Tile> me = it.next();  
				    // Dispose runs before clear() because clear() only drops references and would
				    // leave the bitmaps unrecycled.
				    me.getValue().Dispose();  
				}
				matrix.clear();
			}
		}
		catch (Exception ex) {
        }
	}
	/**
	 * 清除指定层次的地图数据
	 * @param zoom
	 */
	public void ClearLevel(int zoom)
	{
		try {
			// A level index past the end of the list is skipped instead of being read.
			if (zoom < this.Levels.size())
			{
				Map<PointPixel, Tile> matrix = this.Levels.get(zoom);
				Set <Map.Entry<PointPixel, Tile>>  s = matrix.entrySet();  
				Iterator <Map.Entry<PointPixel,Tile>> it = s.iterator();  
				while(it.hasNext()){  
				    Map.Entry<PointPixel, Tile> me = it.next();  
				    me.getValue().Dispose();  
				} 
				matrix.clear();
			}
		}
		catch (Exception ex) {
        }
	}
	
	public void ClearLevelsBelove(int zoom)
	{
		try
		{
			if (zoom > 0)
			{
				// Clears levels zoom-1, or the last stored level if lower, down to 0 and keeps the
				// given level. A zoom of 0 clears nothing.
				for (int i = Math.min(zoom, this.Levels.size()) - 1; i >= 0; i--)
				{
					Map<PointPixel, Tile> matrix = this.Levels.get(i);
					Set <Map.Entry<PointPixel, Tile>>  s = matrix.entrySet();  
					Iterator <Map.Entry<PointPixel,Tile>> it = s.iterator();  
					while(it.hasNext()){  
					    Map.Entry<PointPixel, Tile> me = it.next();  
					    me.getValue().Dispose();  
					} 
					matrix.clear();
				}
			}
		}
		catch (Exception ex) {
        }
	}

	public void ClearLevelsAbove(int zoom)
	{
		try
		{
			// Only levels zoom+1 through the last are cleared, and the given level is kept. With 5
			// levels, zoom 2 clears levels 3 and 4; a zoom at the last level or beyond clears
			// nothing.
			if (zoom + 1 < this.Levels.size())
			{
				for (int i = zoom + 1; i < this.Levels.size(); i++)
				{
					Map<PointPixel, Tile> matrix = this.Levels.get(i);
					Set <Map.Entry<PointPixel, Tile>>  s = matrix.entrySet();  
					Iterator <Map.Entry<PointPixel,Tile>> it = s.iterator();  
					while(it.hasNext()){  
					    Map.Entry<PointPixel, Tile> me = it.next();  
					    me.getValue().Dispose();  
					} 
					matrix.clear();
				}
			}
		}
		catch (Exception ex) {
		}
	}
}
