/*
 * Holds a line symbol's data: its vertices as a longitude/latitude list and as a pixel list,
 * border colour, width and alpha, five spacing values and a side flag. Both constructors fill the
 * object through SetData, which also sets the symbol type and takes an ID. Only replacing the
 * longitude/latitude list posts a change through sendMessage. Serialize stores the base class JSON
 * as a nested string beside this class's fields, and DeSerialize reads that string back into the
 * base class before restoring its own fields.
 */
package com.velravik.map.mark;

import android.os.Handler;

import com.velravik.map.common.DtisMath;
import com.velravik.map.common.DtisUtility;
import com.velravik.map.struct.PointLngLat;
import com.velravik.map.struct.PointPixel;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *描述：线标图：作战接触线
 */
public class SymbolCombatDividingLine extends A_Symbol
{
	protected String SymbolCode;
	/**
	 * The list passed to the constructor or setter is kept as given, not copied, so later changes
	 * to that list show up in this symbol.
	 */
	protected List<PointLngLat> pointFsLatLng;
	/**
	 * SetData never fills this list; it stays null until setPointFsPixel or DeSerialize sets it.
	 */
	protected List<PointPixel> pointFsPixel;
	protected int BorderColor;
	protected int BorderWidth;
	protected int BorderAlpha;
	/**
	 * Neither constructor sets these five values, so every new symbol starts with these defaults
	 * until a setter or DeSerialize replaces them.
	 */
	protected double LevelGap=8;
	protected double BelongLineLength=6;
	protected double DutyScale=0.2;
	protected double LevelSymbolWidth=15;
	protected double DutyLength=6;
	protected boolean bIsRight=false;

	public String getSymbolCode()
	{
		return SymbolCode;
	}

	public void setSymbolCode(String symbolCode)
	{
		SymbolCode = symbolCode;
	}

	public List<PointLngLat> getPointFsLatLng()
	{
		return pointFsLatLng;
	}

	public void setPointFsLatLng(List<PointLngLat> pointFsLatLng)
	{
		this.pointFsLatLng = pointFsLatLng;
		// Of this class's setters only this one calls sendMessage; the pixel list, border and
		// spacing setters change their fields without posting anything.
		sendMessage();
	}

	public List<PointPixel> getPointFsPixel()
	{
		return pointFsPixel;
	}

	public void setPointFsPixel(List<PointPixel> pointFsPixel)
	{
		this.pointFsPixel = pointFsPixel;
	}

	public int getBorderColor()
	{
		return BorderColor;
	}

	public void setBorderColor(int borderColor)
	{
		BorderColor = borderColor;
	}

	public int getBorderWidth()
	{
		return BorderWidth;
	}

	public void setBorderWidth(int borderWidth)
	{
		BorderWidth = borderWidth;
	}

	public int getBorderAlpha()
	{
		return BorderAlpha;
	}

	public void setBorderAlpha(int borderAlpha)
	{
		BorderAlpha = borderAlpha;
	}

	public double getLevelGap()
	{
		return LevelGap;
	}

	public void setLevelGap(double levelGap)
	{
		LevelGap = levelGap;
	}

	public double getBelongLineLength()
	{
		return BelongLineLength;
	}

	public void setBelongLineLength(double belongLineLength)
	{
		BelongLineLength = belongLineLength;
	}

	public double getDutyScale()
	{
		return DutyScale;
	}

	public void setDutyScale(double dutyScale)
	{
		DutyScale = dutyScale;
	}

	public double getLevelSymbolWidth()
	{
		return LevelSymbolWidth;
	}

	public void setLevelSymbolWidth(double levelSymbolWidth)
	{
		LevelSymbolWidth = levelSymbolWidth;
	}

	public double getDutyLength()
	{
		return DutyLength;
	}

	public void setDutyLength(double dutyLength)
	{
		DutyLength = dutyLength;
	}

	public boolean getbIsRight()
	{
		return bIsRight;
	}

	public void setbIsRight(boolean bIsRight)
	{
		this.bIsRight = bIsRight;
	}

	/**
	 *构造器
	 *@param handler 消息容器
	 *@param name 标绘名称
	 */
	public SymbolCombatDividingLine(Handler handler,String name)
	{
		// Short form: empty code, info and user data, shown, no points, zero border values and
		// bIsRight false.
		SetData(handler,name,"",true,"",null,0,0,0,false,"","");
	}

