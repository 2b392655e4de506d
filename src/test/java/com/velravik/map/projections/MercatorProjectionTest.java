/*
 * Checks the Mercator projection's conversions between longitude/latitude and map pixels,
 * Measure's distance and area on that projection, and GpsCorrect's shift and its inverse.
 * FromLatLngToPixel takes latitude first; at zoom 0 the world is 256 px, so 0, 0 is its centre at
 * 128, 128.
 */
package com.velravik.map.projections;

import com.velravik.map.internals.Measure;
import com.velravik.map.location.GpsCorrect;
import com.velravik.map.struct.PointLngLat;
import com.velravik.map.struct.PointPixel;

import java.util.Arrays;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MercatorProjectionTest {
	private final MercatorProjection projection = MercatorProjection.Instance;

	@Test
	public void positionsRoundTripThroughMapPixels() {
		assertEquals(new PointPixel(128, 128), projection.FromLatLngToPixel(0, 0, 0));
		PointPixel pixel = projection.FromLatLngToPixel(new PointLngLat(116.3912, 39.9073), 15);
		PointLngLat back = projection.FromPixelToLatLng(pixel, 15);
		PointPixel again = projection.FromLatLngToPixel(back, 15);
		assertEquals(pixel.X(), again.X(), 1);
		assertEquals(pixel.Y(), again.Y(), 1);
		// The tolerance is one pixel's width in degrees at zoom 15: 360 / (256 << 15) = 360 /
		// 8388608.
		assertEquals(116.3912, back.Lng(), 360.0 / (256 << 15));
		// beyond the limits the pixels stay on the map
		assertEquals(new PointPixel(0, 0), projection.FromLatLngToPixel(89, -200, 1));
		assertEquals(new PointPixel(511, 511), projection.FromLatLngToPixel(-89, 200, 1));
		assertEquals(projection.getMaxLatitudeDegrees(), projection.FromPixelToLatLng(0, 0, 3).Lat(), 1e-6);
	}

	@Test
	public void measuresDistanceInMetresAndAreaInSquareMetres() {
		Measure measure = new Measure(projection);
		// One degree of arc on a sphere of radius 6378137 m, about 111319.49 m, which is what one
		// degree along the equator must measure.
		double degree = 6378137 * Math.PI / 180;
		assertEquals(degree, measure.CalcDistance(Arrays.asList(new PointLngLat(0, 0), new PointLngLat(1, 0))), 1e-3);
		assertEquals(0, measure.CalcDistance(Arrays.asList(new PointLngLat(0, 0))), 0);
		// at latitude 60 a degree of longitude is half as long, so this square is side by side
		double side = degree / 100;
		// The tolerance is one thousandth of the expected area.
		assertEquals(side * side, measure.CalcArea(Arrays.asList(new PointLngLat(10, 60), new PointLngLat(10.02, 60),
				new PointLngLat(10.02, 60.01), new PointLngLat(10, 60.01))), side * side * 1e-3);
		PointLngLat p = projection.PrjToGeo(projection.GeoToPrj(new PointLngLat(116.4, 39.9)));
		assertEquals(116.4, p.Lng(), 1e-9);
		assertEquals(39.9, p.Lat(), 1e-9);
	}

	@Test
	public void gpsCorrectShiftsPointsInChinaOnlyAndReTransformUndoesIt() {
		// transform takes latitude then longitude and writes the result the same way, as index 0
		// latitude and index 1 longitude, which is why the points below are built from index 1
		// then index 0.
		double[] gcj = new double[2];
		GpsCorrect.transform(39.9073, 116.3912, gcj);
		double shift = projection.GetDistance(new PointLngLat(116.3912, 39.9073), new PointLngLat(gcj[1], gcj[0]));
		assertTrue(shift > 100 && shift < 1000);
		double[] wgs = new double[2];
		GpsCorrect.ReTransform(gcj[0], gcj[1], wgs);
		assertTrue(projection.GetDistance(new PointLngLat(116.3912, 39.9073), new PointLngLat(wgs[1], wgs[0])) < 1);
		double[] paris = new double[2];
		GpsCorrect.transform(48.8566, 2.3522, paris);
		// A point outside China must come back unchanged, which is why the delta is 0.
		assertEquals(48.8566, paris[0], 0);
		assertEquals(2.3522, paris[1], 0);
	}
}
