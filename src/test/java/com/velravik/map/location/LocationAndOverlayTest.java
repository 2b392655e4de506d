/*
 * Drives the map view's location and overlay features under Robolectric with native graphics, on
 * an 800x600 mdpi screen. Location readings and magnetic sensor events are injected through the
 * shadow LocationManager and SensorManager. The Fixes listener collects them, and the tests check
 * them both as values and as pixels in rendered bitmaps. Each test starts from
 * MapTestSupport.Settings pointed at its own temporary folder, with a new view. The grid and scale
 * bar tests compare drawn colours and intercepted Canvas calls against distances the test computes
 * itself.
 */
package com.velravik.map.location;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import com.velravik.map.MapTestSupport;
import com.velravik.map.common.DtisCommon;
import com.velravik.map.common.DtisMath;
import com.velravik.map.mapview.DtisMapView;
import com.velravik.map.struct.DtisLocationInformation;
import com.velravik.map.struct.DtisLocationType;
import com.velravik.map.struct.PointLngLat;
import com.velravik.map.struct.PointPixel;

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
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import static com.velravik.map.MapTestSupport.Count;
import static com.velravik.map.MapTestSupport.Draw;
import static com.velravik.map.MapTestSupport.SameColor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h600dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocationAndOverlayTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private DtisMapView view;
	private Context context;

	@Before
	public void setUp() throws Exception {
		MapTestSupport.Settings(folder.getRoot());
		view = MapTestSupport.NewMapView();
		context = view.getContext();
	}

	@Test
	public void aGpsFixIsCorrectedShownAndTurnedByTheCompassHeading() {
		// Set before InitMap. The assertions below expect the reported position to be the
		// GpsCorrect output rather than the raw coordinates.
		DtisCommon.IsGoogleMapTile = true;
		view.InitMap(new PointLngLat(116.39, 39.91), 14);
		LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Enabling GPS and adding a magnetic sensor before StartLocation gives the view a provider
		// and a heading source to register with.
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
		List<DtisLocationInformation> fixes = new ArrayList<DtisLocationInformation>();
		view.SetLocationListener(new Fixes(fixes));
		view.StartLocation(context, DtisLocationType.GPS, 0, 0);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.91);
		fix.setLongitude(116.39);
		// The reading gets a current timestamp, and the later one is pushed a second forward so
		// that it is newer.
		fix.setTime(System.currentTimeMillis());
		shadowOf(locations).simulateLocation(fix);
		// Lets queued main-looper work run, so the reading has reached the listener and the view
		// before the checks.
		MapTestSupport.Idle();

		double[] gcj = new double[2];
		// The expected point is the GpsCorrect output for the raw reading, with latitude in slot 0
		// and longitude in slot 1. The view must report this corrected point, not 39.91, 116.39.
		GpsCorrect.transform(39.91, 116.39, gcj);
		assertEquals(1, fixes.size());
		assertEquals(gcj[1], view.GetLocation().Lng(), 1e-9);
		assertEquals(gcj[0], view.GetLocation().Lat(), 1e-9);
		// The marker is drawn centred on the client pixel of the reported position, so sampling
		// that pixel reads the default icon.
		PointPixel at = view.GeoToClient(view.GetLocation(), view.Zoom());
		assertTrue(SameColor(0xFF0078FF, Draw(view).getPixel((int) at.X(), (int) at.Y()), 10)); // icon_location.png

		// A 30x30 test icon: rows 0 to 14 are red and rows 15 to 29 green. Centred on the location
		// pixel, the pixel 8 px above centre falls on row 7, in the red half.
		Bitmap icon = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
		icon.eraseColor(Color.GREEN);
		for (int x = 0; x < 30; x++) {
			for (int y = 0; y < 15; y++) {
				icon.setPixel(x, y, Color.RED);
			}
		}
		view.SetLocationBitmap(icon);
		assertTrue(SameColor(Color.RED, Draw(view).getPixel((int) at.X(), (int) at.Y() - 8), 10));
		// north behind the device: the heading is 180°
		SensorEvent heading = SensorEventBuilder.newBuilder(sensors.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
				new float[] { 0, -30, -40 }).build();
		// At a 180° heading the icon is turned upside down. Row 7 moves to row 22, so the same
		// pixel now reads green.
		shadowOf(sensors).sendSensorEventToListeners(heading);
		assertTrue(SameColor(Color.GREEN, Draw(view).getPixel((int) at.X(), (int) at.Y() - 8), 10));

		// Stopping clears the reported location and detaches the listener, which the next
		// simulated reading confirms.
		view.StopLocation();
		assertNull(view.GetLocation());
		// a fix after stopping reaches nobody
		fix.setTime(fix.getTime() + 1000);
		shadowOf(locations).simulateLocation(fix);
		MapTestSupport.Idle();
		// The count is still one: nothing reached the listener after StopLocation, and GetLocation
		// stays null.
		assertEquals(1, fixes.size());
		assertNull(view.GetLocation());
	}

	@Test
	public void theMagneticSensorGivesTheBearing() {
		SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
		List<DtisLocationInformation> readings = new ArrayList<DtisLocationInformation>();
		// DtisMagnetic is used here on its own, without the view. Start registers the listener,
		// and each sensor event reaches it as a DtisLocationInformation carrying the computed
		// Bearing.
		DtisMagnetic magnetic = new DtisMagnetic(context);
		magnetic.Start(new Fixes(readings));
		// held flat with north to the front left: the top points north-east
		SensorEvent event = SensorEventBuilder.newBuilder(sensors.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
				new float[] { -20, 20, -40 }).build();
		shadowOf(sensors).sendSensorEventToListeners(event);
		assertEquals(45, readings.get(0).Bearing, 1e-3);
		// After Stop the same event is sent again and must not reach the listener, so the list
		// keeps its single reading.
		magnetic.Stop();
		shadowOf(sensors).sendSensorEventToListeners(event);
		assertEquals(1, readings.size());
	}

	@Test
	public void withNoProviderEnabledTheBestProviderIsOff() {
		LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Every provider the LocationManager knows is switched off, so there is none left for the
		// best-provider choice.
		for (String provider : locations.getAllProviders()) {
			shadowOf(locations).setProviderEnabled(provider, false);
		}
		// With nothing enabled, CheckLocation answers false for a fine-accuracy request.
		DtisLocation location = new DtisLocation(context, Criteria.ACCURACY_FINE, false, false, false);
		assertFalse(location.CheckLocation());
	}

	@Test
	public void graticuleAndMeasuredGridLinesCrossTheView() throws Exception {
		view.InitMap(new PointLngLat(10, 50), 12);
		// Drawn before the grid flags are switched on. This is the baseline, which must hold no
		// grid colour above the scale bar.
		Bitmap plain = Draw(view);
		// These are shared static settings that the next Draw picks up, with no need to call
		// InitMap again.
		DtisCommon.ShowGraticule = true;
		DtisCommon.GraticuleColor = Color.BLUE;
		DtisCommon.ShowMeasuredGrid = true;
		DtisCommon.MeasuredGridColor = Color.MAGENTA;
		Bitmap grid = Draw(view);
		PointPixel center = view.GeoToClient(new PointLngLat(10, 50), 12);
		int w = view.getWidth(), h = view.getHeight(), x = (int) center.X(), y = (int) center.Y();
		Rect aboveScaleBar = new Rect(0, 0, w, h - 80); // the grey edges of the bar's label come within 128 of both
		assertEquals(0, Count(plain, aboveScaleBar, Color.BLUE, 128) + Count(plain, aboveScaleBar, Color.MAGENTA, 128));
		// The 50° parallel runs through the centre row. More than half of the three-row band
		// around y must match blue, and likewise the 10° meridian down the centre column.
		assertTrue(Count(grid, new Rect(0, y - 1, w, y + 2), Color.BLUE, 128) > w / 2); // 50°
		assertTrue(Count(grid, new Rect(x - 1, 0, x + 2, h), Color.BLUE, 128) > h / 2); // 10°
		// 3 km steps at level 12: lines at multiples of 3000 m north of the equator
		double north = 6378137 * Math.toRadians(50);
		// Metres north of the equator are taken as the arc 6378137 × latitude in radians. 50°
		// gives about 5,565,975 m, and flooring to a multiple of 3000 gives 5,565,000 m. Converted
		// back, that is about 49.991°, a line just south of the centre and inside the view.
		double line = Math.floor(north / 3000) * 3000;
		PointPixel row = view.GeoToClient(new PointLngLat(10, Math.toDegrees(line / 6378137)), 12);
		assertTrue(Count(grid, new Rect(0, (int) row.Y() - 1, w, (int) row.Y() + 2), Color.MAGENTA, 128) > w / 2);
		// south of the equator and west of 0° the lines lie there too
		view.InitMap(new PointLngLat(-10, -50), 12);
		Bitmap south = Draw(view);
		// The southern line mirrors the northern one, at -5,565,000 m, so the same pixel band test
		// applies.
		row = view.GeoToClient(new PointLngLat(-10, Math.toDegrees(-line / 6378137)), 12);
		assertTrue(Count(south, new Rect(0, (int) row.Y() - 1, w, (int) row.Y() + 2), Color.MAGENTA, 128) > w / 2);
		// West of 0° the value is negative, so ceil rounds toward 0°. -10° is about -1,113,195 m,
		// which rounds to -1,113,000 m, just east of -10°. The same radius is used along longitude
		// as along the meridian.
		double west = Math.ceil(-6378137 * Math.toRadians(10) / 3000) * 3000;
		PointPixel column = view.GeoToClient(new PointLngLat(Math.toDegrees(west / 6378137), -50), 12);
		assertTrue(Count(south, new Rect((int) column.X() - 1, 0, (int) column.X() + 2, h), Color.MAGENTA, 128) > h / 2);
	}

	@Test
	public void theScaleBarLabelReadsTheLengthOfItsBar() {
		view.InitMap(new PointLngLat(10, 50), 12);
		List<String> texts = new ArrayList<String>();
		List<Float> bars = new ArrayList<Float>();
		MapTestSupport.Idle();
		// A Canvas subclass records every text and the horizontal length of every line instead of
		// painting them, so the label and the bar length can be read back afterwards.
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.add(text);
			}

			@Override
			public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
				bars.add(stopX - startX); // the bar is the last line
			}
		});
		// The label is the last text drawn. Its unit suffix is taken as kilometres, as the factor
		// of 1000 below shows.
		String label = texts.get(texts.size() - 1);
		assertTrue(label.endsWith("公里"));
		// Two points 400 px apart on the middle row give the ground scale. GetDistance is read in
		// kilometres, so multiplying by 1000 and dividing by 400 gives metres per pixel.
		PointLngLat left = view.ClientToGeo(new PointPixel(200, 300)), right = view.ClientToGeo(new PointPixel(600, 300));
		double metresPerPixel = DtisMath.GetDistance(left, right) * 1000 / 400;
		double metres = Double.parseDouble(label.replace("公里", "")) * 1000;
		// The bar's pixel length times that scale must match the labelled length within 2%. For
		// example, a 100 px bar at 20 m/px must be labelled 2 km, give or take 40 m.
		assertEquals(bars.get(bars.size() - 1) * metresPerPixel, metres, metres * 0.02);
	}

	/**
	 * Listener that appends every location reading to the list it was given and ignores provider
	 * and status callbacks. Tests count the list to see which readings got through.
	 */
	private static class Fixes implements DtisLocationListener {
		private final List<DtisLocationInformation> fixes;

		Fixes(List<DtisLocationInformation> fixes) {
			this.fixes = fixes;
		}

		public void LocationChanged(DtisLocationInformation info) {
			fixes.add(info);
		}

		public void ProviderDisabled(String provider) {
		}

		public void ProviderEnabled(String provider) {
		}

		public void StatusChanged(String provider, int state, Bundle extras) {
		}
	}
}
