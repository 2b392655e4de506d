/*
 * Exercises DtisMapView end to end under Robolectric on an 800x600 mdpi screen. It covers tiles
 * fetched from a local stub server and cached per map type, and conversions between
 * longitude/latitude, map pixels and view pixels. It also covers the gestures that drag, fling,
 * pinch, zoom and tap. Gestures go in as MotionEvents through MapTestSupport.Touch and Drag.
 * Results are read from PositionPixel, from the listeners, or from colours in bitmaps rendered by
 * Draw. Asynchronous work such as downloads and flings is polled with WaitFor, and tearDown stops
 * the stub server when a test started one.
 */
package com.velravik.map.mapview;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.velravik.map.MapTestSupport;
import com.velravik.map.common.DtisCommon;
import com.velravik.map.sqlite.DtisDataBase;
import com.velravik.map.struct.MapType;
import com.velravik.map.struct.PointLngLat;
import com.velravik.map.struct.PointPixel;
import com.velravik.stub.TileServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static com.velravik.map.MapTestSupport.Count;
import static com.velravik.map.MapTestSupport.Draw;
import static com.velravik.map.MapTestSupport.Drag;
import static com.velravik.map.MapTestSupport.Png;
import static com.velravik.map.MapTestSupport.SameColor;
import static com.velravik.map.MapTestSupport.Touch;
import static com.velravik.map.MapTestSupport.WaitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h600dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DtisMapViewTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private DtisMapView view;
	private TileServer server;

	@Before
	public void setUp() throws Exception {
		MapTestSupport.Settings(folder.getRoot());
		view = MapTestSupport.NewMapView();
	}

	@After
	public void tearDown() {
		// Only the tile test starts a server; in every other test the field stays null.
		if (server != null) {
			server.stop();
		}
	}

	@Test
	public void showsTilesOfTheMapTypeWithCompassScaleBarAndDebugInfo() throws Exception {
		server = new TileServer(0);
		// Points the satellite tile URL at the stub server, with x, y and z filled into the
		// placeholders the query names. Only SATELITE uses this URL, so the NORMAL cache must stay
		// empty for the same tile.
		DtisCommon.TileBaseUrl_Satelite = "http://127.0.0.1:" + server.getPort() + "/tile?x={0}&y={1}&z={2}";
		view.SetMapType(MapType.SATELITE);
		view.InitMap(new PointLngLat(116.39, 39.91), 12);
		PointPixel center = view.PositionPixel();
		// The map pixel divided by 256 gives the column and row of the tile under the centre. That
		// is the tile the cache must hold once it has been downloaded.
		int x = (int) (center.X() / 256), y = (int) (center.Y() / 256);
		// Polls until more than half the view shows the stub tiles' background colours, meaning
		// the downloads arrived and were drawn.
		assertTrue(WaitFor(() -> TilePixels(Draw(view)) > view.getWidth() * view.getHeight() / 2));
		assertTrue(WaitFor(() -> DtisDataBase.GetTileFromFile(MapType.SATELITE, 12, x, y) != null));
		assertNull(DtisDataBase.GetTileFromFile(MapType.NORMAL, 12, x, y));

		Bitmap map = Draw(view);
		int w = view.getWidth(), h = view.getHeight();
		assertTrue(SameColor(0xFF282828, map.getPixel(w - 30, 32), 10)); // compass
		assertTrue(SameColor(Color.BLACK, map.getPixel(22, h - 20), 60)); // scale bar
		// With debug info off, the top-left 300x100 corner holds no red. Turning it on must add
		// more than 50 red pixels there.
		assertEquals(0, Count(map, new Rect(0, 0, 300, 100), Color.RED, 60));
		view.SetShowDebugInfo(true);
		assertTrue(Count(Draw(view), new Rect(0, 0, 300, 100), Color.RED, 60) > 50);
	}

	@Test
	public void convertsBetweenPositionsMapPixelsAndTheView() {
		// Level 10, with map pixel (200000, 100000) at the centre of the view.
		view.InitMap(10, 200000L, 100000L);
		Draw(view);
		assertEquals(new PointPixel(200000, 100000), view.PositionPixel());
		PointLngLat position = view.Position();
		assertEquals(new PointPixel(200000, 100000), view.FromLatLngToPixel(position, 10));
		// A point 100 px left of and 50 px above the centre in map pixels must land at (w/2-100,
		// h/2-50) in the view, which is (300, 250) on the 800x600 screen. ClientToGeo must then
		// bring it back to within 1e-3°.
		PointLngLat corner = view.FromPixelToLatLng(200000 - 100, 100000 - 50, 10);
		PointPixel client = view.GeoToClient(corner, 10);
		assertEquals(view.getWidth() / 2 - 100, client.X(), 1);
		assertEquals(view.getHeight() / 2 - 50, client.Y(), 1);
		PointLngLat back = view.ClientToGeo(client);
		assertEquals(corner.Lng(), back.Lng(), 1e-3);
		assertEquals(corner.Lat(), back.Lat(), 1e-3);
	}

	@Test
	public void dragMovesTheMapAndTellsTheDragListeners() throws Exception {
		view.InitMap(10, 200000L, 100000L);
		Draw(view);
		List<PointLngLat> begins = new ArrayList<PointLngLat>(), ends = new ArrayList<PointLngLat>();
		view.setMapBeginDragListener(begins::add);
		view.setMapEndDragListener(ends::add);
		// The finger moves +100, +40 in two steps. The begin listener fires once during the drag;
		// the end listener fires only when the finger lifts.
		Touch(view, MotionEvent.ACTION_DOWN, 400, 300);
		Touch(view, MotionEvent.ACTION_MOVE, 450, 320);
		Touch(view, MotionEvent.ACTION_MOVE, 500, 340);
		assertEquals(1, begins.size());
		assertEquals(0, ends.size());
		Thread.sleep(350); // released after the fling window
		Touch(view, MotionEvent.ACTION_UP, 500, 340);
		// The map follows the finger, so the centre pixel moves the opposite way, to 200000-100,
		// 100000-40. Because the release came after the pause, there is no fling on top.
		assertEquals(new PointPixel(200000 - 100, 100000 - 40), view.PositionPixel());
		assertEquals(1, ends.size());
		assertEquals(view.Position().Lng(), ends.get(0).Lng(), 1e-9);
	}

	@Test
	public void aQuickDragFlingsTheMapOn() throws Exception {
		view.InitMap(10, 200000L, 100000L);
		Draw(view);
		// Synchronized so that adding is safe from whichever thread calls the listener. The loop
		// at the end then checks that every call came on the test's own thread.
		List<Thread> told = Collections.synchronizedList(new ArrayList<Thread>());
		view.SetPositionChangedListener((p, pixel) -> told.add(Thread.currentThread()));
		// A 100 px drag to the left. The fling must carry the centre more than 200 px beyond the
		// drag's own 100, while Y stays exactly where it was.
		Drag(view, 400, 300, 300, 300);
		assertTrue(WaitFor(() -> view.PositionPixel().X() > 200000 + 100 + 200));
		assertEquals(100000, view.PositionPixel().Y());

		// a touch stops that fling; a 45° drag of 500 px released within 300 ms flings over 32 px a step, as far down as across
		PointPixel start = view.PositionPixel();
		Drag(view, 700, 500, 200, 0);
		assertTrue(WaitFor(() -> view.PositionPixel().X() > start.X() + 500 + 800));
		PointPixel at = view.PositionPixel();
		// Equal travel in X and Y, within 5 px, shows the fling keeps the drag's 45° direction.
		assertEquals(at.X() - start.X(), at.Y() - start.Y(), 5);
		// the fling moves the map on the UI thread, which tells the listeners
		for (Thread thread : told) {
			assertSame(Thread.currentThread(), thread);
		}
	}

	@Test
	public void pinchZoomsInByALevel() {
		view.InitMap(10, 200000L, 100000L);
		Draw(view);
		long now = SystemClock.uptimeMillis();
		Touch(view, MotionEvent.ACTION_DOWN, 350, 300);
		// The second finger goes down as pointer index 1. The fingers start at 400±50 and spread
		// to 400±200, so their 100 px gap grows fourfold, and the test expects that to end exactly
		// one level up.
		view.dispatchTouchEvent(TwoFingers(now, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50));
		view.dispatchTouchEvent(TwoFingers(now, MotionEvent.ACTION_MOVE, 200));
		view.dispatchTouchEvent(TwoFingers(now, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200));
		Touch(view, MotionEvent.ACTION_UP, 200, 300);
		Draw(view);
		// GetMapLevel and Zoom must agree after the pinch and a redraw.
		assertEquals(11, view.GetMapLevel());
		assertEquals(11, view.Zoom());
	}

	@Test
	public void zoomButtonsDoubleTapAndSetMapPosition() throws Exception {
		view.InitMap(new PointLngLat(10, 50), 10);
		List<Float> zooms = new ArrayList<Float>();
		view.SetMapZoomChangedListener(zooms::add);
		List<PointLngLat> positions = new ArrayList<PointLngLat>();
		view.SetPositionChangedListener((p, pixel) -> positions.add(p));
		// Two Zoomin calls in a row leave the level one above the start, and two Zoomout calls
		// bring it back to 10. Even so, the zoom listener hears all four calls, and the position
		// listener hears at least one change.
		view.Zoomin();
		view.Zoomin();
		assertEquals(11, view.GetMapLevel());
		view.Zoomout();
		view.Zoomout();
		assertEquals(10, view.GetMapLevel());
		assertEquals(4, zooms.size());
		assertFalse(positions.isEmpty());

		List<PointLngLat> doubleClicks = new ArrayList<PointLngLat>();
		view.SetMapDoubleClickListener(doubleClicks::add);
		DtisCommon.DoubleClickZoomMap = true;
		Touch(view, MotionEvent.ACTION_DOWN, 100, 100); // a first tap, so that the double tap finds all loaded
		Touch(view, MotionEvent.ACTION_UP, 100, 100);
		// The 250 ms wait keeps the first tap from pairing with the next one into a double tap.
		Thread.sleep(250);
		Touch(view, MotionEvent.ACTION_DOWN, 400, 300);
		Touch(view, MotionEvent.ACTION_UP, 400, 300);
		Touch(view, MotionEvent.ACTION_DOWN, 400, 300);
		Touch(view, MotionEvent.ACTION_UP, 400, 300);
		// Only the second and third taps, both at (400, 300), count as one double click.
		assertEquals(1, doubleClicks.size());
		view.Zoomin();
		assertEquals(11, view.GetMapLevel());

		// SetMapPosition recentres the map on the given point, which Position reads back within
		// 1e-3°.
		view.SetMapPosition(new PointLngLat(20, 40));
		assertEquals(20, view.Position().Lng(), 1e-3);
		assertEquals(40, view.Position().Lat(), 1e-3);
	}

	@Test
	public void aTapGivesTheMapClickItsPosition() {
		view.InitMap(new PointLngLat(10, 50), 10);
		Draw(view);
		List<PointLngLat> clicks = new ArrayList<PointLngLat>();
		view.SetMapClickListener((p, event) -> clicks.add(p));
		// A tap 100 px right of the centre, on the centre row, is reported at that pixel's
		// longitude and at the centre's own latitude, 50°.
		Touch(view, MotionEvent.ACTION_DOWN, view.getWidth() / 2 + 100, view.getHeight() / 2);
		Touch(view, MotionEvent.ACTION_UP, view.getWidth() / 2 + 100, view.getHeight() / 2);
		assertEquals(1, clicks.size());
		PointLngLat expected = view.ClientToGeo(new PointPixel(view.getWidth() / 2 + 100, view.getHeight() / 2));
		assertEquals(expected.Lng(), clicks.get(0).Lng(), 1e-3);
		assertEquals(50, clicks.get(0).Lat(), 1e-3);
	}

	@Test
	public void getMapDrawsTheCachedTilesAroundAPosition() throws Exception {
		// Two level-5 tiles side by side on row 12 of the NORMAL cache, written as PNGs: red in
		// column 10 and blue in column 11.
		DtisDataBase.WriteTileImgToDefaultTileCacheFile(MapType.NORMAL, 5, 10, 12, Png(Color.RED));
		DtisDataBase.WriteTileImgToDefaultTileCacheFile(MapType.NORMAL, 5, 11, 12, Png(Color.BLUE));
		// The map pixel on the left edge of tile 11, halfway down row 12, becomes the centre of
		// the image GetMap builds.
		PointLngLat edge = view.FromPixelToLatLng(11 * 256, 12 * 256 + 128, 5);
		// GetMap renders a 200x100 bitmap from the cached tiles, centred on that point. Pixel x=50
		// lies 50 px left of the seam, in red tile 10; x=150 lies 50 px right of it, in blue tile
		// 11.
		Bitmap map = view.GetMap(edge, 5, 0, 200, 100);
		assertEquals(200, map.getWidth());
		assertEquals(100, map.getHeight());
		assertTrue(SameColor(Color.RED, map.getPixel(50, 50), 8));
		assertTrue(SameColor(Color.BLUE, map.getPixel(150, 50), 8));
	}

	/**
	 * Builds one event with two pointers, ids 0 and 1 matching their indices, both on row 300 and
	 * placed halfDistance either side of x=400. The down time is the gesture's start and the event
	 * time is now.
	 */
	private static MotionEvent TwoFingers(long downTime, int action, float halfDistance) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
		for (int i = 0; i < 2; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = 400 + (i == 0 ? -halfDistance : halfDistance);
			coords[i].y = 300;
		}
		return MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/** Pixels in the two background colours of the stub server's tiles. */
	private static int TilePixels(Bitmap map) {
		Rect all = new Rect(0, 0, map.getWidth(), map.getHeight());
		return Count(map, all, 0xFFE8F0E0, 10) + Count(map, all, 0xFFD8E4F0, 10);
	}
}
