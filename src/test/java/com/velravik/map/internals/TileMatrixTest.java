/*
 * Checks that TileMatrix.ClearAllLevels recycles the bitmap of every tile it holds and empties
 * each level map. The level mixes a tile that has no bitmap with one that has a bitmap.
 */
package com.velravik.map.internals;

import android.graphics.Bitmap;

import com.velravik.map.struct.PointPixel;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TileMatrixTest {

	@Test
	public void clearingRecyclesEveryTileAndEmptiesTheLevels() {
		// The tile with no bitmap sits in the same level as the drawn one, so the clear has to
		// step over it and still reach and recycle the other.
		Tile empty = new Tile();
		Tile drawn = new Tile();
		Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		drawn.setTileBitmap(bitmap);
		Map<PointPixel, Tile> level = new HashMap<PointPixel, Tile>();
		level.put(new PointPixel(0, 0), empty);
		level.put(new PointPixel(1, 0), drawn);
		TileMatrix matrix = new TileMatrix();
		matrix.Levels.add(level);
		matrix.ClearAllLevels();
		assertTrue(bitmap.isRecycled());
		assertTrue(level.isEmpty());
	}
}