	/**
	 *构造器
	 *@param handler 消息容器
	 *@param name 标绘名称
	 *@param symbolCode 钢笔标识
	 *@param borderColor 边框颜色
	 *@param borderWidth 边框宽度
	 *@param borderAlpha 边框透明度
	 *@param info 附加信息
	 */
	public SymbolCombatDividingLine(Handler handler,String name,String code,boolean show,
									String symbolCode,List<PointLngLat> pointFsLatLng,
									int borderColor,int borderWidth,int borderAlpha,Boolean bIsRight,String info,Object userData)
	{
		// bIsRight is a Boolean here but the field is a boolean, so passing null throws
		// NullPointerException when SetData unboxes it.
		SetData(handler,name,code,show,symbolCode,pointFsLatLng,borderColor,borderWidth,borderAlpha,bIsRight,info,userData);
	}

	/**
	 *设置数据
	 *@param handler 消息容器
	 *@param name 标绘名称
	 *@param symbolCode 钢笔标识
	 *@param borderColor 边框颜色
	 *@param borderWidth 边框宽度
	 *@param borderAlpha 边框透明度
	 *@param info 附加信息
	 */
	private void SetData(Handler handler,String name,String code,boolean show,
						 String symbolCode,List<PointLngLat> pointFsLatLng,
						 int borderColor,int borderWidth,int borderAlpha,Boolean bIsRight,String info,Object userData)
	{
		setHandler(handler);
		// Every construction takes its ID from DtisMath.GetSymbolIndex.
		this.ID=DtisMath.GetSymbolIndex();
		this.Name=name;
		this.Code=code;
		this.Type=SymbolType.CombatDividingLine;
		this.Show=show;
		this.SymbolCode=symbolCode;
		this.pointFsLatLng=pointFsLatLng;
		this.BorderColor=borderColor;
		this.BorderWidth=borderWidth;
		this.BorderAlpha=borderAlpha;
		this.bIsRight=bIsRight;
		this.Info=info;
		this.UserData=userData;
	}

	@Override
	public String Serialize() throws JSONException
	{
		// The base data goes in as one string under superSymbolData, so DeSerialize has to parse
		// it as its own JSON object rather than read it from the outer one.
		String superSymbolData =super.Serialize();
		JSONObject json=new JSONObject();
		json.put("superSymbolData",superSymbolData);
		json.put("SymbolCode",SymbolCode);
		json.put("pointFsLatLng", DtisUtility.SerializePointFsLatLng(pointFsLatLng));
		json.put("pointFsPixel", DtisUtility.SerializePointFsPixel(pointFsPixel));
		json.put("BorderColor",BorderColor);
		json.put("BorderWidth",BorderWidth);
		json.put("BorderAlpha",BorderAlpha);
		json.put("LevelGap",LevelGap);
		json.put("BelongLineLength",BelongLineLength);
		json.put("DutyScale",DutyScale);
		json.put("LevelSymbolWidth",LevelSymbolWidth);
		json.put("DutyLength",DutyLength);
		json.put("bIsRight",bIsRight);
		return json.toString();
	}

	@Override
	public void DeSerialize(String jsonData) throws JSONException
	{
		// Each value is read with a get method, which throws JSONException when its key is
		// missing, so the input needs every key Serialize writes; the base class is restored
		// before this class's fields.
		JSONObject json=new JSONObject(jsonData);
		String superSymbolData=json.getString("superSymbolData");
		super.DeSerialize(superSymbolData);
		SymbolCode=json.getString("SymbolCode");
		pointFsLatLng=DtisUtility.DeSerializePointFsLatLng(json.getString("pointFsLatLng"));
		pointFsPixel= DtisUtility.DeSerializePointFsPixel(json.getString("pointFsPixel"));
		BorderColor=json.getInt("BorderColor");
		BorderWidth=json.getInt("BorderWidth");
		BorderAlpha=json.getInt("BorderAlpha");
		LevelGap=json.getDouble("LevelGap");
		BelongLineLength=json.getDouble("BelongLineLength");
		DutyScale=json.getDouble("DutyScale");
		LevelSymbolWidth=json.getDouble("LevelSymbolWidth");
		DutyLength=json.getDouble("DutyLength");
		bIsRight=json.getBoolean("bIsRight");
	}
}
