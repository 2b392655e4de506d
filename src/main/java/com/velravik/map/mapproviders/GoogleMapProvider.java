/*
 * Fetches map tile bitmaps by building a query URL against one of three configurable server URLs
 * and downloading it through the blocking HTTP helper it inherits. The mapType field chooses the
 * server each time a URL is built, so changing it with the MapType setter redirects every later
 * GetTileImage call. A tile is addressed by a pixel-struct position and a zoom level, and the
 * projection reported is always the shared Mercator instance.
 */
package com.velravik.map.mapproviders;

import android.graphics.Bitmap;

import com.velravik.map.projections.MercatorProjection;
import com.velravik.map.projections.PureProjection;
import com.velravik.map.struct.MapType;
import com.velravik.map.struct.PointPixel;

public class GoogleMapProvider extends MapProvider
{
	protected String normalServerUrl;
	protected String satelliteServerUrl;
	protected String TerrainServerUrl;
	private PureProjection Projection;
	@Override
	public PureProjection getProjection() {return MercatorProjection.Instance;}
	/**
	 * Shared instance, and MapProviders.GoogleMap refers to this same object.
	 */
	public static GoogleMapProvider Instance = new GoogleMapProvider();
	
	public MapType mapType = MapType.NORMAL;//默认普通地图
		
	public GoogleMapProvider()
	{
		normalServerUrl = "http://192.168.2.3/map/m/Default.aspx";
		satelliteServerUrl =  "http://192.168.2.3/map/v/Default.aspx";
		TerrainServerUrl =  "http://192.168.2.3/map/s/Default.aspx";
	}

	@Override
	protected boolean CheckTileImageHttpResponse() {
		return false;
	}
	public MapType getMapType(){return mapType;}
	public void MapType(MapType mapType){this.mapType = mapType;}
	
	/**
	 * Blocks the calling thread until the download ends and returns null when the download, the
	 * decoding or the wait fails.
	 */
	public Bitmap GetTileImage(PointPixel pos, int zoom)
	{
        String url = MakeTileImageUrl(pos, zoom);
        return  GetTileImageUsingHttp(url);
	}

	public String getNormalServerUrl() {
		return normalServerUrl;
	}

	public void setNormalServerUrl(String normalServerUrl) {
		this.normalServerUrl = normalServerUrl;
	}

	public String getSatelliteServerUrl() {
		return satelliteServerUrl;
	}

	public void setSatelliteServerUrl(String satelliteServerUrl) {
		this.satelliteServerUrl = satelliteServerUrl;
	}

	public String getTerrainServerUrl() {
		return TerrainServerUrl;
	}

	public void setTerrainServerUrl(String terrainServerUrl) {
		TerrainServerUrl = terrainServerUrl;
	}

	private String MakeTileImageUrl(PointPixel pos, int zoom)
	{
		 // Starting from the normal URL means any map type other than the three checked below
		 // falls back to it.
		 String serverUrl = normalServerUrl;
		 if(this.mapType == MapType.NORMAL)
		 {
			 serverUrl = normalServerUrl;
		 }
		 else if(this.mapType == MapType.SATELITE)
		 {
			 serverUrl = satelliteServerUrl;
		 }
		 else if(this.mapType == MapType.RENDER)
		 {
			 serverUrl = TerrainServerUrl;
		 }
		 // server URLs may already carry the scheme
		 String prefix = (serverUrl != null && serverUrl.startsWith("http://")) ? "" : "http://";
		 return prefix + serverUrl+"?x="+pos.X()+"&y="+pos.Y()+"&level="+zoom;
	}
}
