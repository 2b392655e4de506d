/*
 * Tests the tile chain from download to storage: tiles fetched from the loopback TileServer and
 * stored in the sqlite cache, cache-only access, TileCache dropping tiles after a pan, thematic
 * tile files limited by their descriptor, and GoogleMapProvider downloading tiles. setUp starts a
 * server on a free port for each test and builds the URL template with {0}, {1} and {2} for x, y
 * and z; tearDown stops the server. The DtisCommon fields used here are static and are set at the
 * start of each test that needs them. Tile loading is asynchronous, so results are polled with
 * WaitFor.
 */
package com.velravik.map.sqlite;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.velravik.map.MapTestSupport;
import com.velravik.map.cache.TileCache;
import com.velravik.map.cache.TileCacheBase;
import com.velravik.map.common.DtisCommon;
import com.velravik.map.mapproviders.GoogleMapProvider;
import com.velravik.map.struct.AccessMode;
import com.velravik.map.struct.MapType;
import com.velravik.map.struct.PointPixel;
import com.velravik.stub.TileServer;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static com.velravik.map.MapTestSupport.Png;
import static com.velravik.map.MapTestSupport.WaitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TileStorageTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private TileServer server;
	private String tiles;

	@Before
	public void setUp() throws Exception {
		MapTestSupport.Settings(folder.getRoot());
		// Port 0 lets the system choose a free port, and getPort reports the port actually used.
		server = new TileServer(0);
		tiles = "http://127.0.0.1:" + server.getPort() + "/tile?x={0}&y={1}&z={2}";
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void aDownloadedTileIsCachedAndReadBackWithoutTheServer() throws Exception {
		DtisCommon.TileBaseUrl_Normal = tiles;
		TileCacheBase downloaded = new TileCacheBase(RuntimeEnvironment.getApplication(), null, MapType.NORMAL, 3, 2, 5);
		// Polls until the downloaded tile appears in the database file, because the download
		// happens in the background.
		assertTrue(WaitFor(() -> DtisDataBase.GetTileFromFile(MapType.NORMAL, 3, 2, 5) != null));
		assertEquals(256, downloaded.tileBitmap.getWidth());
		assertTrue(new File(folder.getRoot(), "tiles.db").isFile());
		// The server is stopped after serving exactly one tile, so the second TileCacheBase can
		// only get its bitmap from the cache.
		server.stop();
		assertEquals(1, server.served.get());
		TileCacheBase cached = new TileCacheBase(RuntimeEnvironment.getApplication(), null, MapType.NORMAL, 3, 2, 5);
		assertTrue(WaitFor(() -> cached.tileBitmap != null));
		// A different map type or a different first coordinate gives null, so cached tiles are
		// keyed by map type and by all three coordinates.
		assertNull(DtisDataBase.GetTileFromFile(MapType.SATELITE, 3, 2, 5));
		assertNull(DtisDataBase.GetTileFromFile(MapType.NORMAL, 4, 2, 5));
	}

	@Test
	public void cacheOnlyNeverAsksTheServer() throws Exception {
		DtisCommon.TileBaseUrl_Normal = tiles;
		DtisCommon.accessMode = AccessMode.CacheOnly;
		TileCacheBase tile = new TileCacheBase(RuntimeEnvironment.getApplication(), null, MapType.NORMAL, 3, 2, 5);
		// Gives any background fetch half a second to happen before checking that no bitmap
		// arrived and no request reached the server.
		Thread.sleep(500);
		assertNull(tile.tileBitmap);
		assertEquals(0, server.served.get());
	}

	@Test
	public void theCacheDropsTheTilesItPannedAwayFrom() throws Exception {
		// Two tiles are written straight into the cache at level 10: red at 100, 100 and blue ten
		// rows down at 100, 110.
		DtisDataBase.WriteTileImgToDefaultTileCacheFile(MapType.NORMAL, 10, 100, 100, Png(Color.RED));
		DtisDataBase.WriteTileImgToDefaultTileCacheFile(MapType.NORMAL, 10, 100, 110, Png(Color.BLUE));
		TileCache cache = new TileCache(RuntimeEnvironment.getApplication(), null);
		// 100 * 256 + 128 = 25728 is the middle pixel of tile 100, so a 256 x 256 window centred
		// there covers tile 100, 100.
		cache.SetTileCache(MapType.NORMAL, 10, 100 * 256 + 128, 100 * 256 + 128, 256, 256);
		assertTrue(WaitFor(() -> cache.GetTile(MapType.NORMAL, 10, 100, 100) != null));
		// The new centre in y is 110 * 256 + 128 = 28288, the middle of tile row 110.
		cache.SetTileCache(MapType.NORMAL, 10, 100 * 256 + 128, 110 * 256 + 128, 256, 256); // ten rows down
		assertTrue(WaitFor(() -> cache.GetTile(MapType.NORMAL, 10, 100, 110) != null));
		assertNull(cache.GetTile(MapType.NORMAL, 10, 100, 100));
	}

	@Test
	public void aThematicFileGivesItsTilesOnlyInsideItsDescriptor() throws Exception {
		// mkdirs makes sure the thematic folder exists before the file is created in it.
		File thematic = new File(DtisCommon.UserThematicTileFilePath);
		thematic.mkdirs();
		String file = new File(thematic, "roads.db").getPath();
		SqliteBase.CreateDataBase(file, "");
		SqliteBase base = new SqliteBase(file, true);
		base.ExecuteNoQuery("CREATE TABLE tiles (mtype TEXT, level INTEGER, x INTEGER, y INTEGER, data BLOB)");
		base.ExecuteNoQuery("CREATE TABLE descriptor (mtype TEXT, level_start INTEGER, level_end INTEGER, "
				+ "x_start INTEGER, x_end INTEGER, y_start INTEGER, y_end INTEGER)");
		// The descriptor limits normal tiles to levels 3 to 4 and to x and y from 0 to 3.
		base.ExecuteNoQuery("INSERT INTO descriptor VALUES ('normal', 3, 4, 0, 3, 0, 3)");
		// The tiles are normal 3, 1, 1 inside the descriptor, normal 3, 5, 5 outside its x and y
		// range, and a satelite tile that has no descriptor row.
		for (Object[] tile : new Object[][] { { "normal", 3, 1, 1 }, { "normal", 3, 5, 5 }, { "satelite", 3, 1, 2 } }) {
			base.ExecuteNoQuery("INSERT INTO tiles VALUES (?, ?, ?, ?, ?)",
					new Object[] { tile[0], tile[1], tile[2], tile[3], Png(Color.GRAY) });
		}
		base.Close();

		assertNotNull(DtisDataBase.ReadTileFromThematicFile(MapType.NORMAL, 3, 1, 1));
		assertNull(DtisDataBase.ReadTileFromThematicFile(MapType.NORMAL, 3, 5, 5));
		assertNull(DtisDataBase.ReadTileFromThematicFile(MapType.SATELITE, 3, 1, 2));
		// Level 4 at 1, 2 is inside the descriptor but no tile is stored there, so the result is
		// null.
		assertNull(DtisDataBase.ReadTileFromThematicFile(MapType.NORMAL, 4, 1, 2));
		// Reading loaded exactly the one descriptor row from the file.
		assertEquals(1, DtisCommon.thematicMapTileDescriptor.size());
	}

	@Test
	public void theProviderReturnsTheTileItDownloaded() {
		GoogleMapProvider provider = GoogleMapProvider.Instance;
		// The URL is given without a scheme.
		provider.setNormalServerUrl("127.0.0.1:" + server.getPort() + "/map/m/Default.aspx");
		Bitmap first = provider.GetTileImage(new PointPixel(3, 5), 4);
		Bitmap second = provider.GetTileImage(new PointPixel(4, 5), 4);
		assertEquals(256, first.getWidth());
		// Two different tiles give two distinct bitmaps, neither recycled, and each costs one
		// request.
		assertNotSame(first, second);
		assertTrue(!first.isRecycled());
		assertEquals(2, server.served.get());
		server.stop();
		// With the server gone the provider returns null rather than throwing.
		assertNull(provider.GetTileImage(new PointPixel(3, 5), 4));
	}
}
