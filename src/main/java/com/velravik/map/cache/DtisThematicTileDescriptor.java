/*
 * Describes the tile range one thematic tile database covers: a map type, an inclusive level range
 * and inclusive x and y ranges. SetDescriptor fills it from a cursor row together with the index
 * of that database in DtisCommon.thematicMapTileBase. InDescriptor tests whether a tile falls
 * inside the range, and GetDataBase returns the list entry at the stored index.
 */
package com.velravik.map.cache;

import android.database.Cursor;

import com.velravik.map.common.DtisCommon;
import com.velravik.map.sqlite.SqliteBase;
import com.velravik.map.struct.MapType;

/**
 * 专题图瓦片描述符
 *
 */
public class DtisThematicTileDescriptor {
	public MapType mtype;
	public int level_start;
	public int level_end;
	public int x_start;
	public int x_end;
	public int y_start;
	public int y_end;

	public int thematicMapTileBaseListIndex;

	public void SetDescriptor(Cursor cursor, int dBaseListindex) {
		String t = cursor.getString(cursor.getColumnIndex("mtype"));
		// Any text other than the three known values maps to MapType.NONE; a null column value
		// makes equals throw.
		if (t.equals("normal")) {
			this.mtype = MapType.NORMAL;
		} else if (t.equals("satelite")) {
			this.mtype = MapType.SATELITE;
		} else if (t.equals("render")) {
			this.mtype = MapType.RENDER;
		} else {
			this.mtype = MapType.NONE;
		}
		this.level_start = cursor.getInt(cursor.getColumnIndex("level_start"));
		this.level_end = cursor.getInt(cursor.getColumnIndex("level_end"));
		this.x_start = cursor.getInt(cursor.getColumnIndex("x_start"));
		this.x_end = cursor.getInt(cursor.getColumnIndex("x_end"));
		this.y_start = cursor.getInt(cursor.getColumnIndex("y_start"));
		this.y_end = cursor.getInt(cursor.getColumnIndex("y_end"));
		this.thematicMapTileBaseListIndex = dBaseListindex;
	}

	public boolean InDescriptor(MapType mtype, int mapLevel, int x, int y) {
		// Every bound is inclusive, so level_start 3 with level_end 5 accepts levels 3, 4 and 5.
		if (this.mtype == mtype && mapLevel >= this.level_start
				&& mapLevel <= this.level_end && x >= this.x_start
				&& x <= this.x_end && y >= this.y_start && y <= this.y_end) {
			return true;
		} else {
			return false;
		}
	}

	public SqliteBase GetDataBase() {
		// The index is the one given to SetDescriptor and must still be valid in that list.
		return DtisCommon.thematicMapTileBase
				.get(this.thematicMapTileBaseListIndex);
	}
}
