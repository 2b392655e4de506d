/*
 * Geometry helpers for the map view: great-circle distance between longitude/latitude points,
 * pixel distances and midpoints for two-finger gestures, point-in-polygon and point-near-polyline
 * tests, bounding rectangles, points along and offsets beside segments, azimuths, arrow outlines,
 * JTS polygon set operations and degree splitting. Arrow and corner offsets build on
 * GetVerticalDxDy, GetPointInLineByOff and the collinearity test ThreePointInLine. Polygon
 * operations turn PointF arrays into JTS polygons and flatten the result back into arrays. The
 * only shared state touched is DtisCommon.SymbolCount, advanced by GetSymbolIndex.
 */
package com.velravik.map.common;

import android.annotation.SuppressLint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.geom.MultiPolygon;
import org.locationtech.jts.geom.Polygon;
import com.velravik.map.struct.DtisDegrees;
import com.velravik.map.struct.PointLngLat;
import com.velravik.map.struct.PointPixel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/*
 * 专门用来定义一些数学上的公用方法 
 * 
 */
@SuppressLint("FloatMath")
public class DtisMath {
	/**
	 * Sphere radius in meters; GetDistance divides it by 1000 to return kilometers.
	 */
	private static double Axis = 6378137;// defined meters ,radius of sphere

	/**
	 * 得到两点的距离（两点都在大地坐标系范围内）,单位是KM
	 * 
	 * @param pl
	 * @param pr
	 * @return
	 */
	public static double GetDistance(PointLngLat pl, PointLngLat pr) {
		// Any longitude outside [-180, 180] or latitude outside [-90, 90] returns 0.0, the same
		// value as for two coincident points.
		if (!(pl.Lng() >= -180 && pl.Lng() <= 180 && pr.Lng() >= -180
				&& pr.Lng() <= 180)) {
			return 0.0;
		}
		if (!(pl.Lat() >= -90 && pl.Lat() <= 90 && pr.Lat() >= -90 && pr.Lat() <= 90)) {
			return 0.0;
		}
		double dLat1InRad = pl.Lat() * (Math.PI / 180.0);
		double dLong1InRad = pl.Lng() * (Math.PI / 180.0);
		double dLat2InRad = pr.Lat() * (Math.PI / 180.0);
		double dLong2InRad = pr.Lng() * (Math.PI / 180.0);

		double dLongitude = dLong2InRad - dLong1InRad;
		double dLatitude = dLat2InRad - dLat1InRad;

		// Haversine: a is the squared half-chord on a unit sphere and c the central angle in
		// radians. Example: longitudes 0 and 1 at latitude 0 give c ≈ 0.017453, so 6378.137 ×
		// 0.017453 ≈ 111.32 km.
		double a = Math.pow(Math.sin(dLatitude / 2), 2) + Math.cos(dLat1InRad)
				* Math.cos(dLat2InRad) * Math.pow(Math.sin(dLongitude / 2), 2);
		double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
		return Axis / 1000 * c;
	}

