/*
 * Declares the conversions a projection must provide between latitude/longitude, map pixels at a
 * zoom level and projected metres. The concrete methods here only unpack point objects into those
 * calls and rescale the distance.
 */
package com.velravik.map.projections;

import com.velravik.map.common.DtisMath;
import com.velravik.map.struct.PointGeo;
import com.velravik.map.struct.PointLngLat;
import com.velravik.map.struct.PointPixel;

/**
 * 投影基类：经纬度、地图像素坐标与投影坐标之间的转换
 */
public abstract class PureProjection {

	public abstract PointPixel FromLatLngToPixel(double lat, double lng, int zoom);

	public abstract PointLngLat FromPixelToLatLng(long x, long y, int zoom);

	public abstract double getMaxLatitudeDegrees();

	public abstract double getMinLatitudeDegrees();

	public abstract double getMaxLongitudeDegrees();

	public abstract double getMinLongitudeDegrees();

	/** 经纬度转投影坐标(米) */
	public abstract PointGeo GeoToPrj(PointLngLat p);

	/** 投影坐标(米)转经纬度 */
	public abstract PointLngLat PrjToGeo(PointGeo p);

	public PointPixel FromLatLngToPixel(PointLngLat p, int zoom) {
		// The point is unpacked latitude first, to match the order of the abstract method.
		return FromLatLngToPixel(p.Lat(), p.Lng(), zoom);
	}

	public PointLngLat FromPixelToLatLng(PointPixel p, int zoom) {
		return FromPixelToLatLng(p.X(), p.Y(), zoom);
	}

	/** 两点间的球面距离,单位是米 */
	public double GetDistance(PointLngLat p1, PointLngLat p2) {
		// DtisMath.GetDistance returns kilometres, with one degree of longitude at the equator
		// coming out as 111.32, so this gives about 111320.
		return DtisMath.GetDistance(p1, p2) * 1000;
	}
}
