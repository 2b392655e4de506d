/*
 * Runs the example app headless and saves one rendered frame. A stub tile server answers tile
 * requests, and the activity gets the map's tile URL and cache folder from intent extras. The test
 * pumps the main looper until every tile under the view has reached the cache file. VisibleTiles
 * turns the view's centre pixel and size into a range of tile indices, then counts either every
 * tile in that range or only those readable from the cache, so the two counts match once loading
 * is done.
 */
package com.velravik.example;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import com.velravik.map.common.DtisCommon;
import com.velravik.map.mapview.DtisMapView;
import com.velravik.map.sqlite.DtisDataBase;
import com.velravik.map.struct.MapType;
import com.velravik.stub.TileServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the example on Robolectric, the host that stands in for Android: starts the stub tile
 * server, shows MapExampleActivity on an 800x600 screen, waits for the tiles and writes
 * target/example/map.png. Run it with: mvn -B test -Dtest=MapExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h600dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapExample {

	@Test
	public void run() throws Exception {
		File folder = new File("target/example");
		folder.mkdirs();
		// Removing an old tiles.db means every tile in the picture comes from this run's server,
		// not from an earlier cache.
		new File(folder, "tiles.db").delete();
		// the app's system folder holds the tile cache file and SymbolConfig.xml
		Files.copy(new File("data/SymbolConfig.xml").toPath(), new File(folder, "SymbolConfig.xml").toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		// Port 0 is passed here, and the real port is read back with getPort when the tile URL is
		// built below.
		TileServer server = new TileServer(0);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapExampleActivity.class)
				.putExtra("cache", folder.getPath())
				.putExtra("tiles", "http://127.0.0.1:" + server.getPort() + "/tile?x={0}&y={1}&z={2}");
		DtisMapView view = Robolectric.buildActivity(MapExampleActivity.class, intent).setup().get().mapView;

		int tiles = 0;
		// Sleeps 100 ms between rounds and gives up after 30 s, after which whatever tiles have
		// been stored get drawn.
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(100)) {
			// Idling the main looper runs any work posted to the main thread before the tiles are
			// counted.
			shadowOf(Looper.getMainLooper()).idle();
			int needed = VisibleTiles(view, false);
			tiles = VisibleTiles(view, true);
			if (needed > 0 && tiles == needed) break;
		}
		// One more idle, so work posted after the last count still runs before the frame is drawn.
		shadowOf(Looper.getMainLooper()).idle();
		Bitmap map = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(map));
		try (FileOutputStream out = new FileOutputStream(new File(folder, "map.png"))) {
			map.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		server.stop();
		System.out.println("target/example/map.png: " + view.getWidth() + "x" + view.getHeight() + " map at level "
				+ view.Zoom() + " showing " + tiles + " tiles from the stub tile server and "
				+ view.GetMarkManager().DrawSymbolList().size() + " symbols");
	}

	/** The tiles under the view, or only those already stored in the tile cache file. */
	private static int VisibleTiles(DtisMapView view, boolean stored) {
		int count = 0;
		long cx = view.PositionPixel().X(), cy = view.PositionPixel().Y();
		int w = view.getWidth() / 2, h = view.getHeight() / 2;
		// With tiles 256 wide, a centre at x 1000 and w 400 give columns 600/256 = 2 through
		// 1400/256 = 5, four columns in all; rows work the same way.
		for (long x = (cx - w) / DtisCommon.TileWidth; x <= (cx + w) / DtisCommon.TileWidth; x++) {
			for (long y = (cy - h) / DtisCommon.TileHeight; y <= (cy + h) / DtisCommon.TileHeight; y++) {
				if (!stored || DtisDataBase.GetTileFromFile(MapType.NORMAL, view.Zoom(), (int) x, (int) y) != null) {
					count++;
				}
			}
		}
		return count;
	}
}
