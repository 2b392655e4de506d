/*
 * Keeps an image point symbol: a base bitmap in BmpInfo drawn by SvgUtility from Code and Color,
 * an optional resized DrawBmp, and a longitude/latitude and a pixel position with an inherited
 * Rect placed around the latter. setCode and setColor redraw BmpInfo, and DeSerialize redraws it
 * after restoring the stored BmpInfo. The setters for the geographic position, BmpInfo and
 * IsCentre call sendMessage.
 */
package com.velravik.map.mark;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;

import com.velravik.map.common.DtisMath;
import com.velravik.map.struct.PointLngLat;
import com.velravik.map.struct.PointPixel;
import com.velravik.map.svg.BitmapInfo;
import com.velravik.map.svg.SvgUtility;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *描述：点标图：图片点标图
 */
public class SymbolImage extends A_Symbol
{
	protected PointLngLat PositionLatLng;//坐标
	protected PointPixel positionPixel;//坐标
	protected Bitmap DrawBmp;//缩放后图片
	protected BitmapInfo BmpInfo;//基础图片
	protected float r;//半径
	protected boolean IsCentre;//中心是否
	protected boolean IsScale=false;//是否缩放
	protected Integer Color=android.graphics.Color.RED;

	public Bitmap getDrawBmp()
	{
		// Without BmpInfo or its bitmap this returns null even when DrawBmp is set; otherwise
		// DrawBmp is returned if present, with the base bitmap as the fallback.
		if(BmpInfo==null)
		{
			return  null;
		}
		if(BmpInfo.getBmp()==null)
		{
			return  null;
		}
		return DrawBmp==null? BmpInfo.getBmp() : DrawBmp;
	}


	@Override
	public void setCode(String code)
	{
		// Redraws with the incoming code and the current Color, replacing any BmpInfo, before the
		// base class records the code.
		BmpInfo=SvgUtility.GetBitmap("code",code,Color);
		super.setCode(code);
	}


	public void setDrawBmp(Bitmap drawBmp)
	{
		DrawBmp=drawBmp;
	}

	public BitmapInfo getBmpInfo()
	{
		return BmpInfo;
	}

	public void setBmpInfo(BitmapInfo bmpInfo)
	{
		BmpInfo = bmpInfo;
		sendMessage();
	}

	public PointLngLat getPositionLatLng()
	{
		return PositionLatLng;
	}

	public void setPositionLatLng(PointLngLat position)
	{
		PositionLatLng = position;
		sendMessage();
	}

	public PointPixel getPositionPixel()
	{
		return positionPixel;
	}

	public void setPositionPixel(PointPixel positionPixel)
	{
		// After the first call the existing Rect is shifted by the change in position and keeps
		// its size: Rect (80,35,120,65) moved from (100,50) to (110,45) becomes (90,30,130,60).
		if (this.positionPixel!=null)
		{
			long defx=positionPixel.X()-this.positionPixel.X();
			long defy=positionPixel.Y()-this.positionPixel.Y();
			this.positionPixel=positionPixel;
			Rect.left+=defx;
			Rect.right+=defx;
			Rect.top+=defy;
			Rect.bottom+=defy;
		}
		else
		{
			// First call: BmpInfo and its bitmap must be set, since the Rect is centred on the
			// point using integer halves of the bitmap size; a 41x30 bitmap at (100,50) gives
			// (80,35,120,65).
			this.positionPixel=positionPixel;
			Rect=new android.graphics.Rect();
			Rect.left=(int)(positionPixel.X()-BmpInfo.getBmp().getWidth()/2);
			Rect.top=(int)(positionPixel.Y()-BmpInfo.getBmp().getHeight()/2);
			Rect.right=(int)(positionPixel.X()+BmpInfo.getBmp().getWidth()/2);
			Rect.bottom=(int)(positionPixel.Y()+BmpInfo.getBmp().getHeight()/2);
		}
	}

	public float getR()
	{
		return r;
	}

	public void setR(float r)
	{
		this.r = r;
	}

	public boolean getIsCentre()
	{
		return IsCentre;
	}

