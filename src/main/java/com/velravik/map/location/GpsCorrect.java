/*
 * Converts between WGS-84 and GCJ-02. transform adds an offset built from polynomial and sine
 * terms centred on longitude 105, latitude 35, then scales it from metres to degrees on the
 * ellipsoid. ReTransform inverts that by iteration. Points outside the outOfChina bounding box
 * come back unchanged in both directions.
 */
package com.velravik.map.location;

/**
 * 坐标纠偏：WGS-84与GCJ-02(国内地图瓦片所用的偏移坐标系)之间的转换，国外的点不变
 */
public class GpsCorrect {
	private static final double pi = Math.PI;
	// 克拉索夫斯基椭球长半轴与偏心率平方
	private static final double a = 6378245.0;
	private static final double ee = 0.00669342162296594323;

	/**
	 * WGS-84转GCJ-02
	 * @param latlng 结果：latlng[0] = 纬度, latlng[1] = 经度
	 */
	public static void transform(double lat, double lng, double[] latlng) {
		if (outOfChina(lat, lng)) {
			latlng[0] = lat;
			latlng[1] = lng;
			return;
		}
		double dLat = transformLat(lng - 105.0, lat - 35.0);
		double dLng = transformLng(lng - 105.0, lat - 35.0);
		double radLat = lat / 180.0 * pi;
		double magic = Math.sin(radLat);
		magic = 1 - ee * magic * magic;
		double sqrtMagic = Math.sqrt(magic);
		// The offsets are in metres. Dividing by the meridian radius a(1-ee)/W³ and by the
		// parallel radius a·cosφ/W, with W = sqrtMagic, and scaling by 180/π turns them into
		// degrees.
		dLat = (dLat * 180.0) / ((a * (1 - ee)) / (magic * sqrtMagic) * pi);
		dLng = (dLng * 180.0) / (a / sqrtMagic * Math.cos(radLat) * pi);
		latlng[0] = lat + dLat;
		latlng[1] = lng + dLng;
	}

	/**
	 * GCJ-02转WGS-84(迭代求transform的逆)
	 * @param latlng 结果：latlng[0] = 纬度, latlng[1] = 经度
	 */
	public static void ReTransform(double lat, double lng, double[] latlng) {
		double wgLat = lat;
		double wgLng = lng;
		double[] t = new double[2];
		// Each round shifts the guess by how far its forward transform lands from the given point.
		// Ten rounds always run with no convergence test, and latlng needs at least two slots.
		for (int i = 0; i < 10; i++) {
			transform(wgLat, wgLng, t);
			wgLat += lat - t[0];
			wgLng += lng - t[1];
		}
		latlng[0] = wgLat;
		latlng[1] = wgLng;
	}

	private static boolean outOfChina(double lat, double lng) {
		return lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271;
	}

	private static double transformLat(double x, double y) {
		double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(y * pi) + 40.0 * Math.sin(y / 3.0 * pi)) * 2.0 / 3.0;
		ret += (160.0 * Math.sin(y / 12.0 * pi) + 320 * Math.sin(y * pi / 30.0)) * 2.0 / 3.0;
		return ret;
	}

	private static double transformLng(double x, double y) {
		double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(x * pi) + 40.0 * Math.sin(x / 3.0 * pi)) * 2.0 / 3.0;
		ret += (150.0 * Math.sin(x / 12.0 * pi) + 300.0 * Math.sin(x / 30.0 * pi)) * 2.0 / 3.0;
		return ret;
	}
}
