package com.velravik.map.mark;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Handler;

import com.velravik.map.common.DtisMath;
import com.velravik.map.io.DtisFile;
import com.velravik.map.struct.PointLngLat;
import com.velravik.map.struct.PointPixel;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *描述：图片标绘
 */
public class SymbolPicture extends A_Symbol
{
	protected PointLngLat PointLatLng;//经纬度点坐标
	protected PointPixel PointPixel;//像素点坐标
	protected Bitmap Bmp;//图片
	protected Bitmap DrawBmp;//绘制图片
	protected String BmpPath;//图片路径
	protected boolean IsScale=false;//是否缩放


	public com.velravik.map.struct.PointLngLat getPointLatLng()
	{
		return PointLatLng;
	}

	public void setPointLatLng(com.velravik.map.struct.PointLngLat pointLatLng)
	{
		// Only the lat/lng setter sends a message. setPointPixel and the bitmap setters do not.
		PointLatLng = pointLatLng;
		sendMessage();
	}

	public com.velravik.map.struct.PointPixel getPointPixel()
	{
		return PointPixel;
	}

	public void setPointPixel(com.velravik.map.struct.PointPixel pointPixel)
	{
		PointPixel = pointPixel;
		// The Rect is always rebuilt, centred on the point using integer halves of the bitmap,
		// which getBmp() loads if need be. A 41x30 bitmap at (100,50) gives (80,35,120,65).
		Rect=new android.graphics.Rect();
		Rect.left=(int)(pointPixel.X()-getBmp().getWidth()/2);
		Rect.top=(int)(pointPixel.Y()-getBmp().getHeight()/2);
		Rect.right=(int)(pointPixel.X()+getBmp().getWidth()/2);
		Rect.bottom=(int)(pointPixel.Y()+getBmp().getHeight()/2);
	}

	public Bitmap getBmp()
	{
		// Decodes from BmpPath on first use and then keeps the result. The bitmap is not reloaded
		// if BmpPath later changes.
		if(Bmp==null&&BmpPath!=null)
		{
			InputStream in = DtisFile.GetFileStream(BmpPath);
			Bmp= BitmapFactory.decodeStream(in);
			if (in != null) try { in.close(); } catch (Exception e) { }
		}
		return  Bmp;
	}



	public Bitmap getDrawBmp()
	{
		// Decodes its own copy from BmpPath, separate from the one in getBmp(), so the two bitmaps
		// are independent objects.
		if(DrawBmp==null&&BmpPath!=null)
		{
			InputStream in = DtisFile.GetFileStream(BmpPath);
			DrawBmp= BitmapFactory.decodeStream(in);
			if (in != null) try { in.close(); } catch (Exception e) { }
		}
		return  DrawBmp;
	}

	public void setDrawBmp(Bitmap drawBmp)
	{
		DrawBmp = drawBmp;
	}

	public String getBmpPath()
	{
		return BmpPath;
	}

	public void setBmpPath(String bmpPath)
	{
		BmpPath = bmpPath;
	}

	public boolean isScale()
	{
		return IsScale;
	}

	public void setIsScale(boolean isScale)
	{
		IsScale = isScale;
	}

	/**
	 *构造器
	 *@param handler 消息容器
	 *@param name 标绘名称
	 */
	public SymbolPicture(Handler handler,String name)
	{
		SetData(handler,name,true,null,null,"","");
	}

	/**
	 *构造器
	 *@param handler 消息容器
	 *@param name 标绘名称
	 *@param bmp 图片
	 *@param position 坐标
	 *@param r 边长
	 *@param isCentre 中心是否中心点
	 *@param info 附加消息
	 *@param userData 用户数据
	 */
	public SymbolPicture(Handler handler,String name,Bitmap bmp,
						 PointLngLat position,float r,boolean isCentre,
						 String info,Object userData,boolean show)
	{
		SetData(handler,name,show,position,bmp,info,userData);
	}


	/**
	 *设置数据
	 *@param handler 消息容器
	 *@param name 标绘名称
	 *@param bmp 图片
	 *@param position 坐标
	 *@param info 附加消息
	 *@param userData 用户数据
	 */
	private void SetData(Handler handler,String name,boolean show,
						 PointLngLat position,Bitmap bmp,String info,Object userData)
	{
		// Code is not set here, and no message is sent during construction.
		setHandler(handler);
		this.ID=DtisMath.GetSymbolIndex();
		this.Name=name;
		this.Type=SymbolType.Picture;
		this.Show=show;
		PointLatLng=position;
		Bmp=bmp;
		Info=info;
		UserData=userData;
	}

	@Override
	public String Serialize() throws JSONException
	{
		String superSymbolData =super.Serialize();
		JSONObject json=new JSONObject();
		json.put("superSymbolData",superSymbolData);
		// Bmp itself is not written; only BmpPath is stored. After DeSerialize the image comes
		// back through getBmp() from that path. PointLatLng and PointPixel must be non-null here.
		json.put("PointLatLng",PointLatLng.Serialize());
		json.put("PointPixel",PointPixel.Serialize());
		json.put("BmpPath",BmpPath);
		json.put("IsScale",IsScale);
		return json.toString();
	}

	@Override
	public void DeSerialize(String jsonData) throws JSONException
	{
		JSONObject json=new JSONObject(jsonData);
		String superSymbolData=json.getString("superSymbolData");
		super.DeSerialize(superSymbolData);
		PointLatLng=new PointLngLat();
		PointLatLng.DeSerialize(json.getString("PointLatLng"));
		// PointPixel is assigned directly, so Rect is not rebuilt from it here.
		PointPixel=new com.velravik.map.struct.PointPixel();
		PointPixel.DeSerialize(json.getString("PointPixel"));
		// A picture made from a Bitmap has no path; the key is then missing and BmpPath stays null.
		BmpPath=json.optString("BmpPath",null);
		IsScale=json.getBoolean("IsScale");
	}
}
