/*
 * Reads and writes map tiles in SQLite files. The default cache file is kept open in
 * DtisCommon.defaultMapTileBase, and the thematic files found in a folder are kept, with their
 * descriptor rows, in DtisCommon lists. Each public call first makes sure the right file is open,
 * reopening it when the configured path has changed, then runs one query through ReadTile or one
 * insert. The open and lookup methods are synchronized on the class, so pool threads never open or
 * reload at the same time.
 */
package com.velravik.map.sqlite;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.velravik.map.cache.DtisThematicTileDescriptor;
import com.velravik.map.common.DtisCommon;
import com.velravik.map.io.DtisFile;
import com.velravik.map.struct.MapType;

import java.io.File;
import java.util.Arrays;

/**
 * 瓦片数据文件：默认的瓦片缓存文件与外部专题地图数据文件(SQLite)。
 * 瓦片表 tiles(mtype, level, x, y, data)，专题文件另有描述表 descriptor(mtype, level_start,
 * level_end, x_start, x_end, y_start, y_end)；mtype 为 'normal'、'satelite' 或 'render'。
 * 每个文件只打开一次，供瓦片线程池共用。
 */
public class DtisDataBase {

	private static final String CreateTileTable = "CREATE TABLE IF NOT EXISTS tiles (mtype TEXT NOT NULL, level INTEGER NOT NULL, "
			+ "x INTEGER NOT NULL, y INTEGER NOT NULL, data BLOB NOT NULL, PRIMARY KEY (mtype, level, x, y))";
	// 已打开的默认缓存文件与专题文件目录
	private static String defaultFile = null;
	/**
	 * Records the folder last loaded, so FindThematicTileBase reloads only when
	 * UserThematicTileFilePath changes.
	 */
	private static String thematicPath = null;

	/**
	 * 从默认的瓦片缓存文件读取瓦片，没有文件或瓦片时返回null
	 */
	public static Bitmap GetTileFromFile(MapType type, int level, int x, int y) {
		// Opening with create false means a read never makes a cache file that does not exist yet.
		if (!OpenDefaultTileCacheFile(false)) {
			return null;
		}
		return ReadTile(DtisCommon.defaultMapTileBase, type, level, x, y);
	}

	/**
	 * 从外部专题地图数据文件读取瓦片：第一个包含该瓦片的描述指明所读的文件，没有时返回null
	 */
	public static Bitmap ReadTileFromThematicFile(MapType type, int level, int x, int y) {
		SqliteBase base = FindThematicTileBase(type, level, x, y);
		if (base == null) {
			return null;
		}
		return ReadTile(base, type, level, x, y);
	}

	/**
	 * 把下载的瓦片写入默认的瓦片缓存文件，文件或表不存在时先创建；同一瓦片再次写入时替换
	 */
	public static void WriteTileImgToDefaultTileCacheFile(MapType type, int level, int x, int y, byte[] data) {
		if (!OpenDefaultTileCacheFile(true)) {
			return;
		}
		try {
			// The primary key (mtype, level, x, y) is what lets INSERT OR REPLACE overwrite a tile
			// already stored; a failed write is only logged.
			DtisCommon.defaultMapTileBase.ExecuteNoQuery("INSERT OR REPLACE INTO tiles (mtype, level, x, y, data) VALUES (?, ?, ?, ?, ?)",
					new Object[] { TypeName(type), level, x, y, data });
		} catch (Exception e) {
			Log.e(DtisCommon.TargetName, "写入瓦片出错:" + e.getMessage());
		}
	}

