/*
 * Gives the map tests one way to configure the library and to act like Android on a view. Settings
 * fills the static DtisCommon fields, and NewMapView lays a view out in an activity. Idle and
 * WaitFor run the main looper, and Touch and Drag send touches through the window. Draw, Count and
 * SameColor turn the rendered frame into pixel counts. Since the settings are static, they hold
 * for every view made after Settings runs.
 */
package com.velravik.map;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.velravik.map.common.DtisCommon;
import com.velravik.map.mapview.DtisMapView;
import com.velravik.map.struct.AccessMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/** Sets the library up the way an app does and drives a map view as Android would. */
public final class MapTestSupport {

	/** The settings an app makes: its folder (with SymbolConfig.xml), data/svg, no tile server. */
	public static void Settings(File folder) throws IOException {
		// Without REPLACE_EXISTING the copy throws if the folder already holds SymbolConfig.xml,
		// so each call needs a fresh folder.
		Files.copy(new File("data/SymbolConfig.xml").toPath(), new File(folder, "SymbolConfig.xml").toPath());
		DtisCommon.DefaultSystemDirectory = folder.getPath();
		DtisCommon.DefaultTileCacheFileName = "tiles.db";
		DtisCommon.DefaultSVGFileDirectory = "data/svg";
		DtisCommon.UserThematicTileFilePath = new File(folder, "thematic").getPath();
		DtisCommon.TileBaseUrl_Normal = "";
		DtisCommon.TileBaseUrl_Satelite = "";
		DtisCommon.TileBaseUrl_Render = "";
		DtisCommon.accessMode = AccessMode.CacheAndServer;
		DtisCommon.IsGoogleMapTile = false;
		DtisCommon.DoubleClickZoomMap = false;
		DtisCommon.ShowDebugInfo = false;
		DtisCommon.ShowGraticule = false;
		DtisCommon.ShowMeasuredGrid = false;
	}

	/** A map view as the content of an activity, laid out at the screen size. */
	public static DtisMapView NewMapView() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DtisMapView view = new DtisMapView(activity);
		activity.setContentView(view);
		// Idling lets the layout pass run, so getWidth and getHeight are set by the time the view
		// is returned.
		Idle();
		return view;
	}

	public static void Idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static Bitmap Draw(DtisMapView view) {
		// Pending work runs first, so the frame shows the latest state.
		Idle();
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** Runs the main looper until the condition holds or 20 s have passed. */
	public static boolean WaitFor(BooleanSupplier condition) throws InterruptedException {
		// Polls every 20 ms; returning false after 20 s lets the caller assert on the timeout
		// instead of hanging.
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			Idle();
			if (condition.getAsBoolean()) {
				return true;
			}
		}
		return false;
	}

	/** A touch at (x, y) in the view, given to the window's root as Android gives it. */
	public static void Touch(DtisMapView view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// Adding the view's window offset turns view coordinates into the window coordinates the
		// root expects: for a view at (0, 48), a touch at (10, 10) is sent as (10, 58).
		MotionEvent event = MotionEvent.obtain(now, now, action, x + at[0], y + at[1], 0);
		view.getRootView().dispatchTouchEvent(event);
		// The event comes from MotionEvent's pool, so it is handed back once it has been
		// dispatched.
		event.recycle();
	}

	/** Down, a move to (x2, y2) and up, as a finger drags. */
	public static void Drag(DtisMapView view, float x1, float y1, float x2, float y2) {
		Touch(view, MotionEvent.ACTION_DOWN, x1, y1);
		// The halfway move gives the view two move steps instead of one jump.
		Touch(view, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2);
		Touch(view, MotionEvent.ACTION_MOVE, x2, y2);
		Touch(view, MotionEvent.ACTION_UP, x2, y2);
	}

	/** Pixels of the colour (within the tolerance) in the part of the map that the rectangle covers. */
	public static int Count(Bitmap map, Rect rect, int color, int tolerance) {
		int count = 0;
		// The rectangle is clipped to the bitmap, with right and bottom exclusive, so Rect(-5, 0,
		// 10, 10) counts at most 10 × 10 pixels.
		for (int x = Math.max(0, rect.left); x < Math.min(map.getWidth(), rect.right); x++) {
			for (int y = Math.max(0, rect.top); y < Math.min(map.getHeight(), rect.bottom); y++) {
				if (SameColor(color, map.getPixel(x, y), tolerance)) {
					count++;
				}
			}
		}
		return count;
	}

	/** A 256 x 256 PNG tile of one colour. */
	public static byte[] Png(int color) {
		Bitmap tile = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
		tile.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		tile.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	public static boolean SameColor(int expected, int actual, int tolerance) {
		// Alpha is ignored. With tolerance 5, 0xFF00FF00 and 0xFF05FA00 match, since red and green
		// each differ by 5 and blue by 0.
		return Math.abs(((expected >> 16) & 0xFF) - ((actual >> 16) & 0xFF)) <= tolerance
				&& Math.abs(((expected >> 8) & 0xFF) - ((actual >> 8) & 0xFF)) <= tolerance
				&& Math.abs((expected & 0xFF) - (actual & 0xFF)) <= tolerance;
	}
}