	/**
	 * 
	 * @param motionEvent
	 * @return float 返回x和y坐标的联合长度
	 */
	// 计算多手指滑动的长度
	public static float GetPointerLength(MotionEvent motionEvent) {
		float x = motionEvent.getX(0) - motionEvent.getX(1);
		float y = motionEvent.getY(0) - motionEvent.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * 
	 * @param pl
	 * @param pr
	 * @return float 返回两点之间的距离
	 */
	// 计算两点之间的长度
	public static float GetPointerLength(PointPixel pl, PointPixel pr) {
		float x = pl.X() - pr.X();
		float y = pl.Y() - pr.Y();
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * 
	 * @param motionEvent
	 * @return PointF 返回这两个点的中心点
	 */
	// 得到多手指的中心点
	public static PointF GetpZoomMidPointer(MotionEvent motionEvent) {
		float x = motionEvent.getX(0) + motionEvent.getX(1);
		float y = motionEvent.getY(0) + motionEvent.getY(1);
		return new PointF(x / 2, y / 2);
	}

	public static String GetString(String single, int number) {
		String result = "";
		for (int i = 0; i < number; i++) {
			result += single;
		}
		return result;
	}

	/**
	 * 获取当前的具体时间，精确到毫秒
	 */
	@SuppressLint("SimpleDateFormat")
	public static String GetCurrDate() {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyyMMddHHmmssSSS");
		return simpleDateFormat.format(new Date());
	}

	@SuppressLint("SimpleDateFormat")
	public static String GetSymbolIndex() {
		// The counter is incremented before it is read, so the first call returns "1"; nothing
		// here resets it.
		DtisCommon.SymbolCount++;
		return String.valueOf(DtisCommon.SymbolCount);
	}

	/**
	 * 判断一个点是否在一个多边形内部
	 */
	public static boolean IsPointInPoly(List<PointPixel> pLlPoints,
			PointPixel pointf) {
		// Ray casting toward +X: an odd number of edge crossings to the right of the point means
		// inside. Edges join consecutive entries only, so the list must repeat its first point to
		// close the polygon. The 0.3 shift keeps the ray off whole-number vertex Y values, which
		// would otherwise be counted by both adjacent edges or by neither. Example: square
		// (0,0),(10,0),(10,10),(0,10),(0,0) and point (5,5): crossings at x 10 and 0, only 10 lies
		// right, count 1, inside.
		int nIntersectCount = 0;// 交点个数
		int x0 = 0;// 交点横坐标

		double PARALLEL_DET = 0.3;// 目标点Y方向的偏移量
		double fY = pointf.Y() + PARALLEL_DET;// 目标点Y位移

		// 判断与每条边的是否有交点
		for (int i = 0; i < pLlPoints.size() - 1; i++) {
			// The product is negative only when the edge's ends lie on opposite sides of the ray,
			// which also skips horizontal edges and their zero divisor below.
			if (((pLlPoints.get(i).Y() - fY) * (pLlPoints.get(i + 1).Y() - fY)) < 0) {
				// 计算与边的交点
				x0 = (int) (pLlPoints.get(i).X() + (fY - pLlPoints.get(i).Y())
						* (pLlPoints.get(i).X() - pLlPoints.get(i + 1).X())
						/ (pLlPoints.get(i).Y() - pLlPoints.get(i + 1).Y()));
				// Crossings are truncated to int, so one in the point's own pixel column counts as
				// on the boundary.
				if (x0 == (int) pointf.X()) {// 点在边界上
					return true;
				} else {
					if (x0 > (int) pointf.X()) {
						nIntersectCount++;
					}
				}
			}
		}
		// nIntersectCount为偶数
		// 则点不在多边形内部
		if ((nIntersectCount % 2) == 0) {
			return false;
		} else {
			return true;
		}
	}

	/***
	 * 点作为相关线的垂线所落在的线上的点，如果相连不能构成线，则计算点到这两个点的距离，这个距离与List
	 * 中的其他距离要进行大小的比较，计算出距离相关线的最小距离
	 */
	public static double GetDistancePointToLine(float px, float py, float lx1,
			float ly1, float lx2, float ly2) {
		double COS1 = 0, COS2 = 0, d1 = 0, d2 = 0, d12 = 0, dd1 = 0, dd2 = 0, dd12 = 0, hh = 0;
		if (lx1 == lx2 && ly1 == ly2) {
			dd1 = (1.0 * (px - lx1) * (px - lx1)) + (1.0 * (py - ly1)
					* (py - ly1));
			return (Math.sqrt(dd1));
		}

		// An endpoint hit returns here, before a zero d1 or d2 could divide the cosines below.
		if (px == lx1 && py == ly1) {
			return 0;
		}
		if (px == lx2 && py == ly2) {
			return 0;
		}
		dd1 = (1.0 * (px - lx1) * (px - lx1)) + (1.0 * (py - ly1)
				* (py - ly1));
		dd2 = (1.0 * (px - lx2) * (px - lx2)) + (1.0 * (py - ly2)
				* (py - ly2));
		dd12 = (1.0 * (lx1 - lx2) * (lx1 - lx2))
				+ (1.0 * (ly1 - ly2) * (ly1 - ly2));
		d1 = Math.sqrt(dd1);
		d2 = Math.sqrt(dd2);
		d12 = Math.sqrt(dd12);
		/* 以下是三角形的计算公式，各个边和角度的代表字母确定所要的点的数据 */
		COS1 = (dd12 + dd1 - dd2) * 0.5 / (d12 * d1);
		// Law of cosines: COS1 and COS2 are the cosines of the segment's angles at each endpoint,
		// and hh is the triangle's height, the distance to the infinite line.
		COS2 = (dd12 + dd2 - dd1) * 0.5 / (d12 * d2);
		hh = Math.sqrt(Math.abs(dd1 - ((d1 * COS1) * (d1 * COS1))));/*
																	 * 取三角形方程的绝对距离
																	 */

		if ((COS1 < 0) || (COS2 < 0)) {
			// An obtuse endpoint angle puts the perpendicular's foot outside the segment, so the
			// nearer endpoint wins. Example: segment (0,0)-(10,0) and point (-3,4): COS1 = -22 /
			// 50 = -0.44, so 5 is returned; point (5,3) has both cosines positive and hh = √(34 -
			// 25) = 3.
			if (d1 < d2) {
				return d1;
			} else {
				return d2;
			}
		} else {
			return hh;
		}

	}

	/**
	 * 该函数可以用来判断一个点（pt）是否在一组点（pts）所构成的线串位置；tolerance用来控制点与线的偏移，即点在线上不一定非要相交，这个偏移的值在这一范围内就行
	 * ；
	 */

	public static boolean PointOnLine(PointPixel pt1, List<PointPixel> pts,
			float tolerance) {
		// 遍历所有线上点
		for (int i = 0; i < pts.size() - 1; i++) {
			if (GetDistancePointToLine(pt1.X(), pt1.Y(), pts.get(i).X(),
					pts.get(i).Y(), pts.get(i + 1).X(), pts.get(i + 1).Y()) <= tolerance) {
				return true;
			}

		}
		return false;
	}

	/**
	 * 
	 * @param pts
	 * @param tolerance
	 *            向外扩大图形边框的范围
	 * @return 根据这组点构成的图形得到一个矩形框
	 */

	public static Rect GetRectByPoints(List<PointPixel> pts, int tolerance) {

		float[] x = new float[pts.size()];
		float[] y = new float[pts.size()];

		for (int i = 0; i < pts.size(); i++) {
			x[i] = pts.get(i).X();
			y[i] = pts.get(i).Y();
		}
		// Sorting each axis puts its minimum first and its maximum last; an empty list fails at
		// x[0]. Example: points (2.7,5) and (8,1) with tolerance 3 give left -1, top -2, right 11,
		// bottom 8, as the int casts truncate.
		Arrays.sort(x);
		Arrays.sort(y);
		Rect rect = new Rect();
		rect.top = (int) y[0] - tolerance;
		rect.left = (int) x[0] - tolerance;
		rect.right = (int) x[x.length - 1] + tolerance;
		rect.bottom = (int) y[y.length - 1] + tolerance;

		if (rect.top == rect.bottom) {
			rect.top -= tolerance;
			rect.bottom += tolerance;

		}
		if (rect.left == rect.right) {
			rect.left -= tolerance;
			rect.right += tolerance;

		}

		return rect;
	}

	/**
	 * 按比例求线上的一点（该点的定位用比例确定）
	 */
	public static PointPixel GetPointInLineByOff(PointPixel ptB, PointPixel ptE,
			double fOff) {
		PointPixel ptDst = new PointPixel(0L, 0L);
		if (ptB == ptE) {
			return ptB;
		}

		// Linear interpolation truncated to long; fOff outside [0, 1] extrapolates past the ends.
		// Example: (0,0) to (10,20) at 0.4 gives (4,8).
		ptDst.setX((long) (ptB.X() + (ptE.X() - ptB.X()) * fOff));
		ptDst.setY((long) (ptB.Y() + (ptE.Y() - ptB.Y()) * fOff));
		return ptDst;
	}

	/**
	 * 按距离求线上的一点（根据距线头的偏移量来确定点）
	 */
	public static PointPixel GetPointInLine(PointPixel ptBegin,
			PointPixel ptEnd, double dOffset) {
		double dLength = GetPointerLength(ptBegin, ptEnd);
		// Turns the pixel distance into a fraction of the segment. Example: (0,0) to (30,40) has
		// length 50, so offset 10 becomes 0.2 and the point (6,8).
		double dOff = dOffset / dLength;
		return GetPointInLineByOff(ptBegin, ptEnd, dOff);
	}

	/**
	 * 根据线的一端点到该线的距离，得到相对于该线的垂直的点
	 */
	public static PointPixel GetVerticalDxDy(PointPixel ptBegin,
			PointPixel ptEnd, double dOffset, Boolean bIsRight,
			boolean bScreenCoor) {
		// The result is an offset vector of length dOffset perpendicular to the segment, not a map
		// point; GetArrowPoints adds it to the tail itself.
		PointPixel ptDst = new PointPixel(0L, 0L);
		// 如果两点重合，则直接返回
		if (ptBegin == ptEnd) {
			ptDst.setX(0L);
			ptDst.setY(0L);
			return ptDst;
		}

		double xa = 0.0;
		double ya = 0.0;
		double xc = 0.0;
		double yc = 0.0;
		xa = ptEnd.X() - ptBegin.X();
		ya = ptEnd.Y() - ptBegin.Y();
		// 垂直方向平移的dx dy
		if (bScreenCoor) {// 屏幕坐标
			// Screen Y points down and map Y up, so each side uses opposite rotation signs.
			// Example: (0,0) to (10,0), dOffset 5, right side: screen gives (0,5), map gives
			// (0,-5).
			if (bIsRight) {
				xc = -ya;
				yc = xa;
			} else {
				xc = ya;
				yc = -xa;
			}
		} else {// 地图坐标
			if (bIsRight) {
				xc = ya;
				yc = -xa;
			} else {
				xc = -ya;
				yc = xa;
			}
		}
		double dDis = Math.sqrt(xc * xc + yc * yc);
		ptDst.setX((long) (xc * dOffset / dDis));
		ptDst.setY((long) (yc * dOffset / dDis));
		return ptDst;
	}

	/**
	 * 根据角度的三个点，得出该点的角的位移
	 */
	public static PointPixel GetAngleBisectorDxDy(PointPixel pt1,
			PointPixel pt2, PointPixel pt3, double width, boolean bIsRight,
			boolean bScreenCoor) {
		// Returns the offset from pt2 along its corner's bisector, long enough to lie width away
		// from both adjacent segments so the two offset lines meet there. When pt2 coincides with
		// one neighbour, or the three points are collinear, a single segment's perpendicular is
		// returned instead.
		PointPixel pt = new PointPixel(0L, 0L);
		// 如果三个点都重合，则直接返回第一个点
		if (pt1.equals(pt2) && pt1.equals(pt3)) {
			return pt1;
		}
		// 如果前两个点重合，后两个点不重合
		if (pt1.equals(pt2) && !pt1.equals(pt3)) {
			return GetVerticalDxDy(pt1, pt3, width, bIsRight, bScreenCoor);
		}
		// 如果pt2 pt3重合，则返回pt1与他们的垂线

		if (!pt1.equals(pt2) && pt2.equals(pt3)) {

			return GetVerticalDxDy(pt1, pt2, width, bIsRight, bScreenCoor);
		}

		if (width == 0) {
			pt.setX(0L);
			pt.setY(0L);
			return pt;
		}
		double xa = 0;
		double ya = 0;
		double xb = 0;
		double yb = 0;
		double x1 = 0;
		double y1 = 0;
		double x2 = 0;
		double y2 = 0;
		// 判断三点中间的一点是否在两边的直线上
		if (ThreePointInLine(pt1, pt2, pt3)) {
			return GetVerticalDxDy(pt1, pt3, width, bIsRight, bScreenCoor);

		}
		xa = pt2.X() - pt1.X();
		ya = pt2.Y() - pt1.Y();
		xb = pt3.X() - pt2.X();
		yb = pt3.Y() - pt2.Y();
		double dDis1 = Math.sqrt(xa * xa + ya * ya);
		double dDis2 = Math.sqrt(xb * xb + yb * yb);
		// 垂直方向平移的dx dy
		if (bScreenCoor) {// 屏幕坐标
			if (bIsRight) {
				x1 = -ya * width / dDis1;
				y1 = xa * width / dDis1;
				x2 = -yb * width / dDis2;
				y2 = xb * width / dDis2;
			} else {
				x1 = ya * width / dDis1;
				y1 = -xa * width / dDis1;
				x2 = yb * width / dDis2;
				y2 = -xb * width / dDis2;
			}
		} else {// 地图坐标
			if (bIsRight) {
				x1 = ya * width / dDis1;
				y1 = -xa * width / dDis1;
				x2 = yb * width / dDis2;
				y2 = -xb * width / dDis2;
			} else {
				x1 = -ya * width / dDis1;
				y1 = xa * width / dDis1;
				x2 = -yb * width / dDis2;
				y2 = xb * width / dDis2;
			}
		}
		double xc = x1 + x2;
		double yc = y1 + y2;
		double dDis3 = Math.sqrt(xc * xc + yc * yc);
		xc /= dDis3;
		yc /= dDis3;

		// ya - yb ,-(xa - xb),xa * yb - xb * ya
		dDis3 = Math.abs((y1 * xa - x1 * ya) / (yc * xa - xc * ya));
		// x1,y1 and x2,y2 are the width-long perpendiculars; their normalized sum is the bisector,
		// and its length is width over the sine of its angle to the first segment, taken as a
		// ratio of cross products. Example: (0,0),(10,0),(10,10), width 2, screen, right side:
		// unit bisector (-0.707, 0.707), length 20 / 7.07 ≈ 2.83, offset about (-2,2) before
		// truncation.
		pt.setX((long) (xc * dDis3));
		pt.setY((long) (yc * dDis3));
		return pt;

	}

	/**
	 * 判断三个点是否（近似）在同一条直线上
	 */
	private static boolean ThreePointInLine(PointPixel pt1, PointPixel pt2,
			PointPixel pt3) {
		double dDistance = DisPtToLine(pt2, pt1, pt3);
		// 绝对在一条直线上
		if (dDistance == 0) {
			return true;
		}
		double dTotalDistance = GetPointerLength(pt1, pt2)
				+ GetPointerLength(pt2, pt3);
		// 防止除数为零的情况
		if (dTotalDistance == 0) {
			return true;
		}
		// Deviation is measured against the path length pt1→pt2→pt3, so for a 200-pixel path pt2
		// counts as on the line while under 0.02 pixels off it.
		if ((dDistance / dTotalDistance) < 0.000100) {
			return true;
		}
		return false;

	}

	/**
	 * 计算点到直线的距离,直线过点(ptB,ptE)
	 */
	private static double DisPtToLine(PointPixel ptSrc, PointPixel ptB,
			PointPixel ptE) {
		// 首先求方程Ax + By + C = 0
		PointF ptVec = new PointF();
		ptVec.x = ptE.X() - ptB.X();
		ptVec.y = ptE.Y() - ptB.Y();
		double A = ptVec.y;
		double B = -ptVec.x;
		double C = -(A * ptB.X() + B * ptB.Y());

		// 如果直线的两点重合，则返回0
		if (A == 0 && B == 0) {
			return 0;
		}

		// 求点到直线的距离
		// pt(m, n)到直线Ax + By + C = 0的距离为
		// d = |Am + Bn + C| / sqrt(A * A + B * B)

		double dD = Math.sqrt(A * A + B * B);
		return Math.abs((A * ptSrc.X() + B * ptSrc.Y() + C) / dD);
	}

	/**
	 * 根据原点得到方位角并指定在地图坐标系还是屏幕坐标系
	 */
	public static double GetAzimuthAngle(PointPixel ptB, PointPixel ptE,
			Boolean bScreenCoor) {
		double dx = ptE.X() - ptB.X();
		double dy = ptE.Y() - ptB.Y();
		return GetAzimuthAngle(dx, dy, bScreenCoor);
	}

	/***
	 * 根据x,y,和坐标选择参数得到方位角
	 * 
	 * 
	 * */
	public static double GetAzimuthAngle(double dx, double dy,
			Boolean bScreenCoor) {
		double dResult = 0.0;
		// Gives the angle of (dx, dy) counterclockwise from +X in [0, 2π); the zero vector gives
		// 0.
		if (dx == 0.0) {
			if (dy == 0.0) {
				dResult = 0.0;
			} else {
				dResult = 3 * Math.PI / 2;
				if (dy > 0.0) {
					dResult = Math.PI / 2;
				}
			}
		} else {
			// atan covers only (-π/2, π/2), so the sign of dx picks the half-plane. Example: dx
			// -1, dy 1 gives -π/4, then 3π/4.
			dResult = Math.atan(dy / dx);
			if (dResult < 0.0) {
				if (dx < 0.0) {
					dResult = Math.PI + dResult;
				} else {
					dResult = 2 * Math.PI + dResult;
				}
			} else {
				if (dx > 0.0) {
				} else {
					dResult = Math.PI + dResult;
				}
			}
		}
		if (bScreenCoor) {// 屏幕坐标
			// Screen mirroring maps θ to 2π - θ, so the range becomes (0, 2π]: dx > 0 with dy 0
			// yields 2π, not 0.
			dResult = 2 * Math.PI - dResult;
		}
		return dResult;
	}

	/**
	 * 计算箭头对应的控制点
	 * 
	 * @param ptTail
	 *            :箭头尾部中心点
	 * @param ptArrow
	 *            :箭头顶角点
	 * @param nAngle
	 *            :箭头夹角
	 * @param bIsRight
	 *            :true反方向箭头,否正方向箭头
	 */
	public static PointPixel[] GetArrowPoints(PointPixel ptTail,
			PointPixel ptArrow, int nAngle, boolean bIsRight) {
		// The five points trace a closed outline: base point, one side point, tip, other side
		// point, and the base point again.
		PointPixel[] ptResult = new PointPixel[5];

		// 夹角为180度时无法构成箭头，直接返回
		if (nAngle == 180) {
			// At 180 degrees the tangent of the half-angle is unbounded, so no width exists.
			return null;
		}
		PointPixel ptRet = new PointPixel(0L, 0L);
		// 箭头下底面顶点
		ptRet = GetPointInLineByOff(ptTail, ptArrow, 0.4f);
		ptResult[0] = ptRet;

		// 计算箭头角长度
		float fAngle = (float) (nAngle / 2.0 * Math.PI / 180);
		int nDis = (int) GetPointerLength(ptTail, ptArrow);
		// The half-width at the tail is the shaft length × tan(nAngle / 2). Example: tail (0,0),
		// tip (100,0), nAngle 60: width 57, base (40,0), side points (0,57) then (0,-57) when
		// bIsRight is false.
		int nWidth = (int) (nDis * Math.tan(fAngle));
		PointPixel ptT = new PointPixel(0L, 0L);
		// 左侧控制点
		ptT = GetVerticalDxDy(ptTail, ptArrow, nWidth, !bIsRight, true);
		ptT.setX(ptT.X() + ptTail.X());
		ptT.setY(ptT.Y() + ptTail.Y());
		ptResult[1] = ptT;
		// 箭头顶角点
		ptResult[2] = ptArrow;
		// 右侧控制点
		ptT = GetVerticalDxDy(ptTail, ptArrow, nWidth, bIsRight, true);
		ptT.setX(ptT.X() + ptTail.X());
		ptT.setY(ptT.Y() + ptTail.Y());
		ptResult[3] = ptT;
		ptResult[4] = ptRet;

		return ptResult;
	}

	/** 多边形合并 */
	public static List<PointF[]> UnionPolygon(List<PointF[]> pts1,
			PointF[] pts2) {
		// The no-argument union merges overlaps among the pts1 polygons before pts2 is added.
		Geometry g1 = DtisMath.PointsToGeometry(pts1).union();// 将pts1添加到MultiPolygon再进行合并

		List<PointF[]> pointFs = new ArrayList<PointF[]>();// 合并后的点组

		Geometry g2 = DtisMath.PointsToGeometry(pts2);// 将pts2转换成Polygon

		Geometry g3 = g1.union(g2);
		String type = g3.getGeometryType();
		// The result is flattened: each polygon adds its outer ring and then its holes as separate
		// arrays, told apart only by order; any other result type leaves the list empty.
		if (type == "Polygon") {// 合并后的结果是Polygon
			Polygon linestrs = (Polygon) g3;
			// 获取外多边形和内多边形的点
			pointFs.add(DtisMath.GeometryToPoints(linestrs.getExteriorRing()));
			for (int nIndex = 0; nIndex < linestrs.getNumInteriorRing(); nIndex++) {
				LineString ls = linestrs.getInteriorRingN(nIndex);
				pointFs.add(DtisMath.GeometryToPoints(ls));
			}
		} else if (type == "MultiPolygon") {// 合并后的结果是MultiPolygon
			MultiPolygon linestrs = (MultiPolygon) g3;
			for (int i = 0; i < linestrs.getNumGeometries(); i++) {
				if (linestrs.getGeometryN(i) != null) {
					Polygon linestr = (Polygon) linestrs.getGeometryN(i);
					// 获取外多边形和内多边形的点
					pointFs.add(DtisMath.GeometryToPoints(linestr
							.getExteriorRing()));
					for (int j = 0; j < linestr.getNumInteriorRing(); j++) {
						LineString ls = linestr.getInteriorRingN(j);
						pointFs.add(DtisMath.GeometryToPoints(ls));
					}
				}
			}
		}
		return pointFs;
	}

	/** 多边形求交 */
	public static PointF[] IntersectionPolygon(PointF[] pts1, PointF[] pts2) {
		Geometry g1 = DtisMath.PointsToGeometry(pts1);// 将pts1转换成polygon
		Geometry g2 = DtisMath.PointsToGeometry(pts2);// 将pts2转换成polygon
		Geometry g3 = g1.intersection(g2);// 求交
		// A result of several parts gives their rings one after the other, and an empty one no
		// points.
		return DtisMath.GeometryToPoints(g3);// 获取求交后的点
	}

	/** 多边形求差集 */
	public static PointF[] DifferencePolygon(PointF[] pts1, PointF[] pts2) {
		Geometry g1 = DtisMath.PointsToGeometry(pts1);// 将pts1转换成polygon
		Geometry g2 = DtisMath.PointsToGeometry(pts2);// 将pts2转换成polygon
		Geometry g3 = g1.difference(g2);// 求差集
		// As for the intersection, the parts' rings follow one another.
		return DtisMath.GeometryToPoints(g3);// 获取差集后的点
	}

	/** 多边形求对称差集 */
	public static List<PointF[]> SymDifferencePolygon(PointF[] pts1,
			PointF[] pts2) {
		Geometry g1 = DtisMath.PointsToGeometry(pts1);
		Geometry g2 = DtisMath.PointsToGeometry(pts2);
		// 求对称差集
		Geometry g3 = g1.symDifference(g2);

		// Each part of the result gives one entry; a single Polygon result gives one.
		List<PointF[]> pointFs = new ArrayList<PointF[]>();
		for (int i = 0; i < g3.getNumGeometries(); i++) {
			if (g3.getGeometryN(i) != null) {
				Polygon linestr = (Polygon) g3.getGeometryN(i);
				// Each entry holds that part's outer ring and hole rings concatenated in one
				// array.
				PointF[] pts = DtisMath.GeometryToPoints(linestr);
				pointFs.add(pts);
			}
		}
		return pointFs;
	}

	/***************************************************************************
	 * PointF[] 转换成 Geometry
	 * 
	 * @param pts 点组参数
	 */
	private static Geometry PointsToGeometry(PointF[] pts) {
		Geometry g;
		Coordinate[] coordinates = new Coordinate[pts.length];// 存储点组参数
		for (int i = 0; i < pts.length; i++) {
			coordinates[i] = new Coordinate(pts[i].x, pts[i].y);// 参数转换
		}
		// JTS needs a non-empty ring closed, first point equal to last, with at least four points,
		// or createPolygon throws.
		g = new GeometryFactory().createPolygon(coordinates);// 创建Polygon

		return g;
	}

	/****************************************************************************
	 * List<PointF[]> 转换成 Geometry
	 * 
	 * @param pts 点组参数
	 */
	private static Geometry PointsToGeometry(List<PointF[]> pts) {
		Geometry g;
		Polygon[] polygons = new Polygon[pts.size()];// 存储Polygon
		for (int j = 0; j < pts.size(); j++) {
			Coordinate[] coordinates = new Coordinate[pts.get(j).length];// 存储点组参数
			for (int i = 0; i < pts.get(j).length; i++) {
				coordinates[i] = new Coordinate(pts.get(j)[i].x,
						pts.get(j)[i].y);// 参数转换
			}
			polygons[j] = new GeometryFactory().createPolygon(coordinates);// 创建Polygon
		}
		g = new GeometryFactory().createMultiPolygon(polygons);// 创建MultiPolygon
		return g;
	}

	/**************************************************************************
	 * Polygon 转换成 PointF[]
	 */
	private static PointF[] GeometryToPoints(Geometry linestrs) {
		PointF[] resultFs = null;
		if (linestrs != null) {
			// The vertices of every component come back in one array in order; null input returns
			// null.
			Coordinate[] coors = linestrs.getCoordinates();// 获取Polygon外环和内环的点
			int nsize = coors.length;
			resultFs = new PointF[coors.length];
			for (int i = 0; i < nsize; i++) {
				Coordinate coor1 = coors[i];
				resultFs[i] = new PointF((float) coor1.x, (float) coor1.y);
			}
		}
		return resultFs;
	}

	/**************************************************************************
	 * LineString 转换成 PointF[]
	 */
	private static PointF[] GeometryToPoints(LineString lineString) {
		PointF[] resultFs = null;
		if (lineString != null) {
			Coordinate[] coors = lineString.getCoordinates();// 获取线串的点
			int nsize = coors.length;
			resultFs = new PointF[coors.length];
			for (int i = 0; i < nsize; i++) {
				Coordinate coor1 = coors[i];
				resultFs[i] = new PointF((float) coor1.x, (float) coor1.y);
			}
		}
		return resultFs;
	}

	/**
	 * 纬度、经度转换为度分秒格式
	 * @param value
	 * @return
	 */
	public static DtisDegrees LatLngToDegrees(double value) {
		DtisDegrees d = new DtisDegrees();
		// Each step truncates toward zero, so a negative value gives negative parts. Example:
		// 116.5 gives 116, 30, 0; -30.75 gives -30, -45, 0.
		d.deg = (int) value;
		double t = (value - d.deg) * 60;
		d.min = (int) t;
		t = (t - d.min) * 60;
		d.sec = (int) t;
		return d;
	}

}
