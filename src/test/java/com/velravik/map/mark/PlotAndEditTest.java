/*
 * Tests the mark layer in four areas. First, each kind of symbol is added and found by pixel
 * colour where it should be drawn. Second, it covers layers and lookups by user data, and labels
 * placed around a point. Third, it covers the editor, long-press and mark-mode gestures that
 * select, move, reorder and create symbols. Every test starts from a map centred on 10°E, 50°N at
 * level 12, drawn once, and adds to the work layer. Px converts a longitude/latitude to view
 * pixels at the current zoom, and At samples a rendered bitmap there with a pixel offset, so
 * colour checks stand at the symbol's own location.
 */
package com.velravik.map.mark;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.MotionEvent;

import com.velravik.map.MapTestSupport;
import com.velravik.map.internals.Core;
import com.velravik.map.mapview.DtisMapView;
import com.velravik.map.struct.DtisInterActionState;
import com.velravik.map.struct.DtisMarkType;
import com.velravik.map.struct.PointLngLat;
import com.velravik.map.struct.PointPixel;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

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
import static com.velravik.map.MapTestSupport.SameColor;
import static com.velravik.map.MapTestSupport.Touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h600dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlotAndEditTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private DtisMapView view;
	private MarkLayer layer;

	@Before
	public void setUp() throws Exception {
		MapTestSupport.Settings(folder.getRoot());
		view = MapTestSupport.NewMapView();
		view.InitMap(new PointLngLat(10, 50), 12);
		Draw(view);
		// The work layer is where AddPoint and the other Add calls put symbols. A later test
		// checks that removing another active layer falls back to this same object.
		layer = view.GetMarkManager().getMarkLayers().GetWorkLayer();
	}

	@Test
	public void eachKindOfSymbolIsDrawnWhereItStands() {
		layer.AddPoint("point", 9.96f, 50.03f, 8, Color.MAGENTA, "", "");
		layer.AddSblCircle("circle", new PointLngLat(10.04, 50.03), new PointLngLat(10.045, 50.03), 2, Color.BLUE, Color.BLUE, 255);
		layer.AddLine("line", new PointLngLat(9.94, 50.01), new PointLngLat(9.98, 50.01), Color.RED, 5, 255);
		layer.AddLines("polyline", new PointLngLat[] { new PointLngLat(10.02, 50.01), new PointLngLat(10.04, 50.01),
				new PointLngLat(10.04, 49.99) }, Color.GREEN, 5, 255);
		layer.AddArea("area", new PointLngLat[] { new PointLngLat(9.94, 49.98), new PointLngLat(9.97, 49.98),
				new PointLngLat(9.97, 49.96), new PointLngLat(9.94, 49.96) }, 3, Color.BLACK, Color.YELLOW, 255, 255);
		SymbolText text = layer.AddText("text", "TEXT", Color.BLACK, new PointLngLat(10.02, 49.97), "", 40, Typeface.BOLD, 0, 0, false, true, "", "");
		Bitmap orange = Bitmap.createBitmap(40, 12, Bitmap.Config.ARGB_8888);
		orange.eraseColor(0xFFFF8000);
		SymbolPicture picture = layer.AddPicture("picture", orange, new PointLngLat(10.05, 49.96), 0, true, "", "");
		SymbolImage flag = layer.AddSymbol("flag", "1002", 10f, 50f, Color.CYAN, 8, 0, 0, true, "", "");
		SymbolCombatDividingLine front = layer.AddCombatDividingLine("front", "", true, "2001", new PointLngLat[] {
				new PointLngLat(9.94, 50.045), new PointLngLat(10.06, 50.045) }, true, Color.DKGRAY, 2, 255, "", "");
		// one of a single point, as while it is placed, draws nothing and stops no other symbol
		layer.AddCombatDividingLine("placing", "", true, "2001", new PointLngLat[] { new PointLngLat(10, 49.95) }, true,
				Color.DKGRAY, 2, 255, "", "");
		Bitmap map = Draw(view);
		// Each sample picks a pixel inside its symbol. These are the circle's centre, the line's
		// midpoint at 9.96, and the polyline's vertical leg at 10.04, 50.0. They also include the
		// area's fill at 9.955, 49.97 and its top border at 9.955, 49.98.
		assertTrue(SameColor(Color.MAGENTA, At(map, 9.96, 50.03, 0, 0), 10));
		assertTrue(SameColor(Color.BLUE, At(map, 10.04, 50.03, 0, 0), 10));
		assertTrue(SameColor(Color.RED, At(map, 9.96, 50.01, 0, 0), 10));
		assertTrue(SameColor(Color.GREEN, At(map, 10.04, 50.0, 0, 0), 10));
		assertTrue(SameColor(Color.YELLOW, At(map, 9.955, 49.97, 0, 0), 10));
		assertTrue(SameColor(Color.BLACK, At(map, 9.955, 49.98, 0, 0), 10));
		// The text's rect, read after drawing, must hold more than 100 near-black pixels.
		assertTrue(Count(map, text.getRect(), Color.BLACK, 30) > 100);
		// a picture wider than high is centred on its anchor
		assertTrue(SameColor(0xFFFF8000, At(map, 10.05, 49.96, 0, 5), 10));
		// The 40x12 picture spans rows -6 to +5 around its anchor, so At with dy=5 still lands on
		// it. Its rect keeps the bitmap's 12 px height.
		assertEquals(12, picture.getRect().height());
		// the hot offset moves the art by pixels, not the anchor
		assertEquals(50, flag.getPositionLatLng().Lat(), 1e-6);
		assertTrue(SameColor(Color.CYAN, At(map, 10, 50, 8, -12), 10));
		// The two-point dividing line must leave more than 50 dark grey pixels inside its own
		// rect.
		assertTrue(Count(map, front.getRect(), Color.DKGRAY, 30) > 50);
	}

	@Test
	public void layersCountEachAppendAndKeepTheirOwnSymbols() {
		MarkManager manager = view.GetMarkManager();
		// A manager built with no layers answers -1 for an unknown ID rather than failing.
		assertEquals(-1, new MarkManager(null, null, "", new Core()).GetSblIndexByID("none"));
		MarkLayers layers = manager.getMarkLayers();
		// Activating and then removing another layer sends GetWorkLayer back to the original work
		// layer, the same object on each call.
		layers.ActiveWorkLayer("roads", true);
		layers.RemoveLayer("roads");
		assertSame(layer, layers.GetWorkLayer()); // the WorkLayer stands in, every time
		assertSame(layer, layers.GetWorkLayer());
		SymbolPoint kept = layer.AddPoint("kept", 10f, 50f, 5, Color.RED, "", "k");
		// Appending the same name twice makes two layers, so the count is the work layer plus both
		// of them.
		layers.Append("twice");
		MarkLayer second = layers.Append("twice");
		second.AddPoint("found", 10.01f, 50f, 5, Color.RED, "", "t");
		assertEquals(3, layers.GetCount());
		// GetSymbolByUserData searches across layers: it finds the point that was added to the
		// appended layer.
		assertEquals("found", manager.GetSymbolByUserData("t").getName());
		// Clearing the appended layer leaves the work layer's symbol in place, so its index is
		// still found.
		second.DeleteAllSymbols();
		assertTrue(manager.GetSblIndexByID(kept.getID()) >= 0);
	}

	@Test
	public void labelsStandOnEachOfTheEightSides() {
		// A 20 px point gets the same red 24 px label on all eight sides.
		SymbolPoint point = layer.AddPoint("point", 10f, 50f, 20, Color.BLUE, "", "");
		FontAttr label = new FontAttr();
		label.setText("WW");
		label.setColor(Color.RED);
		label.setFontSize(24);
		SymbolMark marks = point.getMarkLabels();
		marks.Top(label);
		marks.Right(label);
		marks.Bottom(label);
		marks.Left(label);
		marks.TopLeft(label);
		marks.TopRight(label);
		marks.BottomRight(label);
		marks.BottomLeft(label);
		point.setShowMarkLabel(true);
		int all = 0;
		// DirectionEnum values combine as bits, so OR-ing all of them asks for a frame on every
		// side.
		for (DirectionEnum direction : DirectionEnum.values()) {
			all |= direction.GetValue();
		}
		point.setFrameDirection(all);
		Bitmap map = Draw(view);
		Rect r = point.getRect();
		// Each label band lies just outside the point's rect: 40 px deep above and below, and 80
		// px wide to the left and right. The bands follow the same order as the label calls, and
		// each must hold more than 20 red pixels.
		int w = 40, h = 40;
		int[][] sides = { { r.left, r.top - h, r.right, r.top }, { r.right, r.top, r.right + w * 2, r.bottom },
				{ r.left, r.bottom, r.right, r.bottom + h }, { r.left - w * 2, r.top, r.left, r.bottom },
				{ r.left - w * 2, r.top - h, r.left, r.top }, { r.right, r.top - h, r.right + w * 2, r.top },
				{ r.right, r.bottom, r.right + w * 2, r.bottom + h }, { r.left - w * 2, r.bottom, r.left, r.bottom + h } };
		for (int[] side : sides) {
			assertTrue(Count(map, new Rect(side[0], side[1], side[2], side[3]), Color.RED, 30) > 20);
		}
	}

	@Test
	public void anAreaBorderFollowsItsOutline() {
		layer.AddArea("area", new PointLngLat[] { new PointLngLat(9.98, 50.02), new PointLngLat(10.02, 50.02),
				new PointLngLat(10.02, 49.98), new PointLngLat(9.98, 49.98) }, 3, Color.RED, Color.WHITE, 255, 0);
		// The red outline is sampled on the top edge at 10°, 50.02 and on the left edge at 9.98,
		// 50. The middle must read white, and the view's top-left 60x100 corner, far from the
		// outline, must hold no red.
		Bitmap map = Draw(view);
		assertTrue(SameColor(Color.RED, At(map, 10, 50.02, 0, 0), 10));
		assertTrue(SameColor(Color.RED, At(map, 9.98, 50, 0, 0), 10));
		assertTrue(SameColor(Color.WHITE, At(map, 10, 50, 0, 0), 10));
		assertEquals(0, Count(map, new Rect(0, 0, 60, 100), Color.RED, 30));
	}

	@Test
	public void editorModeSelectsMovesAndReordersSymbols() {
		// A green area lies under a blue circle, both centred on 10°, 50°. The centre pixel shows
		// whichever one is higher in the drawing order.
		SymbolArea under = layer.AddArea("under", new PointLngLat[] { new PointLngLat(9.99, 50.01), new PointLngLat(10.01, 50.01),
				new PointLngLat(10.01, 49.99), new PointLngLat(9.99, 49.99) }, 1, Color.BLACK, Color.GREEN, 255, 255);
		SymbolCircle over = layer.AddSblCircle("over", new PointLngLat(10, 50), new PointLngLat(10.005, 50), 1, Color.BLUE, Color.BLUE, 255);
		Draw(view);
		List<A_Symbol> clicked = new ArrayList<A_Symbol>(), selected = new ArrayList<A_Symbol>();
		view.SetClickSymbolClickListener(clicked::add);
		view.SetSelectSymbolListener(new com.velravik.map.event.SelectSymbolListener() {
			@Override
			public void SelectSymbol(A_Symbol symbol) {
				selected.add(symbol);
			}
		});
		view.setInterActionState(DtisInterActionState.Editor);
		// This point is inside the area's corner but outside the circle's 0.005° radius, so a tap
		// there hits only the area.
		PointPixel corner = Px(10.008, 49.992);
		Touch(view, MotionEvent.ACTION_DOWN, corner.X(), corner.Y());
		Touch(view, MotionEvent.ACTION_UP, corner.X(), corner.Y());
		// One tap selects the area and reports it to both the select and the click listener.
		// Selecting does not raise the area, so the centre stays blue.
		assertSame(under, view.GetMarkManager().getSelectSbl());
		assertSame(under, selected.get(0));
		assertSame(under, clicked.get(0));
		assertTrue(SameColor(Color.BLUE, At(Draw(view), 10, 50, 0, 0), 10));

		// The first Moveforward lifts the area above the circle and returns true. With only two
		// symbols, the second has nowhere to go and returns false, and the centre turns green.
		assertFalse(view.Moveforward() && view.Moveforward());
		assertTrue(SameColor(Color.GREEN, At(Draw(view), 10, 50, 0, 0), 10));
		// Moveback returns the area to the bottom, where Movebackward can go no further.
		// Movetofront then raises it again.
		assertTrue(view.Moveback());
		assertFalse(view.Movebackward());
		assertTrue(SameColor(Color.BLUE, At(Draw(view), 10, 50, 0, 0), 10));
		assertTrue(view.Movetofront());
		assertTrue(SameColor(Color.GREEN, At(Draw(view), 10, 50, 0, 0), 10));

		// the selected symbol follows the finger
		Touch(view, MotionEvent.ACTION_DOWN, corner.X(), corner.Y());
		// The first vertex moves by 100, 50 rather than 102, 50, because the shift is measured
		// from the first MOVE, 2 px along.
		Touch(view, MotionEvent.ACTION_MOVE, corner.X() + 2, corner.Y());
		Touch(view, MotionEvent.ACTION_MOVE, corner.X() + 102, corner.Y() + 50);
		Touch(view, MotionEvent.ACTION_UP, corner.X() + 102, corner.Y() + 50);
		PointPixel moved = view.GeoToClient(under.getPointFsLatLng().get(0), view.Zoom());
		PointPixel before = Px(9.99, 50.01);
		assertEquals(before.X() + 100, moved.X(), 2);
		assertEquals(before.Y() + 50, moved.Y(), 2);
	}

	@Test
	public void aLongPressDragsASymbolAndSymbolsAreFoundByUserData() {
		// Two points share the user data p1 but stand apart. The drag starts on the first one, so
		// the start event names p1.
		SymbolPoint point = layer.AddPoint("point", 10f, 50f, 10, Color.BLUE, "", "p1");
		layer.AddPoint("twin", 9.99f, 49.99f, 10, Color.BLUE, "", "p1");
		layer.AddPoint("other", 10.01f, 50f, 10, Color.BLUE, "", "p2");
		Draw(view);
		List<String> events = new ArrayList<String>();
		view.SetMarkerDragListener(new com.velravik.map.event.MarkerDragListener() {
			public void OnMarkerDragStart(A_Symbol marker) {
				events.add("start " + marker.getUserData());
			}

			public void OnMarkerDrag(A_Symbol marker) {
				events.add("drag");
			}

			public void OnMarkDragEnd(A_Symbol marker) {
				events.add("end");
			}
		});
		PointPixel at = Px(10, 50);
		LongPressDrag(at.X(), at.Y(), 80, 40);
		assertEquals("start p1", events.get(0));
		assertEquals("end", events.get(events.size() - 1));
		assertTrue(events.contains("drag"));
		PointPixel moved = view.GeoToClient(point.getPointLatLng(), view.Zoom());
		// The point ends exactly dx, dy from where it started. The 1 px first move in
		// LongPressDrag is not counted.
		assertEquals(at.X() + 80, moved.X(), 2);
		assertEquals(at.Y() + 40, moved.Y(), 2);
		// a second long-press drag, pressed off its centre, moves it on from where it stands
		Draw(view);
		LongPressDrag(moved.X() - 6, moved.Y() - 6, -60, 30);
		PointPixel again = view.GeoToClient(point.getPointLatLng(), view.Zoom());
		assertEquals(moved.X() - 60, again.X(), 2);
		assertEquals(moved.Y() + 30, again.Y(), 2);

		// a tap that is let go is no long press: the next drag moves the map, not the symbol
		PointPixel other = Px(10.01, 50);
		Touch(view, MotionEvent.ACTION_DOWN, other.X(), other.Y());
		Touch(view, MotionEvent.ACTION_UP, other.X(), other.Y());
		// Idling after the release lets the long-press delay pass. The start count stays at two,
		// both from the drags above.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertEquals(2, events.stream().filter(e -> e.startsWith("start")).count());

		MarkManager manager = view.GetMarkManager();
		// With two symbols under p1, the lookup returns the one added first, while the delete
		// removes both. That leaves only the p2 point in the layer.
		assertSame(point, manager.GetSymbolByUserData("p1"));
		manager.DeleteSymbolByUserData("p1");
		assertNull(manager.GetSymbolByUserData("p1"));
		assertEquals(1, layer.GetSblCount());
	}

	@Test
	public void tappingInMarkModeDrawsTheChosenSymbol() {
		// In Mark mode the chosen type decides what taps build. A circle takes a centre tap and a
		// second tap, and then the view switches to Editor.
		view.setInterActionState(DtisInterActionState.Mark);
		view.setDtisMarkType(DtisMarkType.Circle);
		Tap(300, 200);
		Tap(360, 200);
		assertEquals(1, layer.GetSblCount());
		SymbolCircle circle = (SymbolCircle) layer.GetSbl(0);
		assertEquals(view.ClientToGeo(new PointPixel(300, 200)).Lng(), circle.getPtCenterLatLng().Lng(), 1e-3);
		assertEquals(DtisInterActionState.Editor, view.getInterActionState());

		view.setInterActionState(DtisInterActionState.Mark);
		// An area takes one vertex per tap until InteractionDrawEnd finishes it, here with four
		// vertices.
		view.setDtisMarkType(DtisMarkType.Area);
		Tap(100, 100);
		Tap(200, 100);
		Tap(200, 200);
		Tap(100, 250);
		view.InteractionDrawEnd();
		SymbolArea area = (SymbolArea) layer.GetSbl(1);
		assertEquals(4, area.getPointFsLatLng().size());
		assertEquals(DtisInterActionState.Editor, view.getInterActionState());

		view.setInterActionState(DtisInterActionState.Mark);
		view.setDtisMarkType(DtisMarkType.Point);
		// A point needs only one tap. GetSbl indexes symbols in the order they were added.
		Tap(500, 300);
		assertEquals(SymbolType.Point, layer.GetSbl(2).getType());
	}

	/**
	 * Presses, then idles the main looper for 2 s so the long press fires. It then makes a 1 px
	 * move, moves on by dx, dy and lifts.
	 */
	private void LongPressDrag(float x, float y, float dx, float dy) {
		Touch(view, MotionEvent.ACTION_DOWN, x, y);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		Touch(view, MotionEvent.ACTION_MOVE, x + 1, y);
		Touch(view, MotionEvent.ACTION_MOVE, x + 1 + dx, y + dy);
		Touch(view, MotionEvent.ACTION_UP, x + 1 + dx, y + dy);
	}

	private void Tap(float x, float y) {
		Touch(view, MotionEvent.ACTION_DOWN, x, y);
		Touch(view, MotionEvent.ACTION_UP, x, y);
	}

	private PointPixel Px(double lng, double lat) {
		return view.GeoToClient(new PointLngLat(lng, lat), view.Zoom());
	}

	/**
	 * Samples the rendered pixel at a geographic point plus a pixel offset, truncating the client
	 * position to whole pixels.
	 */
	private int At(Bitmap map, double lng, double lat, int dx, int dy) {
		PointPixel p = Px(lng, lat);
		return map.getPixel((int) p.X() + dx, (int) p.Y() + dy);
	}
}
