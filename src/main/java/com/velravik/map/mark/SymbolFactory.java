package com.velravik.map.mark;

import android.graphics.PointF;
import android.os.Handler;

import com.velravik.map.struct.PointLngLat;

/**
 *描述：标绘工厂
 */
public class SymbolFactory
{
	/**
	 * The handler is kept from construction; the create methods below do not use it.
	 */
	private Handler handler;
	private SymbolPoint tempPoint;
	private SymbolPoly tempPoly;

	/**
	 *构造器
	 *@param handler 消息容器
	 */
	public SymbolFactory(Handler handler)
	{
		this.handler=handler;
	}

	/**
	 *创建点标图
	 *@param name 标绘名称
	 *@param ptCenter 中心点坐标
	 *@param ptCircle 外圈点坐标
	 *@param borderWidth 边框宽度
	 *@param borderColor 边框颜色
	 *@param bgColor 背景颜色
	 *@param alpha 透明度
	 */
	public SymbolPoint CreateSymbolPoint(String name, PointLngLat ptCenter,PointLngLat ptCircle,int borderWidth,
										 int borderColor,int bgColor,int alpha)
	{
		return null;
	}

	/**
	 *创建圆标绘
	 *@param name 标绘名称
	 *@param pts 端点集合(中心点、外圈点)
	 *@param borderColor 钢笔颜色
	 *@param borderWidth 钢笔宽度
	 *@param alpha 钢笔透明度
	 */
	public SymbolCircle CreateSymbolCircel(String name, PointLngLat[] pts,int borderColor,int borderWidth,int alpha)
	{
		return null;
	}


	/**
	 *创建一般线标绘
	 *@param name 标绘名称
	 *@param pts 端点集合
	 *@param color 钢笔颜色
	 *@param borderWidth 钢笔宽度
	 *@param alpha 钢笔透明度
	 */
	public SymbolPoly CreateSymbolPoly(String name, PointLngLat[] pts,int color,int borderWidth,int alpha)
	{
		return null;
	}

	/**
	 *创建区域标绘
	 *
	 *@param name 标绘名称
	 */
	public SymbolArea CreateSymbolArea(String name, PointF[] pts,int borderWidth, int borderColor,
									   int bgColor,int borderAlpha, int bgAlpha)
	{
		return null;
	}
}
