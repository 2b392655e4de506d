/*
 * Base class for tile providers: subclasses supply the projection and the response-check flag.
 * GetTileImageUsingHttp turns the callback-based DtisDownloader into a blocking call that returns
 * a decoded bitmap.
 */
package com.velravik.map.mapproviders;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.velravik.map.network.DtisDownloader;
import com.velravik.map.network.DtisDownloaderDoing;
import com.velravik.map.projections.PureProjection;

import java.util.concurrent.CountDownLatch;

//地图瓦片图片提供者
public abstract class MapProvider
{
	public abstract PureProjection getProjection();
	protected PureProjection Projection = null;
	protected boolean isInitialized = false;
	
	public boolean isInitialized() {return isInitialized;}
	public  void setInitialized(boolean isInitialized) {this.isInitialized = isInitialized;}

	protected int MinZoom;
	protected int MaxZoom = 17;
	
	protected abstract boolean CheckTileImageHttpResponse();
	
	 public void OnInitialized(){}
	 
	/**
	 * Waits for the download and returns its tile, or null when the download or decoding fails.
	 */
	public Bitmap GetTileImageUsingHttp(String url)
	{
		// A single-element array lets the anonymous callback hand its result back through a final
		// local.
		final Bitmap[] tileBitmap = new Bitmap[1];
		// Either callback counts this down once, and the caller stays blocked until one of them
		// runs.
		final CountDownLatch done = new CountDownLatch(1);
		new DtisDownloader(url,new DtisDownloaderDoing(){
			@Override
			public void error(Exception e)
			{
				done.countDown();
			}
			@Override
			public void doing(byte[] data)
			{
	            BitmapFactory.Options opt = new BitmapFactory.Options();
	            opt.inInputShareable=true;
	            opt.inPurgeable=true;
	            // RGB_565 stores two bytes per pixel and has no alpha channel.
	            opt.inPreferredConfig = Bitmap.Config.RGB_565;
	            // decodeByteArray yields null for bytes it cannot decode.
	            tileBitmap[0] = BitmapFactory.decodeByteArray(data,0,data.length,opt);
	            data = null;
	            opt = null;
	            done.countDown();
			}
		});
		try {
			done.await();
		} catch (InterruptedException e) {
			// An interrupted wait gives up and returns null, even if the download completes later.
			return null;
		}
		return tileBitmap[0];
	}
}
