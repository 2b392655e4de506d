package com.velravik.map.mapproviders;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.velravik.map.network.DtisDownloader;
import com.velravik.map.network.DtisDownloaderDoing;
import com.velravik.map.projections.PureProjection;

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
	 
	private Bitmap tileBitmap = null;
	
	/**
	 * Returns whatever tileBitmap holds once the DtisDownloader constructor returns, and the
	 * callback overwrites that shared field.
	 */
	public Bitmap GetTileImageUsingHttp(String url)
	{
		new DtisDownloader(url,new DtisDownloaderDoing(){
			@Override
			public void error(Exception e)
			{
				
			}
			@Override
			public void doing(byte[] data)
			{
	            // The previous tile is recycled before the new one is decoded, so a Bitmap
	            // returned by an earlier call must not be drawn after the next download arrives.
	            if(null != tileBitmap)
	            {	
	            	if(!tileBitmap.isRecycled())//如果未被回收则进行回收
					{
	            		tileBitmap.recycle();//回收图片所占的内存
					}
	            }
	            tileBitmap = null;
	            BitmapFactory.Options opt = new BitmapFactory.Options();
	            opt.inInputShareable=true;
	            opt.inPurgeable=true;
	            // RGB_565 keeps no alpha and takes 2 bytes per pixel, e.g. 128 KB for a 256x256
	            // tile instead of 256 KB.
	            opt.inPreferredConfig = Bitmap.Config.RGB_565;
	            // decodeByteArray yields null for bytes it cannot decode, which leaves tileBitmap
	            // null.
	            tileBitmap = BitmapFactory.decodeByteArray(data,0,data.length,opt);
	            data = null;
	            opt = null;
			}
		});	
		return tileBitmap;
	}
}
