/*
 * Tests SvgUtility, which turns SVG symbols into bitmaps with their red parts recoloured, places a
 * symbol on a map layer, and finds symbol groups with XMLUtility in data/SymbolConfig.xml. The
 * first test checks sizes and colours of single bitmaps, the second checks where a symbol is drawn
 * on the map and that its bitmap is rebuilt when its code changes, and the third checks XML
 * lookups. setUp gives each test its own settings folder.
 */
package com.velravik.map.svg;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Picture;

import com.velravik.map.MapTestSupport;
import com.velravik.map.mapview.DtisMapView;
import com.velravik.map.mark.SymbolImage;
import com.velravik.map.struct.PointLngLat;
import com.velravik.map.struct.PointPixel;
import com.velravik.map.xml.XMLUtility;

import java.io.File;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static com.velravik.map.MapTestSupport.Draw;
import static com.velravik.map.MapTestSupport.SameColor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h600dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SvgUtilityTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void setUp() throws Exception {
		MapTestSupport.Settings(folder.getRoot());
	}

	@Test
	public void aSymbolIsDrawnBySizeWithItsRedInTheGivenColour() {
		// flag.svg is 96 x 96 at Scale 2, hot offsets 20 and -40
		BitmapInfo info = SvgUtility.GetBitmap("code", "1001", Color.BLUE);
		Bitmap flag = info.getBmp();
		// 96 px divided by Scale 2 gives 48 px on both sides, and the hot offsets 20 and -40 are
		// halved in the same way to 10 and -20.
		assertEquals(48, flag.getWidth());
		assertEquals(48, flag.getHeight());
		assertEquals(10, info.getHotOffsetX());
		assertEquals(-20, info.getHotOffsetY());
		assertTrue(SameColor(Color.BLUE, flag.getPixel(30, 14), 10)); // the red flag cloth
		assertTrue(SameColor(Color.BLACK, flag.getPixel(7, 40), 10)); // the pole keeps its colour
		// An explicit width of 80 overrides the symbol's own size.
		Bitmap wide = SvgUtility.GetBitmap("code", "2001", 80, Color.GREEN).getBmp();
		assertEquals(80, wide.getWidth());
		assertTrue(SameColor(Color.GREEN, wide.getPixel(56, 40), 10)); // red given in a style
		// An unknown code gives null from both overloads rather than an exception.
		assertNull(SvgUtility.GetBitmap("code", "9999", Color.BLUE));
		assertNull(SvgUtility.GetBitmap(RuntimeEnvironment.getApplication().getAssets(), "code", "9999"));
		// a picture too thin for the width gives no bitmap
		Picture line = new Picture();
		line.beginRecording(100, 2);
		line.endRecording();
		// Scaled to width 10, the 100 x 2 picture would be 0.2 px high.
		assertNull(SvgUtility.picture2BitmapByWidth(line, 10));
	}

	@Test
	public void aSymbolAddedToALayerIsDrawnAtItsPosition() {
		DtisMapView view = MapTestSupport.NewMapView();
		view.InitMap(new PointLngLat(10, 50), 12);
		Draw(view);
		SymbolImage post = view.GetMarkManager().getMarkLayers().GetWorkLayer().AddSymbol("post", "1002", 10f, 50f,
				Color.MAGENTA, 0, 0, 0, true, "", "post");
		// The anchor's client pixel is taken at zoom 12, the zoom the view was opened at.
		PointPixel at = view.GeoToClient(new PointLngLat(10, 50), 12);
		Bitmap map = Draw(view);
		assertTrue(SameColor(Color.MAGENTA, map.getPixel((int) at.X(), (int) at.Y() - 12), 10));
		// The symbol's rect must cover its anchor pixel.
		assertTrue(post.getRect().contains((int) at.X(), (int) at.Y()));
		post.setCode("2001"); // level.svg, 40 px at Scale 1
		// Changing the code rebuilds the bitmap at the new symbol's size.
		assertEquals(40, post.getBmpInfo().getBmp().getWidth());
	}

	@Test
	public void symbolGroupsAreFoundByName() throws Exception {
		Document config = new SAXReader().read(new File("data/SymbolConfig.xml"));
		// Three nodes are named basic, and the first of them holds four elements.
		List<Node> group = XMLUtility.GetGroupByName(config, "name", "basic");
		assertEquals(3, group.size());
		assertEquals(4, XMLUtility.GetAllElement((org.dom4j.Element) group.get(0)).size());
		// A name holding quotes matches no symbol; the test expects it to be compared as a plain
		// value.
		assertEquals(0, XMLUtility.GetSymbolByName(config, "code", "x' or '1'='1").size());
	}
}
