/*
 * Maps latitude and longitude to pixels of a tiled world at a zoom level and back. Inputs are
 * clipped to the Web Mercator range so the poles never reach the log's infinity. GeoToPrj and
 * PrjToGeo use the sinusoidal formulas instead. The class holds no state, so the single Instance
 * serves every caller.
 */
package com.velravik.map.projections;

import com.velravik.map.common.DtisCommon;
import com.velravik.map.struct.PointGeo;
import com.velravik.map.struct.PointLngLat;
import com.velravik.map.struct.PointPixel;

/**
 * 球面墨卡托投影：第z级地图宽高为瓦片尺寸乘以2的z次方像素，(0,0)为西北角
 */
public class MercatorProjection extends PureProjection {

	public static final MercatorProjection Instance = new MercatorProjection();

	private static final double MinLatitude = -85.05112878;
	private static final double MaxLatitude = 85.05112878;
	private static final double MinLongitude = -180;
	private static final double MaxLongitude = 180;
	/** 与DtisMath相同的球半径(米) */
	private static final double Axis = 6378137;

	@Override
	public PointPixel FromLatLngToPixel(double lat, double lng, int zoom) {
		lat = Clip(lat, MinLatitude, MaxLatitude);
		lng = Clip(lng, MinLongitude, MaxLongitude);
		double x = (lng + 180) / 360;
		double sinLatitude = Math.sin(lat * Math.PI / 180);
		// y runs from 0 at the north edge to 1 at the south; at latitude 0 the log term is 0, so y
		// is exactly 0.5.
		double y = 0.5 - Math.log((1 + sinLatitude) / (1 - sinLatitude)) / (4 * Math.PI);
		long mapSizeX = MapSize(DtisCommon.TileWidth, zoom);
		long mapSizeY = MapSize(DtisCommon.TileHeight, zoom);
		// Adding 0.5 rounds to the nearest pixel. With 256-pixel tiles, (0, 0) at level 0 gives
		// 128.5, which is stored as 128, and the far edge is clipped to size − 1.
		return new PointPixel((long) Clip(x * mapSizeX + 0.5, 0, mapSizeX - 1),
				(long) Clip(y * mapSizeY + 0.5, 0, mapSizeY - 1));
	}

	@Override
	public PointLngLat FromPixelToLatLng(long x, long y, int zoom) {
		long mapSizeX = MapSize(DtisCommon.TileWidth, zoom);
		long mapSizeY = MapSize(DtisCommon.TileHeight, zoom);
		double xx = Clip(x, 0, mapSizeX - 1) / mapSizeX - 0.5;
		double yy = 0.5 - Clip(y, 0, mapSizeY - 1) / mapSizeY;
		double lat = 90 - 360 * Math.atan(Math.exp(-yy * 2 * Math.PI)) / Math.PI;
		double lng = 360 * xx;
		return new PointLngLat(lng, lat);
	}

	@Override
	public double getMaxLatitudeDegrees() {
		return MaxLatitude;
	}

	@Override
	public double getMinLatitudeDegrees() {
		return MinLatitude;
	}

	@Override
	public double getMaxLongitudeDegrees() {
		return MaxLongitude;
	}

	@Override
	public double getMinLongitudeDegrees() {
		return MinLongitude;
	}

	/** 正弦等积投影(米): x = R·λ·cosφ, y = R·φ; 面积不变, 沿赤道和经线即弧长 */
	@Override
	public PointGeo GeoToPrj(PointLngLat p) {
		double lat = Math.toRadians(p.Lat());
		return new PointGeo(Axis * Math.toRadians(p.Lng()) * Math.cos(lat), Axis * lat);
	}

	@Override
	public PointLngLat PrjToGeo(PointGeo p) {
		double lat = p.getY() / Axis;
		// At the poles cos(lat) is 0, so any nonzero x gives an infinite longitude.
		return new PointLngLat(Math.toDegrees(p.getX() / (Axis * Math.cos(lat))), Math.toDegrees(lat));
	}

	private static long MapSize(int tileSize, int zoom) {
		// Widening to long before the shift keeps large levels from overflowing int, as 256 << 23
		// already would.
		return (long) tileSize << zoom;
	}

	private static double Clip(double n, double minValue, double maxValue) {
		return Math.min(Math.max(n, minValue), maxValue);
	}
}
