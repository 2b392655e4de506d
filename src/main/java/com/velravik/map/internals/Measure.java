package com.velravik.map.internals;

import com.velravik.map.projections.PureProjection;
import com.velravik.map.struct.PointGeo;
import com.velravik.map.struct.PointLngLat;

import java.util.ArrayList;
import java.util.List;

public class Measure {
	private PureProjection projection;

	public Measure(PureProjection projection) {
		this.projection = projection;
	}
	/** 计算点集依次相连的总距离
	 * @param pointFs
	 * @return*/
	public double CalcDistance(List <PointLngLat> pointFs) {
		double distance=0;
		// Only consecutive legs are summed, and the last point is not joined back to the first.
		// Fewer than two points gives 0.
		for (int i = 0; i < pointFs.size()-1; i++) {
			distance+=projection.GetDistance(pointFs.get(i),pointFs.get(i+1));
		} 
		return distance;
	}
	/** 计算点集构成区域的面积
	 * @param pointFs 构成面积的点集
	 * @return*/
	public double CalcArea(List <PointLngLat> pointFs) {
		List<PointGeo> geoPoints = new ArrayList<PointGeo>();
		for (int i = 0; i < pointFs.size(); i++) {
			// The area is computed on projected coordinates; the projection is equal-area, so the
			// result is in square metres.
			geoPoints.add(projection.GeoToPrj(pointFs.get(i)));
		}
		return GetArea(geoPoints);
	}
	/**
	 * 计算以几何坐标为单位构成的几何区域的面积大小(与比例尺无关)
	 * 
	 * @param pointFs
	 * @return
	 */
	private static double GetArea(List<PointGeo> pointFs) {
		int nPointCount = pointFs.size();
		if (nPointCount < 2) {
			return 0;
		}

		// Shoelace formula; abs makes the winding order irrelevant. Example: the unit square
		// (0,0),(1,0),(1,1),(0,1) sums to 2, giving area 1. With two points every term cancels to
		// 0.
		double dfAreaSum = pointFs.get(0).getX()
				* (pointFs.get(1).getY() - pointFs.get(nPointCount - 1).getY());

		for (int i = 1; i < nPointCount - 1; i++) {
			dfAreaSum += pointFs.get(i).getX()
					* (pointFs.get(i + 1).getY() - pointFs.get(i - 1).getY());
		}

		dfAreaSum += pointFs.get(nPointCount - 1).getX()
				* (pointFs.get(0).getY() - pointFs.get(nPointCount - 2).getY());
		return 0.5 * Math.abs(dfAreaSum);
	}
}
