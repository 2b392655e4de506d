/*
 * Checks that the mark work layer of a map view can be saved to a workspace file and opened into a
 * new view with the same symbols, and that bad paths fail with false. Every view comes from
 * NewView, which centres on longitude 10, latitude 50 at zoom 12 and draws once. Pixel turns a
 * geographic point into client pixels with GeoToClient, so colours can be read from the bitmap
 * that Draw returns at the place each symbol should appear. The saved and read symbols are
 * compared by index, so the assertions depend on the order of the Add calls in the first test.
 */
package com.velravik.map.mark;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;

import com.velravik.map.MapTestSupport;
import com.velravik.map.mapview.DtisMapView;
import com.velravik.map.struct.DtisPointType;
import com.velravik.map.struct.PointLngLat;
import com.velravik.map.struct.PointPixel;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static com.velravik.map.MapTestSupport.Draw;
import static com.velravik.map.MapTestSupport.SameColor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The mdpi qualifier makes one dp equal one pixel on an 800 x 600 screen, and native graphics mode
 * makes Robolectric really render, so pixel colours and bitmap sizes can be checked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h600dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WorkSpaceTest {
	/**
	 * Each test gets a fresh folder, and the picture, the workspace file and the settings all go
	 * there.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void setUp() throws Exception {
		// Runs before each test with that test's own folder root.
		MapTestSupport.Settings(folder.getRoot());
	}

	@Test
	public void aSavedWorkspaceOpensIntoANewViewWithTheSameSymbols() throws Exception {
		DtisMapView view = NewView();
		MarkLayer layer = view.GetMarkManager().getMarkLayers().GetWorkLayer();
		// The symbols below get indexes 0 to 11 in the order they are added, and the read-back
		// checks use those indexes.
		SymbolPoint point = layer.AddPoint("point", 9.98f, 50.02f, 6, Color.MAGENTA, "info", "p1");
		FontAttr label = new FontAttr();
		label.setText("north");
		label.setColor(Color.RED);
		label.setFontSize(20);
		// One FontAttr is passed to Top and then, after its text changes, to Right, so the later
		// check that Top reads back as north holds only if this setText did not also change the
		// Top label.
		point.getMarkLabels().Top(label);
		label.setText("east");
		point.getMarkLabels().Right(label);
		// Both directions are kept in one int as the bitwise OR of their values.
		point.setFrameDirection(DirectionEnum.Top.GetValue() | DirectionEnum.Right.GetValue());
		point.setShowMarkLabel(true);
		// Index 1 is an icon point with no size or colour, so its drawn colour is checked against
		// 0xFFE60000 rather than a colour given here.
		layer.AddPoint("icon", 10.02f, 50.02f, DtisPointType.PointRed, "", "p2");
		// Index 2 is a circle whose rim point lies on the centre's latitude. Its fill alpha is
		// 200, so the fill blends with the map beneath it, which is why the cyan pixel check
		// allows a tolerance of 60.
		layer.AddSblCircle("circle", new PointLngLat(9.97, 49.98), new PointLngLat(9.975, 49.98), 2, Color.BLUE, Color.CYAN, 200);
		layer.AddLine("line", new PointLngLat(9.95, 49.96), new PointLngLat(10.05, 49.96), Color.BLACK, 3, 255);
		// Index 4 is a square spanning 10.01 to 10.03 in longitude and 49.97 to 49.99 in latitude,
		// so its centre at 10.02, 49.98 is the point sampled for green.
		layer.AddArea("area", new PointLngLat[] { new PointLngLat(10.01, 49.99), new PointLngLat(10.03, 49.99),
				new PointLngLat(10.03, 49.97), new PointLngLat(10.01, 49.97) }, 2, Color.BLACK, Color.GREEN, 255, 255);
		layer.AddText("text", "hello", Color.DKGRAY, new PointLngLat(9.95, 50.04), "", 20, Typeface.NORMAL, 0, 0, false, true, "", "t");
		layer.AddSymbol("flag", "1002", 10f, 50f, Color.BLUE, 0, 0, 0, true, "", "s");
		// A real 20 x 20 orange PNG is written to disk so the picture added by path at index 7 has
		// a file to load; that 20 is the width checked after reading.
		File picture = new File(folder.getRoot(), "picture.png");
		Bitmap orange = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		orange.eraseColor(0xFFFF8000);
		try (FileOutputStream out = new FileOutputStream(picture)) {
			orange.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		layer.AddPicture("picture", picture.getPath(), new PointLngLat(9.96, 50.01), 0, true, "", "pic");
		// Index 8 is the dividing line with symbol code 2001. Only its type, name and user data
		// are compared.
		layer.AddCombatDividingLine("front", "", true, "2001", new PointLngLat[] { new PointLngLat(9.94, 50.03),
				new PointLngLat(10.06, 50.03) }, true, Color.BLACK, 2, 255, "", "front");
		layer.AddPath("path", new PointLngLat[] { new PointLngLat(9.95, 49.95), new PointLngLat(9.96, 49.95),
				new PointLngLat(9.96, 49.94) }, Color.RED, 2, 255);
		layer.AddPicture("bitmap", orange, new PointLngLat(10.04, 50.01), 0, true, "", "bmp");
		// Index 11. The loop compares null name and user data, which passes only if both come back
		// null.
		layer.AddPoint(null, 9.9f, 49.9f, 4, Color.BLACK, null, null); // no name, info or user data
		Draw(view);
		String file = new File(folder.getRoot(), "workspace.json").getPath();
		// Returns true on success. The second test shows it returns false when the target folder
		// does not exist.
		assertTrue(view.SaveWorkSpace(file));

		DtisMapView opened = NewView();
		assertTrue(opened.OpenWorkSpace(file));
		// Opening gives exactly one layer, the work layer that holds all the read symbols.
		assertEquals(1, opened.GetMarkManager().getMarkLayers().GetAllLayer().size());
		List<A_Symbol> saved = layer.GetAllSymbol();
		List<A_Symbol> read = opened.GetMarkManager().getMarkLayers().GetWorkLayer().GetAllSymbol();
		assertEquals(saved.size(), read.size());
		// Compared by position, so reading must keep the order in which the symbols were saved.
		for (int i = 0; i < saved.size(); i++) {
			assertEquals(saved.get(i).getType(), read.get(i).getType());
			assertEquals(saved.get(i).getName(), read.get(i).getName());
			assertEquals(saved.get(i).getUserData(), read.get(i).getUserData());
		}
		SymbolPoint readPoint = (SymbolPoint) read.get(0);
		assertEquals(Color.MAGENTA, readPoint.getColor());
		assertEquals(9.98f, readPoint.getPointLatLng().Lng(), 1e-6);
		assertEquals("north", readPoint.getMarkLabels().Top().getText());
		assertEquals("east", readPoint.getMarkLabels().Right().getText());
		assertEquals(Color.RED, readPoint.getMarkLabels().Right().getColor());
		assertNull(readPoint.getMarkLabels().Bottom());
		assertEquals(DtisPointType.PointRed, ((SymbolPoint) read.get(1)).getPointType());
		assertEquals(0, DtisPointType.normal.GetValue());
		SymbolCircle circle = (SymbolCircle) read.get(2);
		assertEquals(200, circle.getAlpha());
		assertEquals(Color.CYAN, circle.getBgColor());
		// The rim point must come back exactly, within 1e-9 degrees, not just the centre and the
		// radius.
		assertEquals(9.975, circle.getPtCircleLatLng().Lng(), 1e-9);
		assertEquals(49.96, ((SymbolPoly) read.get(3)).getPointFsLatLng().get(1).Lat(), 1e-9);
		assertEquals(Color.GREEN, ((SymbolArea) read.get(4)).getBgColor());
		assertEquals("hello", ((SymbolText) read.get(5)).getText());
		assertEquals(Color.BLUE, (int) ((SymbolImage) read.get(6)).getColor());
		// The path comes back as a SymbolPoly with all three of its points.
		assertEquals(3, ((SymbolPoly) read.get(9)).getPointFsLatLng().size());
		assertEquals("path", read.get(9).getName());
		assertEquals(10.04, ((SymbolPicture) read.get(10)).getPointLatLng().Lng(), 1e-9);

		// before anything is drawn, the pixel point of a read picture or icon point loads its bitmap
		((SymbolPicture) read.get(7)).setPointPixel(new PointPixel(100, 100));
		// The 20 px PNG at mdpi gives a 20 px wide rect.
		assertEquals(20, read.get(7).getRect().width());
		((SymbolPoint) read.get(1)).setPointPixel(new PointPixel(100, 100));
		// This only requires the icon rect to be wider than 6 px, which shows that a bitmap was
		// loaded for it.
		assertTrue(read.get(1).getRect().width() > 6);

		// Each sample reads the pixel at a symbol's position in the opened view, so a symbol that
		// moved or lost its colour fails here.
		Bitmap map = Draw(opened);
		assertTrue(SameColor(Color.CYAN, Pixel(map, opened, 9.97, 49.98), 60));
		assertTrue(SameColor(0xFFE60000, Pixel(map, opened, 10.02, 50.02), 10));
		assertTrue(SameColor(Color.GREEN, Pixel(map, opened, 10.02, 49.98), 10));
		// The flag symbol is sampled 12 px above its anchor, not on the anchor itself.
		assertTrue(SameColor(Color.BLUE, Pixel(map, opened, 10, 50, 0, -12), 10));
		assertTrue(SameColor(0xFFFF8000, Pixel(map, opened, 9.96, 50.01), 10));

		// A workspace holding one point is saved over the same file. Opening it into the already
		// filled view must leave one symbol, so opening replaces the work layer's symbols rather
		// than adding to them.
		DtisMapView second = NewView();
		second.GetMarkManager().getMarkLayers().GetWorkLayer().AddPoint("only", 9.9f, 50f, 6, Color.RED, "", "o");
		Draw(second);
		assertTrue(second.SaveWorkSpace(file));
		assertTrue(opened.OpenWorkSpace(file));
		read = opened.GetMarkManager().getMarkLayers().GetWorkLayer().GetAllSymbol();
		assertEquals(1, read.size());
		assertEquals("only", read.get(0).getName());
	}

	@Test
	public void aFileThatIsNotAWorkspaceDoesNotOpen() throws Exception {
		DtisMapView view = NewView();
		File text = folder.newFile("notes.txt");
		// Text that is not a workspace, a missing file and a save into a missing folder must all
		// give false rather than throw.
		java.nio.file.Files.write(text.toPath(), "not a workspace".getBytes());
		assertFalse(view.OpenWorkSpace(text.getPath()));
		assertFalse(view.OpenWorkSpace(new File(folder.getRoot(), "missing.json").getPath()));
		assertFalse(view.SaveWorkSpace(new File(folder.getRoot(), "no/such/folder.json").getPath()));
	}

	/**
	 * The view is drawn once before it is returned, so every view the tests use has been drawn
	 * before symbols are added to it or a workspace is opened into it.
	 */
	private static DtisMapView NewView() {
		DtisMapView view = MapTestSupport.NewMapView();
		view.InitMap(new PointLngLat(10, 50), 12);
		Draw(view);
		return view;
	}

	private static int Pixel(Bitmap map, DtisMapView view, double lng, double lat) {
		return Pixel(map, view, lng, lat, 0, 0);
	}

	/**
	 * Converts at the view's current zoom and truncates to whole pixels. dx and dy shift the
	 * sample, for example dy -12 reads 12 pixels above the point. getPixel throws if the point
	 * falls outside the bitmap.
	 */
	private static int Pixel(Bitmap map, DtisMapView view, double lng, double lat, int dx, int dy) {
		PointPixel p = view.GeoToClient(new PointLngLat(lng, lat), view.Zoom());
		return map.getPixel((int) p.X() + dx, (int) p.Y() + dy);
	}
}