	synchronized private static boolean OpenDefaultTileCacheFile(boolean create) {
		String file = DtisCommon.DefaultSystemDirectory + "/" + DtisCommon.DefaultTileCacheFileName;
		// The connection is reused only when both the path and the open state match, so changing
		// DefaultSystemDirectory or the file name reopens the file on the next call.
		if (file.equals(defaultFile) && DtisCommon.defaultMapTileBase.IsOpen()) {
			return true;
		}
		DtisCommon.defaultMapTileBase.Close();
		// Cleared before reconnecting, so any failure below leaves it null and the next call tries
		// again.
		defaultFile = null;
		if (create && !new File(file).exists()) {
			SqliteBase.CreateDataBase(file, "");
		}
		if (!DtisCommon.defaultMapTileBase.Connection(file)) {
			return false;
		}
		try {
			// Runs on every open: it creates the tiles table in a new file and does nothing when
			// the table already exists.
			DtisCommon.defaultMapTileBase.ExecuteNoQuery(CreateTileTable);
		} catch (Exception e) {
			Log.e(DtisCommon.TargetName, "瓦片缓存文件出错:" + e.getMessage());
			DtisCommon.defaultMapTileBase.Close();
			return false;
		}
		defaultFile = file;
		return true;
	}

	synchronized private static SqliteBase FindThematicTileBase(MapType type, int level, int x, int y) {
		if (!DtisCommon.UserThematicTileFilePath.equals(thematicPath)) {
			LoadThematicTileFiles();
		}
		for (DtisThematicTileDescriptor descriptor : DtisCommon.thematicMapTileDescriptor) {
			// The first match wins. Files are loaded in sorted name order, and each file's rows in
			// query order.
			if (descriptor.InDescriptor(type, level, x, y)) {
				return descriptor.GetDataBase();
			}
		}
		return null;
	}

	private static void LoadThematicTileFiles() {
		thematicPath = DtisCommon.UserThematicTileFilePath;
		for (SqliteBase base : DtisCommon.thematicMapTileBase) {
			base.Close();
		}
		DtisCommon.thematicMapTileBase.clear();
		DtisCommon.thematicMapTileDescriptor.clear();
		File[] files = DtisFile.GetFiles(thematicPath);
		if (files == null) {
			return;
		}
		// Sorting by path keeps the choice of which file wins an overlap the same from run to run.
		Arrays.sort(files);
		for (File file : files) {
			SqliteBase base = new SqliteBase(file);
			// Folders and files that fail to open are skipped, and a file without a descriptor
			// table is closed and skipped.
			if (!file.isFile() || !base.Connection()) {
				continue;
			}
			if (!base.ExistsTable("descriptor")) {
				base.Close();
				continue;
			}
			// Each descriptor of this file is given the file's position in thematicMapTileBase.
			int index = DtisCommon.thematicMapTileBase.size();
			DtisCommon.thematicMapTileBase.add(base);
			Cursor cursor = base.ExecuteQuery("SELECT * FROM descriptor");
			while (cursor.moveToNext()) {
				DtisThematicTileDescriptor descriptor = new DtisThematicTileDescriptor();
				descriptor.SetDescriptor(cursor, index);
				DtisCommon.thematicMapTileDescriptor.add(descriptor);
			}
			cursor.close();
		}
	}

	private static Bitmap ReadTile(SqliteBase base, MapType type, int level, int x, int y) {
		Cursor cursor = null;
		try {
			cursor = base.ExecuteQuery("SELECT data FROM tiles WHERE mtype = ? AND level = ? AND x = ? AND y = ?",
					new String[] { TypeName(type), String.valueOf(level), String.valueOf(x), String.valueOf(y) });
			// A missing row returns null, and data that cannot be decoded also ends as null from
			// decodeByteArray.
			if (!cursor.moveToFirst()) {
				return null;
			}
			byte[] data = cursor.getBlob(0);
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (Exception e) {
			Log.e(DtisCommon.TargetName, "读取瓦片出错:" + e.getMessage());
			return null;
		} finally {
			// Closes the cursor on every path, including the early return and an exception.
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/** 与描述表中 mtype 相同的类型名 */
	private static String TypeName(MapType type) {
		switch (type) {
		case SATELITE:
			return "satelite";
		case RENDER:
			return "render";
		default:
			// NORMAL and any other type fall through to "normal".
			return "normal";
		}
	}
}