	public void setIsCentre(boolean isCentre)
	{
		IsCentre = isCentre;
		sendMessage();
	}

	public  boolean isScale()
	{
		return IsScale;
	}

	public void setIsScale(boolean isScale)
	{
		IsScale = isScale;
	}

	public Integer getColor()
	{
		return Color;
	}

	public void setColor(Integer color)
	{
		Color = color;
		// The colour is applied by redrawing BmpInfo from the stored Code, which replaces the
		// previous BmpInfo.
		BmpInfo=SvgUtility.GetBitmap("code",Code,Color);
	}


	/**
	 *构造器
	 *@param handler 消息容器
	 *@param name 标绘名称
	 */
	public SymbolImage( Handler handler, String name)
	{
		// Short form: empty code, info and user data, shown, no position or bitmap, zero r and not
		// centred.
		SetData(handler,name,"",true,null,null,0,false,"","");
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
	public SymbolImage(Handler handler,String name,String code,boolean show,
					   PointLngLat position,BitmapInfo bmp,float r,boolean isCentre,
					   String info,String userData)
	{
		SetData(handler,name,code,show,position,bmp,r,isCentre,info,userData);
	}


	/**
	 *设置数据
	 *@param handler 消息容器
	 *@param name 标绘名称
	 *@param bmp 图片
	 *@param position 坐标
	 *@param r 边长
	 *@param isCentre 中心是否中心点
	 *@param info 附加消息
	 *@param userData 用户数据
	 */
	private void SetData(Handler handler,String name,String code,boolean show,
						 PointLngLat position,BitmapInfo bmp,float r,boolean isCentre,
						 String info,String userData)
	{
		setHandler(handler);
		this.ID=DtisMath.GetSymbolIndex();
		this.Name=name;
		this.Code=code;
		this.Type=SymbolType.Image;
		this.Show=show;
		PositionLatLng=position;
		// The given bitmap info is stored directly; the code does not pass through setCode here,
		// so nothing is redrawn.
		this.BmpInfo=bmp;
		this.r=r;
		this.IsCentre=isCentre;
		this.Info=info;
		this.UserData=userData;
	}

	@Override
	public String Serialize() throws JSONException
	{
		String superSymbolData =super.Serialize();
		JSONObject json=new JSONObject();
		json.put("superSymbolData",superSymbolData);
		// BmpInfo, PositionLatLng and positionPixel must all be non-null here. DrawBmp and the
		// bitmap are not written; DeSerialize draws the bitmap again from Code and Color.
		json.put("BmpInfo",BmpInfo.Serialize());
		json.put("Color",Color);
		json.put("PositionLatLng",PositionLatLng.Serialize());
		json.put("positionPixel",positionPixel.Serialize());
		json.put("r",r);
		json.put("IsCentre",IsCentre);
		json.put("IsScale",IsScale);
		return json.toString();
	}

	@Override
	public void DeSerialize(String jsonData) throws JSONException
	{
		JSONObject json=new JSONObject(jsonData);
		String superSymbolData=json.getString("superSymbolData");
		super.DeSerialize(superSymbolData);
		// BmpInfo is first rebuilt from its own JSON; its bitmap is then replaced by the one from
		// a fresh drawing from Code and Color whenever SvgUtility returns a drawing.
		BmpInfo=new BitmapInfo();
		BmpInfo.DeSerialize(json.getString("BmpInfo"));
		Color=json.getInt("Color");
		BitmapInfo drawn=SvgUtility.GetBitmap("code",Code,Color);
		if(drawn!=null)
		{
			BmpInfo.setBmp(drawn.getBmp());
		}
		PositionLatLng=new PointLngLat();
		PositionLatLng.DeSerialize(json.getString("PositionLatLng"));
		// positionPixel is assigned directly rather than through setPositionPixel, so Rect is not
		// moved or rebuilt here.
		positionPixel=new PointPixel();
		positionPixel.DeSerialize(json.getString("positionPixel"));
		r=(float)json.getDouble("r");
		IsCentre=json.getBoolean("IsCentre");
		IsScale=json.getBoolean("IsScale");
	}
}
