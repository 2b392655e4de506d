/*
 * Builds the example screen from the intent. It copies the cache folder and tile URL into the
 * library's static settings, creates the map view as the whole content, centres it and fills the
 * work layer with one mark of each kind. The public mapView field is how MapExample reaches the
 * view after setup.
 */
package com.velravik.example;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;

import com.velravik.map.common.DtisCommon;
import com.velravik.map.mapview.DtisMapView;
import com.velravik.map.mark.MarkLayer;
import com.velravik.map.struct.DtisPointType;
import com.velravik.map.struct.PointLngLat;

/**
 * The example app: a DtisMapView as the content, tiles from the server named by the "tiles" extra,
 * the tile cache file in the folder named by "cache", symbols from data/, and a few symbols on it.
 */
public class MapExampleActivity extends Activity {
	public DtisMapView mapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These settings are static and are assigned before the view is built, so the view and
		// InitMap already see this activity's folder and server.
		DtisCommon.DefaultSystemDirectory = getIntent().getStringExtra("cache");
		DtisCommon.DefaultTileCacheFileName = "tiles.db";
		DtisCommon.DefaultSVGFileDirectory = "data/svg";
		DtisCommon.TileBaseUrl_Normal = getIntent().getStringExtra("tiles");
		DtisCommon.IsGoogleMapTile = false;

		mapView = new DtisMapView(this);
		setContentView(mapView);
		// Points are given longitude first, and level 12 centres the view on the same spot the
		// flag symbol marks.
		mapView.InitMap(new PointLngLat(116.39, 39.91), 12);

		MarkLayer layer = mapView.GetMarkManager().getMarkLayers().GetWorkLayer();
		layer.AddPoint("point", 116.36f, 39.93f, 10, Color.MAGENTA, "", "point");
		layer.AddPoint("icon", 116.42f, 39.93f, DtisPointType.PointRed, "", "icon");
		layer.AddSblCircle("circle", new PointLngLat(116.36, 39.89), new PointLngLat(116.37, 39.89), 3, Color.BLUE,
				Color.CYAN, 120);
		layer.AddLines("line", new PointLngLat[] { new PointLngLat(116.33, 39.87), new PointLngLat(116.39, 39.86),
				new PointLngLat(116.45, 39.88) }, Color.RED, 5, 255);
		// The four corners are listed once, without repeating the first one at the end.
		layer.AddArea("area", new PointLngLat[] { new PointLngLat(116.40, 39.90), new PointLngLat(116.44, 39.90),
				new PointLngLat(116.44, 39.88), new PointLngLat(116.40, 39.88) }, 3, Color.BLACK, Color.GREEN, 255, 100);
		layer.AddText("text", "DtisMap", Color.BLACK, new PointLngLat(116.40, 39.925), "", 28, Typeface.BOLD, 0, 0,
				false, true, "", "text");
		layer.AddSymbol("flag", "1001", 116.39f, 39.91f, Color.BLUE, 0, 0, 0, true, "", "flag");
	}
}
