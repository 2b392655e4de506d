/*
 * Holds the map module's process-wide settings as public static fields that other classes read and
 * assign directly. These cover tile size and zoom range, tile service URLs, storage paths, the
 * base and thematic tile databases, overlay display flags and colors, and the access mode.
 * SymbolCount is advanced by DtisMath.GetSymbolIndex to number symbols. One fixed thread pool is
 * created when the class loads and handed to every caller of getFixedThreadPool.
 */
package com.velravik.map.common;

import com.velravik.map.cache.DtisThematicTileDescriptor;
import com.velravik.map.sqlite.SqliteBase;
import com.velravik.map.struct.AccessMode;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/*
 * 功能说明:该类主要包含了一些基本的配置项，用来控制相关信息；
 * 
 */
public class DtisCommon {

	/** 显示图区的主名称 */
	public static String TargetName = "DTISMAP";
	/** 是否显示调试信息 */
	public static boolean ShowDebugInfo = false;
	/** 图片宽度 */
	public static int TileWidth = 256;
	/** 图片高度 */
	public static int TileHeight = 256;
	/** 底图最小级别 */
	public static int MinTileLevel = 0;
	/** 底图最大级别 */
	public static int MaxTileLevel = 20;
	/** 最大尝试下载次数 */
	public static int MaxTryDownloadTimes = 0;

	/** 地图背景色 */
	public static int BackgroundColor = 0xFFFFFFFF;

	/** 普通地图瓦片服务地址 */
	public static String TileBaseUrl_Normal = "";
	/** 卫星地图瓦片服务地址 */
	public static String TileBaseUrl_Satelite = "";
	/** 渲染地图瓦片服务地址 */
	public static String TileBaseUrl_Render = "";

	public static int MinLevelTileNumber = 1;

	// 所在盘符，内部父目录
	public static String DefaultSystemDirectory = "";
	// Svg符号占位文件存放的位置
	public static String DefaultSVGFileDirectory = "";
	// 地图瓦片缓存文件名称
	public static String DefaultTileCacheFileName = "";
	// 外部专题地图数据路径
	public static String UserThematicTileFilePath = "";

	// 默认的底图数据文件
	public static SqliteBase defaultMapTileBase = new SqliteBase();
	// 外部专题地图数据文件列表
	public static List<SqliteBase> thematicMapTileBase = new ArrayList<SqliteBase>();
	// 外部专题地图数据文件描述列表
	public static List<DtisThematicTileDescriptor> thematicMapTileDescriptor = new ArrayList<DtisThematicTileDescriptor>();

	// 符号点的个数，用于生成符号点的索引号
	public static int SymbolCount = 0;
	// 是否显示指北针，默认是true
	public static boolean ShowCompass = true;
	// 是否显示当前位置，默认是true
	public static boolean ShowPositionIco = true;
	// 是否显示经纬网
	public static boolean ShowGraticule = false;
	// 经纬网的颜色
	public static int GraticuleColor = 0xFF000000;
	// 是否显示测网格
	public static boolean ShowMeasuredGrid = false;
	// 测网格的颜色
	public static int MeasuredGridColor = 0xFF000000;

	// 访问模式
	public static AccessMode accessMode = AccessMode.CacheAndServer;

	/**
	 * A pool of 100 worker threads; tasks beyond that wait in the executor's queue instead of
	 * adding threads.
	 */
	private static ExecutorService FixedThreadPool = Executors
			.newFixedThreadPool(100 * 1);

	/*
	 * 返回 FixedThreadPool.
	 */
	public static ExecutorService getFixedThreadPool() {
		// Returns the same shared pool on every call, so shutting it down stops it for all
		// callers.
		return FixedThreadPool;
	}

	public static boolean IsGoogleMapTile = true;
	/** 是否双击缩放地图 */
	public static boolean DoubleClickZoomMap = false;

}
